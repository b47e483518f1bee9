/*
 * Starts one game with the packs Alpha.zip and beta.zip and a world holding the overworld and
 * mod:aether. Before each test it reopens the config screen with notifications on and loop mode.
 * Most tests click at fixed points of the 854x480 screen and then check the saved config file, or
 * render and read the printed "(x, y) text" lines. The last test drives a ShaderExcludeDropdown
 * directly.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;

/** Job 6: the config screen, clicked where the launcher's 854x480 screen shows its widgets. */
class ConfigScreenTest {
    private static final String CONFIG = "config/shadercycler-client.toml";

    @BeforeAll
    static void start() throws Exception {
        Game.start("Alpha.zip", "beta.zip");
        Game.run("join minecraft:overworld mod:aether");
        // Waits until mod:aether is mapped, so the screen's modded panel has the aether row that
        // the clicks at y 332 reach.
        Game.tickUntil(() -> Game.read(CONFIG).contains("mod:aether=None"));
    }

    @BeforeEach
    void openScreen() {
        // Settings are static and outlive each test in this JVM, so the ones tests change are put
        // back here.
        ShaderConfig.enableChatNotifications.set(true);
        ShaderConfig.cycleMode.set("loop");
        Game.run("mods config shadercycler");
        // Clearing printed lines here leaves only the lines of the running test.
        Game.clear();
    }

    /**
     * Reads the file on disk, so each line passes only once the screen has really written it; a
     * failure prints the whole file.
     */
    private static void assertSaved(String... lines) {
        String config = Game.read(CONFIG);
        for (String line : lines) assertTrue(config.contains(line), line + " in\n" + config);
    }

    @Test
    void theScreenSetsEachSettingAndDoneSavesThem() {
        Game.run("click 400 60", // Cycle Mode: loop -> reverse
                "click 379 86", // Reload Delay at a quarter of the slider
                "click 400 110", // chat notifications off
                "click 400 148", "click 400 208", // Overworld Shader: Alpha.zip
                "click 400 238", "click 400 293", "click 400 238", // exclude beta.zip
                "click 400 332", "click 400 372", // mod:aether: Disable Shaders
                "click 427 460"); // Done
        // LoadTest finds the ShaderConfigScreen in f_91080_ after the same open command, so null
        // here means Done closed it.
        assertNull(Game.mc().f_91080_);
        assertSaved("cycleMode = \"reverse\"", "reloadDelay = 2500", "enableChatNotifications = false",
                "overworldShader = \"Alpha.zip\"", "excludedShaders = [\"beta.zip\"]", "mod:aether=Disable Shaders");
    }

    @Test
    void theWheelAndADragScrollTheContent() {
        Game.run("scroll 400 200 -1", "render");
        assertTrue(Game.printed().stream().anyMatch(line -> line.contains(", 31) Cycle Mode:")), Game.printed().toString());
        Game.clear();
        // The label moves from y 31 to y 51, so a drag of 20 moves the content by exactly 20.
        Game.run("drag 400 200 0 20", "render");
        assertTrue(Game.printed().stream().anyMatch(line -> line.contains(", 51) Cycle Mode:")), Game.printed().toString());
    }

    @Test
    void aDragThatBeginsOnTheSliderMovesItAndNotThePage() {
        Game.run("click 379 86", "drag 427 96 0 10", "render"); // to the middle of the slider
        assertEquals(5000, ShaderConfig.reloadDelay.get());
        // The label still sits at y 82, so the drag changed the value and did not scroll the page.
        assertTrue(Game.printed().contains("  (364, 82) Reload Delay: 5000 ms"), Game.printed().toString());
    }

    @Test
    void inASmallWindowAFooterButtonTakesItsClickOverTheContentBehindIt() {
        // Random is set first so that Reset's return to loop is visible.
        ShaderConfig.cycleMode.set("random");
        Game.mc().f_91080_.m_6575_(Game.mc(), 854, 300); // the window made smaller
        Game.run("click 427 245"); // Reset, over the Excluded Shaders header's place
        assertEquals("loop", ShaderConfig.cycleMode.get());
    }

