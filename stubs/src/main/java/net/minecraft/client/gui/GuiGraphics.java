// Stand-in renderer: keeps each text drawn with its place on the screen, so the launcher can print
// a screen. Fills draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    public int m_280488_(Font font, String text, int x, int y, int argb) {
        int screenX = x + (int) pose.x();
        int screenY = y + (int) pose.y();
        if (RenderSystem.shows(screenX, screenY)) drawn.add("(" + screenX + ", " + screenY + ") " + text);
        return x + font.m_92895_(text);
    }

    /** The texts drawn so far, each as "(x, y) text". */
    public List<String> drawn() { return drawn; }
}
