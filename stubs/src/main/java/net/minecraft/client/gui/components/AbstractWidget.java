// Stand-in for the game's AbstractWidget: a box on the screen whose left click inside is its click.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable, NarratableEntry {
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    protected void m_168797_(NarrationElementOutput narration) {
    }

    public Component m_6035_() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    public int m_93694_() { return f_93619_; }

    public int m_5711_() { return f_93618_; }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public void m_252865_(int x) { this.x = x; }

    public void m_253211_(int y) { this.y = y; }

    public void m_264152_(int x, int y) {
        m_252865_(x);
        m_253211_(y);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The game's widget also requires it to be active and visible and plays a click sound;
        // here any left click inside the box counts, with no sound.
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** What a left click inside the widget does. */
    protected void onClick(double mouseX, double mouseY) {
    }

    /** Draws the message in the middle of the widget, as the game's buttons do. */
    protected void drawCentredMessage(GuiGraphics g) {
        Font font = Minecraft.m_91087_().f_91062_;
        String text = message.getString();
        g.m_280488_(font, text, x + (f_93618_ - font.m_92895_(text)) / 2, y + (f_93619_ - 8) / 2, 0xFFFFFFFF);
    }
}
