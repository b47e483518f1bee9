// Stand-in for the game's client: its state (world, player, screen, window, font, renderer, game
// folder) and the queue of tasks for the game thread. The launcher (client.main.Main) drives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Font f_91062_ = new Font();
    public final File f_91069_;
    /** The world's own server in singleplayer, null otherwise. */
    public IntegratedServer singleplayerServer;
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, (int) (Window.WIDTH / window.m_85449_()), (int) (Window.HEIGHT / window.m_85449_()));
        }
    }

    public IntegratedServer m_91092_() { return singleplayerServer; }

    public Window m_91268_() { return window; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, as the game does each tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
