/*
 * A scrollable settings screen that reads shader settings and pack names, lets the user edit them
 * through a cycle button, a slider, a checkbox and dropdowns, and writes the choices back into
 * ShaderConfig. Each build through m_7856_ lists the packs in the shaderpacks folder, resets
 * stored shader names that are no longer offered to "None", and lays widgets out top to bottom
 * while recording contentHeight. The mouse handlers add scrollAmount to the mouse Y so content
 * widgets hit-test in layout coordinates, while footer buttons get the raw Y. Drawing offsets
 * content by the same amount, and every dropdown receives it through its scrollOffset field.
 * saveAndClose, reached from Done and from the m_7379_ override, writes pending widget values and
 * saves the spec.
 */
package com;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;

public class ShaderConfigScreen extends Screen {
    /**
     * Used only to locate the shaderpacks folder in getAvailableShaders.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Refilled on each build with the pack names from getAvailableShaders, in case-insensitive
     * order.
     */
    private final List<String> availableShaders = new ArrayList<>();
    private final List<String> excludedShaders = new ArrayList<>();

    private SingleShaderDropdown overworldShaderDropdown;
    private SingleShaderDropdown netherShaderDropdown;
    private SingleShaderDropdown endShaderDropdown;
    private ShaderExcludeDropdown excludeDropdown;
    private Checkbox chatNotificationsCheckbox;
    private ModdedDimensionsPanel moddedPanel;

    /**
     * Pixels the content is shifted up, kept between zero and the maximum by clampScroll and reset
     * to zero at the end of each build.
     */
    private double scrollAmount = 0;
    /**
     * Layout extent of the scrolled content, set during the build; the scroll limit and the
     * scrollbar thumb both derive from it.
     */
    private int contentHeight = 0;
    private static final int SCROLL_SPEED = 25;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_PADDING = 4;
    /**
     * Bottom band kept for the footer buttons; the scrollable view is f_96544_ minus this, so 400
     * gives a 320 px view.
     */
    private static final int FOOTER_HEIGHT = 80;

    public ShaderConfigScreen() {
        super(Component.m_237113_("Shader Cycler Config"));
    }

    /**
     * Widgets drawn and clicked without the scroll offset; the scrolled draw and click loops skip
     * every entry in this list.
     */
    private final List<AbstractWidget> footerWidgets = new ArrayList<>();
    /**
     * Dropdowns that closeAllExcept may collapse; registerDropdown keeps each entry unique.
     */
    private final List<SingleShaderDropdown> allDropdowns = new ArrayList<>();
    /** The slider the last press landed on, which then follows the drag. Null for any other press. */
    private AbstractSliderButton pressedSlider;

