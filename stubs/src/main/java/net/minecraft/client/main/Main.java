// Stand-in launcher, in the place of the game's entry point: it creates the game on --gameDir,
// loads each mod jar in <gameDir>/mods as Forge does, then plays the player's part, one typed
// command a line, until the end of input.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final String USAGE = "usage: tick [n] | join <dimension>... | leave | key <glfw code> down|up"
            + " | mouse <button> down|up | bind <mapping> key|mouse <code> | dimension <id> | respawn <id> | chat | esc"
            + " | mods config <modid> | click <x> <y> [button] | scroll <x> <y> <delta> | drag <x> <y> <button> <dy> | render";

    public final Minecraft minecraft;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, ModLoadingContext> mods = new HashMap<>();

    public Main(Path gameDir) throws Exception {
        minecraft = new Minecraft(gameDir.toFile());
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
    }

    public static void main(String[] args) throws Exception {
        int at = Arrays.asList(args).indexOf("--gameDir");
        Path gameDir = Path.of(at >= 0 && at + 1 < args.length ? args[at + 1] : ".");
        Main game = new Main(gameDir);
        Files.createDirectories(gameDir.resolve("mods"));
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(gameDir.resolve("mods"), "*.jar")) {
            for (Path jar : jars) game.loadMod(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
    }

    /** Loads a mod from its jar (or a folder of its classes) the way Forge does. */
    public void loadMod(Path jar) throws Exception {
        Path root = Files.isDirectory(jar) ? jar : FileSystems.newFileSystem(jar).getPath("/");
        Config toml;
        try (Reader in = Files.newBufferedReader(root.resolve("META-INF/mods.toml"))) {
            toml = TomlFormat.instance().createParser().parse(in);
        }
        // Only the first [[mods]] entry is read, so a jar that declares several mods loads as the
        // first one alone; Forge loads each entry.
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, Main.class.getClassLoader());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        ModLoadingContext context = new ModLoadingContext(modId);
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
        }
        for (ModConfig config : context.getConfigs()) config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        context.getModEventBus().post(new RegisterKeyMappingsEvent(keyMappings));
        context.getModEventBus().post(new FMLClientSetupEvent());
        mods.put(modId, context);
        System.out.println("[launcher] Loaded mod " + modId + " from " + jar.getFileName());
    }

    /** Carries out one command; a bad one prints the usage line. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "join" -> join(Arrays.asList(a).subList(1, a.length));
                case "leave" -> {
                    minecraft.f_91073_ = null;
                    minecraft.f_91074_ = null;
                    minecraft.singleplayerServer = null;
                    minecraft.m_91152_(null);
                }
                case "key" -> press(Integer.parseInt(a[1]), isDown(a[2]), false);
                case "mouse" -> press(Integer.parseInt(a[1]), isDown(a[2]), true);
                case "bind" -> mapping(a[1]).setKey(new InputConstants.Key(inputType(a[2]), Integer.parseInt(a[3])));
                case "dimension", "respawn" -> travel(a[1], a[0].equals("respawn"));
                case "chat" -> minecraft.m_91152_(new ChatScreen(""));
                case "esc" -> screen().m_7379_();
                case "mods" -> openConfigScreen(a[1].equals("config") ? a[2] : "");
                case "click" -> screen().m_6375_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
                case "scroll" -> screen().m_6050_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                // Only a vertical drag distance is passed; the horizontal one is always 0.
                case "drag" -> screen().m_7979_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Integer.parseInt(a[3]), 0, Double.parseDouble(a[4]));
                case "render" -> render();
                default -> throw new IllegalArgumentException("unknown command " + a[0]);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.out.println(USAGE + " (" + e.getMessage() + ")");
        }
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            minecraft.runTasks();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // Nothing runs between the start and end events, whereas the game's tick updates the
            // screen, world and player between them.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void join(List<String> dimensions) {
        if (dimensions.isEmpty()) throw new IllegalArgumentException("no dimension");
        // Joining and leaving post no events here, whereas Forge fires its client logging-in and
        // logging-out events for them.
        minecraft.singleplayerServer = new IntegratedServer(dimensions);
        minecraft.f_91073_ = new ClientLevel(ResourceKey.create(dimensions.get(0)));
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_);
        minecraft.m_91152_(null);
    }

    private void travel(String id, boolean respawn) {
        if (minecraft.f_91074_ == null) throw new IllegalArgumentException("not in a world");
        ResourceKey<Level> from = minecraft.f_91073_.m_46472_();
        ResourceKey<Level> to = ResourceKey.create(id);
        minecraft.f_91073_ = new ClientLevel(to);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_);
        // Forge fires these two events on the server, for the server's copy of the player; here
        // they go out with the client's new local player.
        MinecraftForge.EVENT_BUS.post(respawn ? new PlayerEvent.PlayerRespawnEvent(minecraft.f_91074_, false)
                : new PlayerEvent.PlayerChangedDimensionEvent(minecraft.f_91074_, from, to));
    }

    private static boolean isDown(String state) {
        if (!state.equals("down") && !state.equals("up")) throw new IllegalArgumentException("down or up, not " + state);
        return state.equals("down");
    }

    /**
     * What the game's keyboard and mouse handlers do with a key or button going down or up. The
     * chat screen's text box takes the keys, so the mappings don't see them while it is open.
     */
    private void press(int code, boolean down, boolean mouse) {
        int action = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        if (mouse) GLFW.setMouseButton(code, down);
        for (KeyMapping mapping : keyMappings) {
            if ((mouse ? mapping.m_90830_(code) : mapping.m_90832_(code, 0)) && !(minecraft.f_91080_ instanceof ChatScreen)) {
                mapping.press(down);
            }
        }
        MinecraftForge.EVENT_BUS.post(mouse ? new InputEvent.MouseButton(code, action) : new InputEvent.Key(code, 0, action));
    }

    private static InputConstants.Type inputType(String kind) {
        if (!kind.equals("key") && !kind.equals("mouse")) throw new IllegalArgumentException("key or mouse, not " + kind);
        return kind.equals("key") ? InputConstants.Type.KEYSYM : InputConstants.Type.MOUSE;
    }

    private KeyMapping mapping(String name) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getName().equals(name)) return mapping;
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    private Screen screen() {
        if (minecraft.f_91080_ == null) throw new IllegalArgumentException("no screen is open");
        return minecraft.f_91080_;
    }

    /** What the Mods list's Config button does. */
    private void openConfigScreen(String modId) {
        ModLoadingContext context = mods.get(modId);
        ConfigScreenHandler.ConfigScreenFactory factory = context == null ? null : context.getExtension(ConfigScreenHandler.ConfigScreenFactory.class);
        if (factory == null) throw new IllegalArgumentException("no config screen for " + modId);
        // The factory's parent is whatever screen is open, possibly null, where Forge's Mods list
        // passes itself as the parent.
        minecraft.m_91152_(factory.screenFunction().apply(minecraft, minecraft.f_91080_));
    }

    private void render() {
        if (minecraft.f_91080_ == null) {
            System.out.println("[screen] none");
            return;
        }
        GuiGraphics g = new GuiGraphics();
        minecraft.f_91080_.m_88315_(g, -1, -1, 0);
        System.out.println("[screen] " + minecraft.f_91080_.getClass().getSimpleName());
        g.drawn().forEach(text -> System.out.println("  " + text));
    }
}