    @Test
    void resetRestoresTheDefaultsAndEscSavesThem() {
        ShaderConfig.cycleMode.set("random");
        ShaderConfig.endShader.set("Alpha.zip");
        DimensionDetection.setMappingAndSave("mod:aether", "Alpha.zip");
        // Toggling notifications after Reset checks that later edits are saved too, and Esc saves
        // the same way Done does.
        Game.run("click 427 430", "click 400 110", "esc"); // Reset, chat notifications off, Esc
        assertNull(Game.mc().f_91080_);
        assertSaved("cycleMode = \"loop\"", "endShader = \"None\"", "mod:aether=None", "enableChatNotifications = false");
    }

    @Test
    void aSavedShaderWhosePackIsGoneShowsAsNone() {
        ShaderConfig.netherShader.set("gone.zip");
        DimensionDetection.setMappingAndSave("mod:aether", "gone.zip");
        // Reopening makes the screen read the unknown gone.zip values, which render as None; ▼
        // marks a closed dropdown.
        Game.run("mods config shadercycler", "render");
        assertTrue(Game.printed().contains("  (333, 170) Nether Shader: None ▼"), Game.printed().toString());
        assertTrue(Game.printed().contains("  (133, 328) mod:aether: None ▼"), Game.printed().toString());
    }

    @Test
    void openingAPanelDropdownClosesAVanillaOneLeftOpen() {
        Game.run("click 400 200", "click 400 332", "render"); // End Shader, then mod:aether
        // ▲ marks an open dropdown, so exactly one such line means the vanilla dropdown was closed
        // when the panel's opened.
        List<String> open = Game.printed().stream().filter(line -> line.endsWith("▲")).toList();
        assertTrue(open.size() == 1 && open.get(0).contains("mod:aether:"), open.toString());
    }

    @Test
    void excludingNoneClearsTheOthersAndAnEmptySelectionFallsBackToNone() {
        // With a 20-pixel header at y 0, the option rows are 20 pixels tall: None at 30, a.zip at
        // 50, b.zip at 70.
        ShaderExcludeDropdown dropdown = new ShaderExcludeDropdown(null, 0, 0, 200, 20, Component.m_237113_("Excluded"),
                List.of("None", "a.zip", "b.zip"), List.of("a.zip", "gone.zip"));
        // gone.zip is not among the options, so it is dropped from the starting selection.
        assertEquals(List.of("a.zip"), dropdown.getSelectedShaders());
        dropdown.m_6375_(10, 10, 0); // open
        dropdown.m_6375_(10, 70, 0); // b.zip
        // Set.copyOf ignores the order of the selection.
        assertEquals(Set.of("a.zip", "b.zip"), Set.copyOf(dropdown.getSelectedShaders()));
        dropdown.m_6375_(10, 30, 0); // None
        assertEquals(List.of("None"), dropdown.getSelectedShaders());
        dropdown.m_6375_(10, 50, 0); // a.zip
        assertEquals(List.of("a.zip"), dropdown.getSelectedShaders());
        dropdown.m_6375_(10, 50, 0); // a.zip again
        assertEquals(List.of("None"), dropdown.getSelectedShaders());

        // Arrays.asList is used because List.of rejects a null option.
        ShaderExcludeDropdown blank = new ShaderExcludeDropdown(null, 0, 0, 200, 20, Component.m_237113_("Excluded"),
                Arrays.asList("None", null), List.of());
        blank.m_6375_(10, 10, 0); // open
        // The click on the null row is consumed, but the selection stays None.
        assertTrue(blank.m_6375_(10, 50, 0)); // the blank row
        assertEquals(List.of("None"), blank.getSelectedShaders());
    }
}
