// Stand-in for the game's slider: a click, or a drag handed to it, sets the value from the mouse's
// x, applies it and updates the message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        f_93577_ = Mth.m_14008_((mouseX - (m_252754_() + 4)) / (f_93618_ - 8), 0, 1);
        m_5697_();
        m_5695_();
    }

    /** A left drag handed to the slider moves it as a click at the mouse's x would. */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        drawCentredMessage(g);
    }
}