    @Override
    protected void m_7856_() {
        // Both lists are emptied so a rebuild does not keep widgets from the previous layout.
        footerWidgets.clear();
        allDropdowns.clear();
        // A rebuild, as on a window resize, keeps the checkbox and exclusions not saved yet.
        if (chatNotificationsCheckbox != null) {
            // excludeDropdown is built in the same pass as the checkbox, so it is set whenever
            // this branch runs.
            ShaderConfig.enableChatNotifications.set(chatNotificationsCheckbox.m_93840_());
            ShaderConfig.excludedShaders.set(excludeDropdown.getSelectedShaders());
        }

        availableShaders.clear();
        availableShaders.addAll(getAvailableShaders());

        excludedShaders.clear();
        excludedShaders.addAll(ShaderConfig.excludedShaders.get());

        // Dimension choices are the two fixed entries followed by the pack names.
        List<String> shaderOptions = new ArrayList<>();
        shaderOptions.add("None");
        shaderOptions.add("Disable Shaders");
        shaderOptions.addAll(availableShaders);

        // These checks must run before the dropdowns below read the config values; a stored pack
        // that has been removed from the folder becomes "None".
        validateShader(ShaderConfig.overworldShader, shaderOptions);
        validateShader(ShaderConfig.netherShader, shaderOptions);
        validateShader(ShaderConfig.endShader, shaderOptions);

        int centerX = f_96543_ / 2;
        // Running layout cursor; each row advances it by spacing.
        int y = 50;
        int spacing = 26;

        this.m_142416_(new DarkButton(
                centerX - 100, y, 200, 20,
                Component.m_237113_("Cycle Mode: " + ShaderConfig.cycleMode.get()),
                btn -> {
                    String current = ShaderConfig.cycleMode.get();
                    // The order is loop, reverse, random, then back to loop; any unknown stored
                    // value restarts at loop.
                    String next = switch (current) {
                        case "loop" -> "reverse";
                        case "reverse" -> "random";
                        case "random" -> "loop";
                        default -> "loop";
                    };
                    ShaderConfig.cycleMode.set(next);
                    btn.m_93666_(Component.m_237113_("Cycle Mode: " + next));
                }
        ));
        y += spacing;

        this.m_142416_(new AbstractSliderButton(
                centerX - 100, y, 200, 20,
                Component.m_237113_("Reload Delay: " + ShaderConfig.reloadDelay.get() + " ms"),
                Mth.m_14008_(ShaderConfig.reloadDelay.get() / 10000.0, 0, 1)
        ) {
            @Override
            protected void m_5695_() {
                // The label turns the position back into ms by the same factor, truncated, so
                // 0.3337 shows 3337 ms.
                this.m_93666_(Component.m_237113_("Reload Delay: " + (int)(f_93577_ * 10000) + " ms"));
            }
            @Override
            protected void m_5697_() {
                // The delay is written to config each time a click or drag moves the slider.
                ShaderConfig.reloadDelay.set((int)(f_93577_ * 10000));
                m_5695_();
            }
        });
        y += spacing;

        chatNotificationsCheckbox = new Checkbox(
                centerX - 100, y, 200, 20,
                Component.m_237113_("Enable Chat Notifications"),
                ShaderConfig.enableChatNotifications.get()
        );
        this.m_142416_(chatNotificationsCheckbox);
        // An extra 10 px separates the dropdown group from the rows above.
        y += spacing + 10;

        // The three dimension dropdowns sit at y, y + 26 and y + 52 without moving y; each one's
        // callback writes its choice straight into its config value.
        overworldShaderDropdown = new SingleShaderDropdown(this,
                centerX - 100, y, 200, 20,
                Component.m_237113_("Overworld Shader"), shaderOptions,
                ShaderConfig.overworldShader.get(),
                val -> ShaderConfig.overworldShader.set(val)
        );
        this.m_142416_(overworldShaderDropdown);

        netherShaderDropdown = new SingleShaderDropdown(this,
                centerX - 100, y + spacing, 200, 20,
                Component.m_237113_("Nether Shader"), shaderOptions,
                ShaderConfig.netherShader.get(),
                val -> ShaderConfig.netherShader.set(val)
        );
        this.m_142416_(netherShaderDropdown);

        endShaderDropdown = new SingleShaderDropdown(this,
                centerX - 100, y + spacing * 2, 200, 20,
                Component.m_237113_("End Shader"), shaderOptions,
                ShaderConfig.endShader.get(),
                val -> ShaderConfig.endShader.set(val)
        );
        this.m_142416_(endShaderDropdown);
        // Registered so that opening one of them can collapse the others through closeAllExcept.
        List.of(overworldShaderDropdown, netherShaderDropdown, endShaderDropdown).forEach(this::registerDropdown);

        // Exclusion choices omit "Disable Shaders", so only "None" and pack names are offered.
        List<String> excludeOptions = new ArrayList<>();
        excludeOptions.add("None");
        excludeOptions.addAll(availableShaders);
        Set<String> cleanedSelected = new HashSet<>(ShaderConfig.excludedShaders.get());
        // Stored exclusions that are no longer offered are dropped; an empty result becomes the
        // single entry "None" so the dropdown always has a selection.
        cleanedSelected.removeIf(s -> !excludeOptions.contains(s));
        if (cleanedSelected.isEmpty()) cleanedSelected.add("None");

        // Placed 12 px below the third dimension dropdown, at y + 90.
        excludeDropdown = new ShaderExcludeDropdown(this,
                centerX - 100, y + spacing * 3 + 12, 200, 20,
                Component.m_237113_("Excluded Shaders"), excludeOptions, new ArrayList<>(cleanedSelected)
        );
        this.m_142416_(excludeDropdown);

        // Moves the cursor past the dropdown group, 26 * 4 + 60 = 164 px.
        y += spacing * 4 + 60;

        // The panel is at most 600 px wide and keeps a 20 px margin on each side when narrower; a
        // width of 500 gives panelW 460 and panelX 20.
        int panelW = Math.min(600, f_96543_ - 40);
        int panelX = (f_96543_ - panelW) / 2;
        moddedPanel = new ModdedDimensionsPanel(this, panelX, y, panelW, 60);
        moddedPanel.rebuildFromConfig();

        y += moddedPanel.getHeight() + 50;
        // The panel height plus the two 50 px margins below it make up the content extent.
        contentHeight = y + 50;

        // Reset sits 20 px into the footer band and Done 30 px below it.
        int footerY = f_96544_ - FOOTER_HEIGHT + 20;

        Button resetBtn = Button.m_253074_(
                Component.m_237113_("Reset to Defaults"),
                btn -> {
                    // The defaults are written first, then a new ShaderConfigScreen is handed to
                    // f_96541_, so every widget is rebuilt from the reset values; values pending
                    // in this screen's widgets are not written.
                    resetToDefaults();
                    f_96541_.m_91152_(new ShaderConfigScreen());
                }
        ).m_252987_(centerX - 100, footerY, 200, 20).m_253136_();
        this.m_142416_(resetBtn);
        footerWidgets.add(resetBtn);

        Button doneBtn = Button.m_253074_(
                Component.m_237113_("Done"),
                btn -> saveAndClose()
        ).m_252987_(centerX - 100, footerY + 30, 200, 20).m_253136_();
        this.m_142416_(doneBtn);
        footerWidgets.add(doneBtn);

        scrollAmount = 0;
    }

