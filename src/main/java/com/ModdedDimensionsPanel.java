package com;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The config screen's panel of modded dimensions: one row for each known dimension other than the
 * three vanilla ones, whose shader choice is saved as that dimension's mapping.
 */
public class ModdedDimensionsPanel {
    private static final int HEADING_HEIGHT = 20;
    private static final int ROW_SPACING = 26;

    private final Minecraft mc = Minecraft.m_91087_();
    private final ShaderConfigScreen screen;
    private final int x, y, width, height;
    private final List<DimensionRow> rows = new ArrayList<>();

    public ModdedDimensionsPanel(ShaderConfigScreen screen, int x, int y, int width, int height) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Rows follow the order of the mappings. Each row's dropdown offers None, Disable Shaders and
     * the packs, and is registered with the screen so that opening it closes the others.
     */
    public void rebuildFromConfig() {
        for (DimensionRow row : rows) screen.unregisterDropdown(row.getDropdown());
        rows.clear();

        List<String> options = new ArrayList<>(ShaderListLoader.loadAvailableShaders());
        options.add(1, "Disable Shaders");

        int rowY = y + HEADING_HEIGHT;
        for (Map.Entry<String, String> mapping : DimensionDetection.getMappingsSnapshot().entrySet()) {
            String dim = mapping.getKey();
            if (dim.equals("minecraft:overworld") || dim.equals("minecraft:the_nether") || dim.equals("minecraft:the_end")) continue;
            SingleShaderDropdown dropdown = new SingleShaderDropdown(screen, x, rowY, width, 20,
                    Component.m_237113_(dim), options, mapping.getValue(),
                    choice -> DimensionDetection.setMappingAndSave(dim, choice));
            screen.registerDropdown(dropdown);
            rows.add(new DimensionRow(dropdown));
            rowY += ROW_SPACING;
        }
    }

    public int getHeight() {
        return Math.max(height, HEADING_HEIGHT + rows.size() * ROW_SPACING);
    }

    public List<DimensionRow> getRows() { return rows; }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (DimensionRow row : rows) {
            if (row.getDropdown().m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280488_(mc.f_91062_, "Modded Dimensions", x, y + 4, 0xFFFFFFFF);
        for (DimensionRow row : rows) row.getDropdown().m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * One modded dimension: its dropdown, labelled with the dimension's id.
     */
    public static class DimensionRow {
        private final SingleShaderDropdown dropdown;

        public DimensionRow(SingleShaderDropdown dropdown) {
            this.dropdown = dropdown;
        }

        public SingleShaderDropdown getDropdown() { return dropdown; }
    }
}
