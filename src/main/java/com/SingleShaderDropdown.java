/*
 * Draws a one-choice dropdown: a header showing the message and the current choice and, while
 * open, a list of up to seven 20-unit rows that scrolls smoothly, is clipped to its area and is
 * drawn above other content. A click on the header toggles the list after notifying the parent
 * screen; a click on a row stores that option, passes it to onSelect and closes the list. Wheel
 * input only moves targetScroll, and each m_87963_ pass eases scroll toward it. The visible rows,
 * the pixel offset and the click-to-row mapping all come from the same clamped scroll, so what is
 * drawn and what is hit stay aligned.
 */
package com;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class SingleShaderDropdown extends AbstractWidget {
    private final Minecraft mc = Minecraft.m_91087_();
    private int xPos, yPos;
    private final int dropdownWidth, dropdownHeight;
    public final List<String> options;
    private final Consumer<String> onSelect;
    private boolean expanded = false;
    private String selected;
    final int itemHeight = 20;
    final int maxVisibleItems = 7;
    private final ShaderConfigScreen parentScreen;

    /**
     * scroll is the eased value that drawing and hit testing use, in GUI units; targetScroll is
     * where wheel input wants it to settle.
     */
    private float scroll = 0f, targetScroll = 0f;

    /**
     * Only the clip rectangle in renderExpandedDropdown subtracts this; row positions and click
     * tests ignore it.
     */
    int scrollOffset = 0;

    private static final int TEXT_PAD_LEFT = 6;
    private static final int TEXT_PAD_RIGHT = 8;
    private static final int ITEM_TEXT_LEFT = 8;
    private static final int SCROLLBAR_WIDTH = 6;

    public SingleShaderDropdown(ShaderConfigScreen parent, int x, int y, int width, int height, Component message,
                                List<String> options, String initial, Consumer<String> onSelect) {
        super(x, y, width, height, message);
        this.parentScreen = parent;
        this.xPos = x;
        this.yPos = y;
        this.dropdownWidth = width;
        this.dropdownHeight = height;
        this.options = options;
        this.onSelect = onSelect;
        // A null initial value, a null list or a value not in the list falls back to the string
        // "None", which need not be one of the options.
        this.selected = initial != null && options != null && options.contains(initial) ? initial : "None";
    }

    /**
     * Keeps xPos and yPos, which all drawing and hit tests read, in step with the position held by
     * the superclass; moving the widget any other way would leave them stale.
     */
    public void m_264152_(int x, int y) { this.xPos = x; this.yPos = y;  super.m_252865_(x); super.m_253211_(y); }

    public int getXPos() { return xPos; }
    public int getYPos() { return yPos; }

    /**
     * When the text is too wide, it keeps as much as fits in maxWidth minus the ellipsis width.
     * With maxWidth 100 and an ellipsis 6 wide, the kept part is at most 94 wide, so the result
     * fits in 100.
     */
    private String truncate(String text, int maxWidth) {
        if (mc.f_91062_.m_92895_(text) <= maxWidth) return text;
        String ellipsis = "…";
        int ellipsisW = mc.f_91062_.m_92895_(ellipsis);
        String trimmed = mc.f_91062_.m_92834_(text, maxWidth - ellipsisW);
        return trimmed + ellipsis;
    }

    /**
     * Bounds scroll to 0 through (total - 7) * 20. With 10 options the upper bound is 60; with 7
     * or fewer it is 0, so a short list never scrolls.
     */
    private float clampedScroll() {
        int total = options == null ? 0 : options.size();
        float maxScroll = Math.max(0, (total - maxVisibleItems) * itemHeight);
        return Mth.m_14036_(scroll, 0f, maxScroll);
    }

    /**
     * Splits the clamped scroll into whole rows and a remainder: a scroll of 45 gives first row 2,
     * and scrollPartial gives 45 - 40 = 5.
     */
    private int firstVisibleIndex() {
        return (int)(clampedScroll() / itemHeight);
    }

    private float scrollPartial() {
        float s = clampedScroll();
        return s - (firstVisibleIndex() * itemHeight);
    }

    private int listTop() { return yPos + dropdownHeight; }

    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Closes 30% of the remaining gap each frame, so going from 0 toward 35 the value is 10.5,
        // then 17.85. The speed follows the frame rate, and no easing happens while the list is
        // closed.
        if (expanded) scroll += (targetScroll - scroll) * 0.3f;

        renderHeader(g, mouseX, mouseY, delta);

        if (expanded) renderExpandedDropdown(g, mouseX, mouseY, delta);
    }

    protected void renderHeader(GuiGraphics g, int mouseX, int mouseY, float delta) {
        boolean hovered = this.m_5953_(mouseX, mouseY);
        int bgColor = hovered ? 0xFF3A3A3A : 0xFF2B2B2B;
        g.m_280509_(xPos, yPos, xPos + dropdownWidth, yPos + dropdownHeight, bgColor);

        // The message, the choice and the arrow are truncated as one string, so a long message can
        // push the choice out of view.
        String fullLabel = (this.m_6035_() != null ? this.m_6035_().getString() + ": " : "") + selected + (expanded ? " ▲" : " ▼");
        int availableW = dropdownWidth - TEXT_PAD_LEFT - TEXT_PAD_RIGHT;
        String label = truncate(fullLabel, availableW);

        int textX = xPos + TEXT_PAD_LEFT;
        // Centres the font height within the header, then shifts it down by one unit.
        int textY = yPos + (dropdownHeight - mc.f_91062_.f_92710_) / 2 + 1;
        g.m_280488_(mc.f_91062_, label, textX, textY, 0xFFFFFFFF);
    }

    protected void renderExpandedDropdown(GuiGraphics g, int mouseX, int mouseY, float delta) {
        if (!expanded || options == null || options.isEmpty()) return;

        int total = options.size();
        int visible = Math.min(maxVisibleItems, total);

        int first = firstVisibleIndex();
        float partial = scrollPartial();

        int listTop = listTop();
        int listHeight = visible * itemHeight;
        int listBottom = listTop + listHeight;

        // The offset of 400 on the third axis is applied between this call and the matching one at
        // the end of the method, lifting the list above other widgets.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0.0, 0.0, 400.0);
        g.m_280509_(xPos, listTop, xPos + dropdownWidth, listBottom, 0xFF222222);

        // scale turns GUI units into framebuffer pixels. The scissor's vertical origin is the
        // bottom of the framebuffer, so the box's y is screenH minus the scaled bottom edge.
        double scale = mc.m_91268_().m_85449_();
        int screenH = mc.m_91268_().m_85442_();

        int screenTop = listTop - this.scrollOffset;
        int screenBtm = listBottom - this.scrollOffset;

        // Clip the items to the list area, in framebuffer pixels
        RenderSystem.enableScissor(
                (int)Math.round(xPos * scale),
                (int)Math.round(screenH - screenBtm * scale),
                (int)Math.round(dropdownWidth * scale),
                (int)Math.round((screenBtm - screenTop) * scale)
        );

        int itemTextMaxW = dropdownWidth - ITEM_TEXT_LEFT - SCROLLBAR_WIDTH - TEXT_PAD_RIGHT;

        try {
            // Draws one more row than fits, so a row partly scrolled in at the bottom is still
            // filled; the scissor hides any overhang, and the loop stops at the end of the list.
            for (int i = 0; i < visible + 1; i++) {
                int idx = first + i;
                if (idx < 0 || idx >= total) break;
                String option = options.get(idx);
                if (option == null) continue;

                // With a partial of 5, row 0 starts 5 units above listTop.
                int itemY = listTop + i * itemHeight - (int) partial;
                int itemBottom = itemY + itemHeight;

                // The hover test stops short of the scrollbar strip on the right.
                boolean hovered = mouseX >= xPos && mouseX < xPos + dropdownWidth - SCROLLBAR_WIDTH &&
                        mouseY >= itemY && mouseY < itemBottom;
                if (hovered) g.m_280509_(xPos, itemY, xPos + dropdownWidth - SCROLLBAR_WIDTH, itemBottom, 0xFF444444);

                String prefix = option.equals(selected) ? "✔ " : "⬜ ";
                int textColor = option.equals(selected) ? 0xFF88FF88 : 0xFFFFFFFF;
                g.m_280488_(mc.f_91062_, truncate(prefix + option, itemTextMaxW),
                        xPos + ITEM_TEXT_LEFT, itemY + 6, textColor);
            }
        } finally {
            RenderSystem.disableScissor();
        }

        int sbX = xPos + dropdownWidth - SCROLLBAR_WIDTH;
        g.m_280509_(sbX, listTop, sbX + SCROLLBAR_WIDTH, listBottom, 0xFF111111);
        // Whenever scrolling is possible, visible equals maxVisibleItems, so this matches the
        // upper bound in clampedScroll.
        float maxScroll = Math.max(0, (total - visible) * itemHeight);
        if (maxScroll > 0) {
            float ratio = (float) visible / total;
            // With 14 options, listHeight is 140, the ratio is 0.5 and the thumb is 70 tall; at
            // full scroll (140) its top sits 70 below listTop. The minimum of 10 keeps the thumb
            // visible on long lists.
            int thumbH = Math.max(10, (int) (listHeight * ratio));
            int thumbY = listTop + (int) ((clampedScroll() / maxScroll) * (listHeight - thumbH));
            boolean sbHovered = mouseX >= sbX && mouseX < sbX + SCROLLBAR_WIDTH &&
                    mouseY >= listTop && mouseY < listBottom;
            g.m_280509_(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, sbHovered ? 0xFFAAAAAA : 0xFF888888);
        }

        g.m_280168_().m_85849_();
    }


    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= yPos && mouseY < yPos + dropdownHeight) {
            if (this.parentScreen != null) {
                // The parent is called before the toggle, so it runs while expanded still holds
                // the old state.
                this.parentScreen.onDropdownOpened(this);
            }
            expanded = !expanded;
            return true;
        }
        if (expanded) {
            int total = options == null ? 0 : options.size();
            if (total == 0) { expanded = false; return false; }

            int first = firstVisibleIndex();
            float partial = scrollPartial();
            int listTop = listTop();
            // The hit area always spans seven rows, even when the list is shorter. A click in the
            // empty part maps past the end of the list, falls through and closes it.
            int listBottom = listTop + (maxVisibleItems * itemHeight);

            if (mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= listTop && mouseY < listBottom) {
                // A click 33 units into the list with a partial of 5 gives (33 + 5) / 20 = 1, the
                // row after first, which is where that row was drawn.
                int rawIdx = (int)(((mouseY - listTop) + partial) / itemHeight);
                int idx = first + rawIdx;
                if (idx >= 0 && idx < total) {
                    // A blank (null) row and the scrollbar strip, which the hover test leaves out
                    // of the rows, take the click and select nothing.
                    if (options.get(idx) == null || mouseX >= xPos + dropdownWidth - SCROLLBAR_WIDTH) return true;
                    selected = options.get(idx);
                    // onSelect runs before the list closes.
                    if (onSelect != null) onSelect.accept(selected);
                    expanded = false;
                    return true;
                }
            }

            // Any other click while the list is open closes it and reports the click as not
            // handled.
            expanded = false;
            return false;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!expanded) return false;

        int total = options == null ? 0 : options.size();
        // A list that fits needs no scrolling, so the event is left unhandled.
        if (total <= maxVisibleItems) return false;

        float maxScroll = Math.max(0, (total - maxVisibleItems) * itemHeight);
        // Each unit of delta moves the target by 35, and a positive delta moves it toward the top.
        targetScroll -= delta * 35.0;
        targetScroll = Mth.m_14036_(targetScroll, 0f, maxScroll);
        return true;
    }

    /**
     * Covers only the header, so the header does not show as hovered while the pointer is over the
     * open list.
     */
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= yPos && mouseY < yPos + dropdownHeight;
    }

    public void m_168797_(NarrationElementOutput narration) {}

    /**
     * Draws only the list, with no header and no easing step, so scroll advances only on frames
     * where m_87963_ also runs while the list is open.
     */
    public void renderExpandedOnly(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!expanded) return;
        renderExpandedDropdown(g, mouseX, mouseY, partialTick);
    }

    public boolean isExpanded() { return expanded; }

    public String getSelected() { return selected; }

    /**
     * Stores the value as given: it is not checked against options, and onSelect is not called.
     */
    public void setSelected(String s) { this.selected = s; }

    /**
     * A header click keeps the scroll position; this also returns the list to its top.
     */
    public void collapse() {
        this.expanded = false;
        this.scroll = 0f;
        this.targetScroll = 0f;
    }
}