    private void clampScroll() {
        // With contentHeight 600 and a 320 px view the limit is 280; content that fits gives zero,
        // pinning the scroll at the top.
        double maxScroll = Math.max(0, contentHeight - (f_96544_ - FOOTER_HEIGHT));
        scrollAmount = Mth.m_14008_(scrollAmount, 0, maxScroll);
    }

    private boolean isMouseOverExpandedDropdown(double mouseX, double mouseY) {
        // Check fixed dropdowns
        for (Renderable child : f_169369_) {
            if (child instanceof SingleShaderDropdown dd && dd.isExpanded()) {
                int screenY = dd.getYPos() - (int) scrollAmount;
                int listTop = screenY + dd.m_93694_();
                int listBottom = listTop + dd.maxVisibleItems * dd.itemHeight;
                if (mouseX >= dd.getXPos() && mouseX < dd.getXPos() + dd.m_5711_() &&
                        mouseY >= screenY && mouseY < listBottom) {
                    return true;
                }
            }
        }
        // Check exclude dropdown
        if (excludeDropdown != null && excludeDropdown.isExpanded()) {
            int screenY = excludeDropdown.getYPos() - (int) scrollAmount;
            int visible = Math.min(excludeDropdown.maxVisibleItems, excludeDropdown.shaders.size());
            int listTop = screenY + excludeDropdown.m_93694_();
            int listBottom = listTop + visible * excludeDropdown.itemHeight;
            if (mouseX >= excludeDropdown.getXPos() && mouseX < excludeDropdown.getXPos() + excludeDropdown.m_5711_() &&
                    mouseY >= screenY && mouseY < listBottom) {
                return true;
            }
        }
        // Check panel dropdowns
        if (moddedPanel != null) {
            for (ModdedDimensionsPanel.DimensionRow row : moddedPanel.getRows()) {
                SingleShaderDropdown dd = row.getDropdown();
                if (dd != null && dd.isExpanded()) {
                    int screenY = dd.getYPos() - (int) scrollAmount;
                    int listTop = screenY + dd.m_93694_();
                    int listBottom = listTop + dd.maxVisibleItems * dd.itemHeight;
                    if (mouseX >= dd.getXPos() && mouseX < dd.getXPos() + dd.m_5711_() &&
                            mouseY >= screenY && mouseY < listBottom) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first expanded dropdown whose header and open list contain the mouse, in screen
     * coordinates, checking screen children, then the exclude dropdown, then panel rows. Single
     * dropdowns count maxVisibleItems full rows, while the exclude list counts only as many rows
     * as it has shaders; with 3 shaders, a maximum of 5 and 12 px rows its list is 36 px tall.
     */
    private AbstractWidget getExpandedDropdownUnderMouse(double mouseX, double mouseY) {
        for (Renderable child : f_169369_) {
            if (child instanceof SingleShaderDropdown dd && dd.isExpanded()) {
                int screenY = dd.getYPos() - (int) scrollAmount;
                int listTop = screenY + dd.m_93694_();
                int listBottom = listTop + dd.maxVisibleItems * dd.itemHeight;
                if (mouseX >= dd.getXPos() && mouseX < dd.getXPos() + dd.m_5711_() &&
                        mouseY >= screenY && mouseY < listBottom) {
                    return dd;
                }
            }
        }
        if (excludeDropdown != null && excludeDropdown.isExpanded()) {
            int screenY = excludeDropdown.getYPos() - (int) scrollAmount;
            int visible = Math.min(excludeDropdown.maxVisibleItems, excludeDropdown.shaders.size());
            int listTop = screenY + excludeDropdown.m_93694_();
            int listBottom = listTop + visible * excludeDropdown.itemHeight;
            if (mouseX >= excludeDropdown.getXPos() && mouseX < excludeDropdown.getXPos() + excludeDropdown.m_5711_() &&
                    mouseY >= screenY && mouseY < listBottom) {
                return excludeDropdown;
            }
        }
        if (moddedPanel != null) {
            for (ModdedDimensionsPanel.DimensionRow row : moddedPanel.getRows()) {
                SingleShaderDropdown dd = row.getDropdown();
                if (dd != null && dd.isExpanded()) {
                    int screenY = dd.getYPos() - (int) scrollAmount;
                    int listTop = screenY + dd.m_93694_();
                    int listBottom = listTop + dd.maxVisibleItems * dd.itemHeight;
                    if (mouseX >= dd.getXPos() && mouseX < dd.getXPos() + dd.m_5711_() &&
                            mouseY >= screenY && mouseY < listBottom) {
                        return dd;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel over the footer band does nothing and reports the event as not handled.
        if (mouseY >= f_96544_ - FOOTER_HEIGHT) return false;
        AbstractWidget target = getExpandedDropdownUnderMouse(mouseX, mouseY);
        // An open list under the mouse takes the wheel itself, so the page does not scroll.
        if (target != null) return target.m_6050_(mouseX, mouseY, delta);
        // Each unit of delta moves the content 25 px; clampScroll keeps the result in range.
        scrollAmount -= delta * SCROLL_SPEED;
        clampScroll();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Turns screen Y into layout Y: at scroll 100 a press at 150 reaches a widget laid out at
        // 250.
        double adjMouseY = mouseY + scrollAmount;
        // Cleared on every press, so a later drag follows a slider only when this press landed on
        // it.
        pressedSlider = null;
        // The panel and expanded dropdowns are tried before everything else, so an open list
        // covering widgets below it gets the press first.
        if (moddedPanel != null && moddedPanel.m_6375_(mouseX, adjMouseY, button)) return true;
        for (Renderable child : f_169369_) {
            if (child instanceof SingleShaderDropdown dd && dd.isExpanded() && dd.m_6375_(mouseX, adjMouseY, button)) {
                return true;
            }
        }
        if (excludeDropdown != null && excludeDropdown.isExpanded() && excludeDropdown.m_6375_(mouseX, adjMouseY, button)) {
            return true;
        }
        // Footer buttons are drawn unscrolled, so they get the raw mouse Y rather than adjMouseY.
        // Only they take clicks in the footer band, not content widgets hidden behind it.
        if (mouseY >= f_96544_ - FOOTER_HEIGHT) {
            for (AbstractWidget w : footerWidgets) {
                if (w.m_6375_(mouseX, mouseY, button)) return true;
            }
            return false;
        }
        // Remaining content widgets are tried in order and the first that accepts wins; a slider
        // hit is recorded for the drag that follows.
        for (Renderable child : f_169369_) {
            if (child instanceof AbstractWidget w && !footerWidgets.contains(w) && w.m_6375_(mouseX, adjMouseY, button)) {
                if (w instanceof AbstractSliderButton slider) pressedSlider = slider;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A left drag that began on the slider moves it, wherever the mouse is.
        if (button == 0 && pressedSlider != null) return pressedSlider.m_7979_(mouseX, mouseY + scrollAmount, button, dragX, dragY);
        // With no captured slider, drags in the footer band go to the default handler with raw
        // coordinates.
        if (mouseY >= f_96544_ - FOOTER_HEIGHT) return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        // Other left drags scroll the content by the drag distance. Drags in the footer band and
        // other buttons go to the default handler.
        if (button == 0) { scrollAmount -= dragY; clampScroll(); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private void renderScrollableContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover checks use layout coordinates, matching the offset applied to the drawing.
        int adjMouseY = (int)(mouseY + scrollAmount);
        int iScroll = (int)scrollAmount;

        // Each frame every dropdown, including those in panel rows, gets the whole-pixel scroll
        // before anything is drawn.
        for (Renderable child : f_169369_) {
            if (child instanceof SingleShaderDropdown dd) {
                dd.scrollOffset = iScroll;
            }
        }
        if (excludeDropdown != null) excludeDropdown.scrollOffset = iScroll;
        if (moddedPanel != null) {
            for (ModdedDimensionsPanel.DimensionRow row : moddedPanel.getRows()) {
                SingleShaderDropdown dd = row.getDropdown();
                if (dd != null) dd.scrollOffset = iScroll;
            }
        }

        for (Renderable child : f_169369_) {
            // Footer widgets are skipped here and drawn later without the offset.
            if (child instanceof AbstractWidget w && !footerWidgets.contains(w)) {
                w.m_88315_(g, mouseX, adjMouseY, partialTick);
            }
        }
        // The panel is drawn after the other widgets, so it lies on top of them.
        if (moddedPanel != null) moddedPanel.render(g, mouseX, adjMouseY, partialTick);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        g.m_280168_().m_85836_();
        // Only content drawn until the matching call below is shifted; the title, footer and
        // scrollbar drawn afterwards stay fixed.
        g.m_280168_().m_85837_(0, -scrollAmount, 0);

        renderScrollableContent(g, mouseX, mouseY, partialTick);

        g.m_280168_().m_85849_();

        String title = "Shader Cycler Config";
        int titleWidth = f_96547_.m_92895_(title);
        int titleX = (f_96543_ - titleWidth) / 2;
        int titleY = 16;
        int padding = 10;

        // The box reaches 10 px past the title on each side and 12 px above it; titleY 16 gives
        // boxY 4, and a 120 px title gives boxW 140.
        int boxX = titleX - padding;
        int boxY = titleY - padding - 2;
        int boxW = titleWidth + padding * 2;
        int boxH = f_96547_.f_92710_ + padding * 2 + 2;

        int darkTint = 0x88000000;

        // The title backdrop is a centre strip and two side strips inset by 4 px, plus four 4x4
        // corner squares, which gives rounded corners. With 9 px font lines the box height is
        // 9 + 2*10 + 2 = 31.
        g.m_280509_(boxX + 4, boxY, boxX + boxW - 4, boxY + boxH, darkTint);
        g.m_280509_(boxX, boxY + 4, boxX + 4, boxY + boxH - 4, darkTint);
        g.m_280509_(boxX + boxW - 4, boxY + 4, boxX + boxW, boxY + boxH - 4, darkTint);
        g.m_280509_(boxX + 2, boxY + 2, boxX + 6, boxY + 6, darkTint);
        g.m_280509_(boxX + boxW - 6, boxY + 2, boxX + boxW - 2, boxY + 6, darkTint);
        g.m_280509_(boxX + 2, boxY + boxH - 6, boxX + 6, boxY + boxH - 2, darkTint);
        g.m_280509_(boxX + boxW - 6, boxY + boxH - 6, boxX + boxW - 2, boxY + boxH - 2, darkTint);

        // The faint copy one pixel down and right is drawn first so the white text sits on top as
        // a shadow.
        g.m_280488_(f_96547_, title, titleX + 1, titleY + 1, 0x33000000);
        g.m_280488_(f_96547_, title, titleX, titleY, 0xFFFFFFFF);

        // A 1 px underline the width of the title, 2 px below the text line.
        int titleLineY = titleY + f_96547_.f_92710_ + 2;
        g.m_280509_(titleX, titleLineY, titleX + titleWidth, titleLineY + 1, 0xFFFFFFFF);

        // Footer buttons are drawn after the content with raw mouse coordinates, so they cover
        // content scrolled beneath them.
        for (AbstractWidget widget : footerWidgets) {
            widget.m_88315_(g, mouseX, mouseY, partialTick);
        }

        drawScrollbar(g);
    }

    private void drawScrollbar(GuiGraphics g) {
        // No bar is drawn while the content fits the view.
        if (contentHeight <= f_96544_ - FOOTER_HEIGHT) return;

        int barX = f_96543_ - SCROLLBAR_WIDTH - SCROLLBAR_PADDING;
        int barY = 0;
        int barH = f_96544_ - FOOTER_HEIGHT;

        g.m_280509_(barX, barY, barX + SCROLLBAR_WIDTH, barY + barH, 0x44000000);

        // The thumb is proportional with a 20 px minimum: a 320 px bar over 640 px of content
        // gives 160 px. At half the scroll limit it sits (320 - 160) * 0.5 = 80 px down.
        double visibleRatio = (double) barH / contentHeight;
        int thumbH = Math.max(20, (int)(barH * visibleRatio));
        double pct = scrollAmount / Math.max(1, contentHeight - (f_96544_ - FOOTER_HEIGHT));
        int thumbY = barY + (int)(pct * (barH - thumbH));

        g.m_280509_(barX, thumbY, barX + SCROLLBAR_WIDTH, thumbY + thumbH, 0x99FFFFFF);
    }

    @Override
    public void m_7379_() {
        // Pending values are written before the inherited handler runs.
        this.saveAndClose();
        super.m_7379_();
    }

    private void saveAndClose() {
        // Values are read from the widgets here; cycle mode and delay were already written when
        // they changed.
        ShaderConfig.enableChatNotifications.set(chatNotificationsCheckbox.m_93840_());
        ShaderConfig.excludedShaders.set(excludeDropdown.getSelectedShaders());
        ShaderConfig.overworldShader.set(overworldShaderDropdown.getSelected());
        ShaderConfig.netherShader.set(netherShaderDropdown.getSelected());
        ShaderConfig.endShader.set(endShaderDropdown.getSelected());
        // A failed save is printed rather than thrown, so the screen still closes.
        saveConfig();
        f_96541_.m_91152_(null);
    }

    private void resetToDefaults() {
        // Cycle mode, delay and exclusions take their spec defaults, while the dimension shaders
        // are forced to "None" and chat notifications to true.
        ShaderConfig.cycleMode.set(ShaderConfig.cycleMode.getDefault());
        ShaderConfig.reloadDelay.set(ShaderConfig.reloadDelay.getDefault());
        ShaderConfig.excludedShaders.set(ShaderConfig.excludedShaders.getDefault());
        ShaderConfig.overworldShader.set("None");
        ShaderConfig.netherShader.set("None");
        ShaderConfig.endShader.set("None");
        ShaderConfig.enableChatNotifications.set(true);
        Map<String, String> dims = DimensionDetection.getMappingsSnapshot();
        // The three vanilla dimensions are skipped because their shaders are held in the
        // ShaderConfig fields set above; every other mapped dimension is set to "None" and saved.
        for (String dim : dims.keySet()) {
            if (dim.equals("minecraft:overworld") || dim.equals("minecraft:the_nether") || dim.equals("minecraft:the_end")) continue;
            DimensionDetection.setMappingAndSave(dim, "None");
        }
    }

    /**
     * Null is ignored and a dropdown already present is not added again.
     */
    public void registerDropdown(SingleShaderDropdown dd) {
        if (dd == null) return;
        if (!this.allDropdowns.contains(dd)) this.allDropdowns.add(dd);
    }

    public void unregisterDropdown(SingleShaderDropdown dd) {
        this.allDropdowns.remove(dd);
    }

    /**
     * A null argument collapses every expanded dropdown; otherwise all but the given one. Only
     * dropdowns in allDropdowns are affected.
     */
    public void closeAllExcept(SingleShaderDropdown except) {
        for (SingleShaderDropdown dd : this.allDropdowns) {
            if (dd == null) continue;
            if (except == null) {
                if (dd.isExpanded()) dd.collapse();
            } else if (dd != except) {
                if (dd.isExpanded()) dd.collapse();
            }
        }
    }

    public void onDropdownOpened(SingleShaderDropdown opened) {
        closeAllExcept(opened);
    }

    private void saveConfig() {
        try { ShaderConfig.SPEC.save(); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Lists entries ending in .zip in any case, and folders that contain a shaders subfolder,
     * keeping the original names. A missing or unreadable folder gives an empty list; "B.zip", a
     * folder "a" with shaders, and "notes.txt" give ["a", "B.zip"].
     */
    private List<String> getAvailableShaders() {
        File dir = new File(mc.f_91069_, "shaderpacks");
        if (!dir.isDirectory()) return Collections.emptyList();
        File[] files = dir.listFiles();
        if (files == null) return Collections.emptyList();

        List<String> result = new ArrayList<>();
        for (File f : files) {
            String name = f.getName();
            String lower = name.toLowerCase();
            if (lower.endsWith(".zip")) {
                result.add(name);
            } else if (f.isDirectory()) {
                File shaders = new File(f, "shaders");
                if (shaders.exists() && shaders.isDirectory()) result.add(name);
            }
        }
        result.sort(String.CASE_INSENSITIVE_ORDER);
        return result;
    }

    /**
     * Resets the value to "None" when options do not contain it; a value already offered is left
     * as it is.
     */
    private void validateShader(ForgeConfigSpec.ConfigValue<String> config, List<String> options) {
        String current = config.get();
        if (!options.contains(current)) {
            config.set("None");
        }
    }
}
