/*
 * Seeds the config file with only a dimension mapping, then loads the mod. One test checks that
 * the defaults are filled in, the mapping is read and the config screen opens from the mods list.
 * It also checks that both keys accept binding. The other test checks that key 85 toggles the
 * screen with no world joined, but does nothing while chat is open.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.ChatScreen;

/** Jobs 1 and 4: loading the mod, and the config screen's key. */
class LoadTest {
    @BeforeAll
    static void start() throws Exception {
        // Written before start, so the mod must load this partial file and add the settings it
        // lacks.
        Game.write("config/shadercycler-client.toml", "[DimensionShaderSwitch]\ndimensionShaderList = [\"mod:aether=Alpha.zip\"]\n");
        Game.start("Alpha.zip");
    }

    @Test
    void loadWritesTheConfigAndRegistersTheScreenTheKeysAndTheMappings() {
        String config = Game.read("config/shadercycler-client.toml");
        assertTrue(config.contains("#Cycle mode: 'loop', 'reverse', or 'random'\n\tcycleMode = \"loop\""), config);
        assertTrue(config.contains("reloadDelay = 0") && config.contains("excludedShaders = []"), config);
        assertEquals("Alpha.zip", DimensionDetection.getMappingsSnapshot().get("mod:aether"));

        Game.run("mods config shadercycler");
        assertInstanceOf(ShaderConfigScreen.class, Game.mc().f_91080_);
        Game.run("esc", "join minecraft:overworld", "tick", "bind key.shadercycler.cycle key 342", "bind key.shadercycler.open_config key 85");
        // None of the commands may print a usage line, so both key names must be accepted by bind.
        assertTrue(Game.printed().stream().noneMatch(line -> line.startsWith("usage")), Game.printed().toString());
    }

    @Test
    void theConfigKeyOpensAndClosesTheScreenButNotFromChat() {
        Game.run("leave", "key 85 down", "key 85 up", "tick");
        assertInstanceOf(ShaderConfigScreen.class, Game.mc().f_91080_);
        Game.run("key 85 down", "key 85 up", "tick");
        assertNull(Game.mc().f_91080_);

        Game.run("chat", "key 85 down", "key 85 up", "tick");
        // Chat stays the open screen after the press.
        assertInstanceOf(ChatScreen.class, Game.mc().f_91080_);
    }
}
