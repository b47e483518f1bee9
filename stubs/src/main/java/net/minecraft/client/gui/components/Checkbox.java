// Stand-in for the game's Checkbox: a click toggles it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    public boolean m_93840_() { return selected; }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        selected = !selected;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A text marker stands in for the checkbox texture the game draws.
        g.m_280488_(Minecraft.m_91087_().f_91062_, (selected ? "[x] " : "[ ] ") + m_6035_().getString(),
                m_252754_(), m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFFFF);
    }
}
