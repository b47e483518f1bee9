/*
 * Lays out a pack folder c that holds a shaders folder, a folder without one, two zips in mixed
 * case and a text file, then starts on A.ZIP. Each test presses the cycle key (342) or a bound
 * mouse button and reads the chat line, the Oculus line and oculus.properties. Mode and exclusions
 * are reset before each test, because static settings outlive a test in this JVM.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: cycling the shader pack by key and by mouse button, and the rules they rest on. */
class CycleTest {
    @BeforeAll
    static void start() throws Exception {
        Game.write("shaderpacks/c/shaders/final.fsh", "");
        Game.write("shaderpacks/notapack/readme.txt", "");
        Game.write("config/oculus.properties", "shaderPack=A.ZIP\n");
        Game.start("b.zip", "A.ZIP", "notes.txt");
        // Ticking past the first tick lets the startup check run before any test; A.ZIP is
        // allowed, so it changes nothing.
        Game.run("join minecraft:overworld", "tick 2");
    }

    @BeforeEach
    void defaults() {
        ShaderConfig.cycleMode.set("loop");
        ShaderConfig.excludedShaders.set(List.of());
        // The extra keep=me line lets a test check that the mod rewrites only shaderPack.
        Game.write("config/oculus.properties", "shaderPack=A.ZIP\nkeep=me\n");
        Game.clear();
    }

    /** Presses and releases the cycle key; returns the chat line it gave. */
    private static String cycle(String pressed, String released) {
        Game.run(pressed);
        Game.tickUntil(() -> Game.printed().stream().anyMatch(line -> line.startsWith("[chat]")));
        // The key stays down for three more ticks before release, so a second cycle from the held
        // key would show up as extra lines.
        Game.run("tick 3", released, "tick");
        return Game.printed().stream().filter(line -> line.startsWith("[chat]")).findFirst().get();
    }

    @Test
    void theCycleKeyWritesTheNextPackAndHasOculusReloadOncePerPress() {
        assertEquals("[chat] Shader switched to: b.zip", cycle("key 342 down", "key 342 up"));
        assertEquals("b.zip", Game.shaderPack());
        assertTrue(Game.read("config/oculus.properties").contains("keep=me"));
        // The whole output is exactly these two lines, so the press gave one switch and one
        // reload.
        assertEquals(List.of("[chat] Shader switched to: b.zip", "[Oculus] Loading shader pack: b.zip"), Game.printed());
    }

    @Test
    void aCycleKeyBoundToAMouseButtonCyclesOncePerPress() {
        Game.run("bind key.shadercycler.cycle mouse 3");
        try {
            assertEquals("[chat] Shader switched to: b.zip", cycle("mouse 3 down", "mouse 3 up"));
            assertEquals(2, Game.printed().size(), Game.printed().toString());
            Game.clear();
            assertEquals("[chat] Shader switched to: c", cycle("mouse 3 down", "mouse 3 up"));
        } finally {
            // The binding is restored even on failure, since later tests in this JVM press key
            // 342.
            Game.run("bind key.shadercycler.cycle key 342");
        }
    }

    @Test
    void packsAreZipsInAnyCaseAndFoldersWithShadersSortedIgnoringCaseAfterNone() {
        // None comes first, and the text file and the folder without shaders are left out.
        assertEquals(List.of("None", "A.ZIP", "b.zip", "c"), ShaderListLoader.loadAvailableShaders());
    }

    @Test
    void theCycleOrderFollowsTheModeAndSkipsExcludedPacks() {
        Game.write("config/oculus.properties", "shaderPack=c\n");
        cycle("key 342 down", "key 342 up");
        // The cycle from c wraps to A.ZIP, not to None, so None is not part of the cycle.
        assertEquals("A.ZIP", Game.shaderPack(), "loop wraps round");

        ShaderConfig.cycleMode.set("reverse");
        Game.clear();
        cycle("key 342 down", "key 342 up");
        assertEquals("c", Game.shaderPack(), "reverse wraps round");

        ShaderConfig.cycleMode.set("loop");
        ShaderConfig.excludedShaders.set(List.of("c"));
        Game.write("config/oculus.properties", "shaderPack=b.zip\n");
        Game.clear();
        cycle("key 342 down", "key 342 up");
        // From b.zip the next pack would be c, which is excluded, so the cycle goes on to A.ZIP.
        assertEquals("A.ZIP", Game.shaderPack(), "c is excluded");

        Game.write("config/oculus.properties", "shaderPack=gone.zip\n");
        Game.clear();
        cycle("key 342 down", "key 342 up");
        // gone.zip is treated as A.ZIP, so loop moves on to b.zip.
        assertEquals("b.zip", Game.shaderPack(), "a pack not in the list counts as the first");
    }

    @Test
    void cyclingReportsAMissingPropertiesFileAndNothingLeftAfterExclusions() {
        Game.write("config/oculus.properties", "");
        // Writing first makes sure the file exists, so the delete surely leaves it missing.
        Game.DIR.resolve("config/oculus.properties").toFile().delete();
        assertTrue(cycle("key 342 down", "key 342 up").startsWith("[chat] Error switching shader: "));

        // Excluding all three packs leaves nothing to cycle to.
        ShaderConfig.excludedShaders.set(List.of("A.ZIP", "b.zip", "c"));
        Game.clear();
        assertEquals("[chat] No shaders available after exclusions.", cycle("key 342 down", "key 342 up"));
    }
}
