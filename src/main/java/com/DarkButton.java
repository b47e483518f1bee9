/*
 * Draws a Button with its own dark fill and a white label centred in its box; a press still runs
 * the OnPress given to the constructor.
 */
package com;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A button drawn in the dark style of the dropdown headers beside it. A press hands the button to
 * its OnPress.
 */
public class DarkButton extends Button {
    private final Minecraft mc = Minecraft.m_91087_();

    public DarkButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        // The Supplier::get reference returns whatever its supplier yields, unchanged.
        super(x, y, width, height, message, onPress, Supplier::get);
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        int bgColor = this.m_5953_(mouseX, mouseY) ? 0xFF3A3A3A : 0xFF2B2B2B;
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, bgColor);

        String label = m_6035_().getString();
        // Integer halving centres the label: with f_93618_ at 100 and a label 40 wide, the text
        // starts at x + 30.
        int textX = m_252754_() + (f_93618_ - mc.f_91062_.m_92895_(label)) / 2;
        // The +1 sets the text one pixel below the true centre.
        int textY = m_252907_() + (f_93619_ - mc.f_91062_.f_92710_) / 2 + 1;
        g.m_280488_(mc.f_91062_, label, textX, textY, 0xFFFFFFFF);
    }
}
