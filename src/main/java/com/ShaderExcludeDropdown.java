/*
 * Presents a collapsible multi-select list of shader names under a header that shows how many
 * listed names are ticked. Drawing, clicks and wheel input share the expanded flag, the selected
 * set and a scroll pair. The wheel moves targetScroll, each draw of the list eases scroll toward
 * it and clamps it, and a click maps the pointer back to a row using the last drawn scroll. Every
 * change to the selection ends in ensureNotEmpty, so the set holds only listed names, or "None"
 * when nothing else remains.
 */
package com;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ShaderExcludeDropdown extends AbstractWidget {

    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Own copy of the position, kept in step with the superclass by m_264152_; all drawing and hit
     * tests read these values.
     */
    private int xPos, yPos;
    private final ShaderConfigScreen parentScreen;

    /**
     * A fresh ArrayList copy, so later changes to the caller's list don't reach the widget; rows
     * appear in this list's order.
     */
    public final List<String> shaders;
    /**
     * May hold "None" even when "None" is absent from shaders, because ensureNotEmpty adds it
     * without checking the list.
     */
    public final Set<String> selected;
    public boolean expanded = false;

    // Scroll / sizing
    public final int itemHeight = 20;
    public final int maxVisibleItems = 7;
    /**
     * scroll is the pixel offset drawn this frame and eases toward targetScroll, which the wheel
     * sets; only collapse resets both to 0.
     */
    private float scroll = 0f;
    private float targetScroll = 0f;
    /**
     * Subtracted from both scissor edges; it starts at 0 and nothing in this class assigns it.
     */
    int scrollOffset = 0;

    // Scrollbar
    private final static int scrollbarWidth = 6;

    // Layout paddings for text in dropdown items
    private final static int TEXT_PAD_LEFT = 8;
    private final static int TEXT_PAD_RIGHT = 8;

    public ShaderExcludeDropdown(ShaderConfigScreen parentScreen, int x, int y, int width, int height,
                                 Component message,
                                 List<String> shaders,
                                 List<String> initialSelected) {
        super(x, y, width, height, message);

        this.parentScreen = parentScreen;
        this.xPos = x;
        this.yPos = y;

        this.shaders = new ArrayList<>(shaders);
        this.selected = new HashSet<>(initialSelected);

        // Drops initial selections that aren't listed: shaders [None, A.zip] with initialSelected
        // [B.zip] ends as {None}.
        ensureNotEmpty();
    }

    /**
     * Updates the local xPos/yPos and the superclass coordinates together so the two never
     * disagree.
     */
    @Override
    public void m_264152_(int x, int y) {
        this.xPos = x;
        this.yPos = y;
        super.m_252865_(x);
        super.m_253211_(y);
    }

    public int getXPos() { return xPos; }
    public int getYPos() { return yPos; }

    /**
     * Returns text unchanged when it fits; otherwise the font cuts it to maxWidth minus the
     * ellipsis width and the ellipsis is appended, reserving room for it.
     */
    private String truncate(String text, int maxWidth) {
        int textWidth = mc.f_91062_.m_92895_(text);
        if (textWidth <= maxWidth) return text;

        String ellipsis = "…";
        int ellipsisWidth = mc.f_91062_.m_92895_(ellipsis);

        return mc.f_91062_.m_92834_(text, maxWidth - ellipsisWidth) + ellipsis;
    }

    private void renderHeader(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        boolean hovered = m_5953_(mouseX, mouseY);
        int bgColor = hovered ? 0xFF3A3A3A : 0xFF2B2B2B;
        g.m_280509_(xPos, yPos, xPos + f_93618_, yPos + f_93619_, bgColor);

        // Counts only names still present in shaders, so a stray entry doesn't raise the number;
        // {None, A.zip} with both listed shows (2).
        long selectedCount = selected.stream()
            .filter(shaders::contains)
            .count();

        String baseText = m_6035_().getString()
            + " (" + selectedCount + ")"
            + (expanded ? " ▲" : " ▼");

        // Header text loses only the two paddings; rows also give up scrollbarWidth.
        int availableWidth = f_93618_ - TEXT_PAD_LEFT - TEXT_PAD_RIGHT;
        String fullText = truncate(baseText, availableWidth);

        g.m_280488_(mc.f_91062_, fullText, xPos + TEXT_PAD_LEFT,
            yPos + (f_93619_ - 8) / 2 - mc.f_91062_.f_92710_ / 2 + 1, 0xFFFFFFFF);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void renderExpandedDropdown(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        if (!expanded) return;

        final int total = shaders.size();
        final int visibleItems = Math.min(maxVisibleItems, total);
        final int listHeight = visibleItems * itemHeight;
        final int listTopY = yPos + f_93619_;
        final int listBottomY = listTopY + listHeight;

        // --- Draw background box (no scissor). Keep it on top.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0, 0, 350);
        g.m_280509_(xPos, listTopY, xPos + f_93618_, listBottomY, 0xFF222222);

        // Smooth scroll – compute visible slice from floor/remainder
        scroll += (targetScroll - scroll) * 0.3f;
        // Largest offset that still fills the box: 10 names at 20 px with 7 visible gives 200 -
        // 140 = 60; with 7 or fewer it is 0.
        float maxScrollY = Math.max(0, total * itemHeight - listHeight);
        scroll = Math.max(0f, Math.min(scroll, maxScrollY));

        // The integer part picks the first row and the remainder shifts rows up: scroll 30.6
        // starts at row 1, drawn 10.6 px above listTopY.
        final int startIndex = (int) (scroll / itemHeight);
        final float scrollOffsetY = scroll % itemHeight;

        // --- Scissor: clip rows to the list area
        double sf = mc.m_91268_().m_85449_();
        // GUI coordinates are multiplied by the scale factor sf: with sf 2, windowHeight 1080 and
        // scissorBottom 300, the lower edge lands at 1080 - 600 = 480.
        int windowHeight = mc.m_91268_().m_85442_();

        int scissorTop = listTopY - scrollOffset;
        int scissorBottom = listBottomY - scrollOffset;

        // The scissor box is measured from the bottom of the window, so the scaled bottom edge is
        // subtracted from windowHeight.
        RenderSystem.enableScissor(
            (int) Math.round(xPos * sf),
            (int) Math.round(windowHeight - scissorBottom * sf),
            (int) Math.round(f_93618_ * sf),
            (int) Math.round((scissorBottom - scissorTop) * sf)
        );

        // Leave space on the right for the scrollbar
        final int rowLeft   = xPos;
        final int rowRight  = xPos + f_93618_ - scrollbarWidth;
        final int textWidth = f_93618_ - scrollbarWidth - TEXT_PAD_LEFT - TEXT_PAD_RIGHT;

        // The finally block turns scissoring off even if drawing a row throws, so later drawing
        // isn't clipped to this box.
        try {
            // Draw rows (one extra partial row for smooth motion)
            for (int i = 0; i < visibleItems + 1; i++) {
                int shaderIndex = startIndex + i;
                // Stops at the end of the list, so with fewer names than maxVisibleItems the extra
                // pass draws nothing.
                if (shaderIndex >= total) break;

                String shader = shaders.get(shaderIndex);
                if (shader == null) continue;

                int itemTop = (int) (listTopY + i * itemHeight - scrollOffsetY);
                int itemBottom = itemTop + itemHeight;

                // Hover ends at rowRight, so the scrollbar strip never highlights a row; the
                // bottom edge is exclusive, so each pixel belongs to one row.
                boolean hovered = mouseX >= rowLeft && mouseX <= rowRight && mouseY >= itemTop && mouseY < itemBottom;
                if (hovered) {
                    g.m_280509_(rowLeft, itemTop, rowRight, itemBottom, 0xFF444444);
                }

                boolean isSelected = selected.contains(shader);
                String marker = isSelected ? "✔ " : "⬜ ";
                // The "None" row gets an explanatory label and turns green when it is the active
                // choice.
                String label = shader.equals("None") ? marker + "None (exclude nothing)" : marker + shader;

                int color = shader.equals("None") && isSelected ? 0xFF88FF88 : 0xFFFFFFFF;
                g.m_280488_(mc.f_91062_, truncate(label, textWidth), xPos + TEXT_PAD_LEFT, itemTop + 6, color);
            }

        } finally {
            RenderSystem.disableScissor();
        }

        // ---- Scrollbar ----
        int barLeft = xPos + f_93618_ - scrollbarWidth;
        // The track is drawn outside the scissor and always shown; the thumb appears only when
        // there is something to scroll.
        g.m_280509_(barLeft, listTopY, barLeft + scrollbarWidth, listBottomY, 0xFF111111);
        if (maxScrollY > 0) {
            float visibleRatio = visibleItems / (float) total;
            // Thumb height is proportional to the visible share but at least 10 px: 7 of 10 names
            // over 140 px gives 98 px, and thumbY moves through the remaining 42 px as scroll goes
            // from 0 to maxScrollY.
            int thumbHeight = Math.max(10, (int) (listHeight * visibleRatio));
            int thumbY = listTopY + (int) ((scroll / maxScrollY) * (listHeight - thumbHeight));
            boolean barHover = mouseX >= barLeft && mouseX <= barLeft + scrollbarWidth && mouseY >= listTopY && mouseY <= listBottomY;
            g.m_280509_(barLeft, thumbY, barLeft + scrollbarWidth, thumbY + thumbHeight, barHover ? 0xFFAAAAAA : 0xFF888888);
        }

        g.m_280168_().m_85849_();
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        renderHeader(g, mouseX, mouseY, partialTicks);
        if (expanded) {
            renderExpandedDropdown(g, mouseX, mouseY, partialTicks);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Order matters: an outside click collapses and returns false so other widgets can take
        // it, and the header test runs before the list test because both include the line at yPos
        // + height, which the header claims.
        if (!m_5953_(mouseX, mouseY) && !isOverExpandedArea(mouseX, mouseY)) {
            // Clicked outside both header and dropdown, close dropdown
            expanded = false;
            return false;
        }

        if (m_5953_(mouseX, mouseY)) {
            expanded = !expanded;
            return true;
        }

        if (expanded && isOverExpandedArea(mouseX, mouseY)) {
            final int listTopY = yPos + f_93619_;
            // Uses the last drawn scroll to find the absolute row: 25 px below listTopY at scroll
            // 30.6 gives (25 + 30.6) / 20 = 2.78, so index 2.
            int clickedIndex = (int)((mouseY - listTopY + scroll) / itemHeight);

            if (clickedIndex >= 0 && clickedIndex < shaders.size()) {
                String shader = shaders.get(clickedIndex);
                // A blank (null) row and the scrollbar strip, which the hover test leaves out of
                // the rows, take the click and toggle nothing.
                if (shader == null || mouseX > xPos + f_93618_ - scrollbarWidth) return true;

                if (shader.equals("None")) {
                    // Selecting "None" clears others to exclude nothing only
                    selected.clear();
                    selected.add("None");
                } else {
                    // Toggle any other shader, remove "None" (fallback) from selection
                    selected.remove("None");

                    if (selected.contains(shader)) {
                        selected.remove(shader);
                    } else {
                        selected.add(shader);
                    }

                    // If nothing selected, fallback to exclude nothing
                    if (selected.isEmpty()) {
                        selected.add("None");
                    }
                }

                // Runs after the toggle so this path ends with the same invariant as every other
                // change to the selection.
                ensureNotEmpty();

                // Do NOT close dropdown here, allow more selection

                return true;
            }

        }

        return false;
    }

    /**
     * Unlike an outside click, which only clears expanded, this also resets scrolling so the list
     * reopens at the top.
     */
    public void collapse() {
        this.expanded = false;
        this.scroll = 0.0f;
        this.targetScroll = 0.0f;
    }

    /**
     * Filters against shaders before the empty check, so a set holding only unlisted names also
     * ends as {"None"}.
     */
    private void ensureNotEmpty() {
        // Always keep at least "None" (exclude nothing) if selection is empty
        selected.removeIf(s -> !shaders.contains(s));
        if (selected.isEmpty()) {
            selected.add("None");
        }
    }

    /**
     * Same geometry as renderExpandedDropdown but with inclusive right and bottom edges; returns
     * false while collapsed so clicks pass through.
     */
    private boolean isOverExpandedArea(double mouseX, double mouseY) {
        if (!expanded) return false;
        final int visibleItems = Math.min(maxVisibleItems, shaders.size());
        final int listTopY = yPos + f_93619_;
        final int listBottomY = listTopY + (visibleItems * itemHeight);

        return mouseX >= xPos && mouseX <= xPos + f_93618_
            && mouseY >= listTopY && mouseY <= listBottomY;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollAmount) {
        if (!expanded) return false;
        // The limit uses maxVisibleItems rather than the visible row count; with 7 or fewer names
        // the difference is negative and Math.max makes it 0, which keeps the list at the top.
        float maxScrollY = Math.max(0, shaders.size() * itemHeight - (maxVisibleItems * itemHeight));
        // A wheel amount of 1.0 lowers the target by 35 px, so positive amounts scroll toward the
        // top; true is returned whenever the list is open, wherever the pointer is.
        targetScroll -= scrollAmount * 35;
        targetScroll = Mth.m_14036_(targetScroll, 0, maxScrollY);
        return true;
    }

    @Override
    public void m_168797_(NarrationElementOutput narration) {
    }

    /**
     * Header hit test with inclusive edges, so the pixel line at yPos + height counts as header
     * rather than as the first row.
     */
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= xPos && mouseX <= xPos + f_93618_ && mouseY >= yPos && mouseY <= yPos + f_93619_;
    }

    /**
     * Builds a new list in HashSet iteration order, which need not match the on-screen order;
     * never empty, falling back to ["None"].
     */
    public List<String> getSelectedShaders() {
        List<String> result = new ArrayList<>();
        for (String shader : selected) {
            if (shaders.contains(shader)) result.add(shader);
        }
        if (result.isEmpty()) result.add("None");
        return result;
    }

    /**
     * Null input, or input whose names are all unlisted, leaves {"None"}; unlisted names are
     * skipped before ensureNotEmpty runs.
     */
    public void setSelectedShaders(Collection<String> newSelection) {
        selected.clear();
        if (newSelection != null) {
            for (String s : newSelection) {
                if (shaders.contains(s)) {
                    selected.add(s);
                }
            }
        }
        ensureNotEmpty();
    }

}
