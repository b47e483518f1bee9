/*
 * Starts with one pack, A.zip, in a world of overworld, nether and mod:aether, then waits for
 * aether's mapping to be written. Each test resets oculus.properties to A.zip. The tests move
 * between dimensions with dimension, respawn and rejoin commands, then check oculus.properties,
 * the chat and Oculus lines, and the dimension list in memory and on disk.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 7, 8 and 9: the dimension list's sync, and the shader of each dimension on travel and respawn. */
class DimensionTest {
    private static final String CONFIG = "config/shadercycler-client.toml";

    @BeforeAll
    static void start() throws Exception {
        Game.start("A.zip");
        Game.run("join minecraft:overworld minecraft:the_nether mod:aether");
        Game.tickUntil(() -> Game.read(CONFIG).contains("mod:aether=None"));
    }

    @BeforeEach
    void shadersOn() {
        Game.write("config/oculus.properties", "shaderPack=A.zip\n");
        Game.clear();
    }

    @Test
    void theFirstTickInAWorldBringsTheListInLineWithItsDimensions() {
        ShaderConfig.dimensionShaderList.set(List.of("minecraft:overworld=None", "mod:gone=None", "mod:kept=A.zip", "mod:aether=Disable Shaders"));
        // Leaving and rejoining makes the next first tick sync the list against a world holding
        // overworld, aether and the new mod:new.
        Game.run("leave", "tick", "join minecraft:overworld mod:aether mod:new");
        Game.tickUntil(() -> Game.read(CONFIG).contains("mod:new=None"));
        // mod:gone, which is missing and mapped to None, is dropped, while the missing mod:kept,
        // which names a pack, stays; nether and end are not added.
        Map<String, String> expected = Map.of("minecraft:overworld", "None", "mod:kept", "A.zip", "mod:aether", "Disable Shaders", "mod:new", "None");
        assertEquals(expected, ShaderConfig.getDimensionMapFromConfig());
        // The in-memory snapshot and the saved list must agree.
        assertEquals(expected, DimensionDetection.getMappingsSnapshot());
        // Entries the world still has keep their places in the list.
        assertEquals(List.of("minecraft:overworld=None", "mod:kept=A.zip", "mod:aether=Disable Shaders", "mod:new=None"), ShaderConfig.dimensionShaderList.get());
        assertFalse(Game.read(CONFIG).contains("mod:gone"));
    }

    @Test
    void enteringADimensionAppliesItsShaderAndANewOneIsAnnouncedOnce() {
        ShaderConfig.netherShader.set("Disable Shaders");
        Game.run("dimension minecraft:the_nether");
        Game.tickUntil(() -> Game.printed().contains("[Oculus] Shaders are off"));
        // Disable Shaders writes OFF, which Oculus reports as shaders off.
        assertEquals("OFF", Game.shaderPack());
        assertTrue(Game.printed().contains("[chat] Dimension switched shader: Disable Shaders"));

        // Revisiting mod:brandnew after the overworld must not announce it a second time.
        Game.run("dimension mod:brandnew", "dimension minecraft:overworld", "dimension mod:brandnew", "tick");
        assertEquals(1, Game.printed().stream().filter("[chat] [ShaderCycler] New dimension discovered: mod:brandnew"::equals).count());
        assertTrue(Game.read(CONFIG).contains("mod:brandnew=None"));
    }

    @Test
    void aMappedDimensionAppliesItsMappingAndNoneWritesNothing() {
        DimensionDetection.setMappingAndSave("mod:aether", "Disable Shaders");
        Game.run("dimension mod:aether");
        Game.tickUntil(() -> Game.printed().contains("[Oculus] Shaders are off"));
        assertEquals("OFF", Game.shaderPack());

        Game.write("config/oculus.properties", "shaderPack=A.zip\n");
        DimensionDetection.setMappingAndSave("mod:aether", "None");
        ShaderConfig.overworldShader.set("None");
        Game.clear();
        Game.run("dimension mod:aether", "dimension minecraft:overworld", "tick");
        // None still gives a chat line for each arrival but leaves oculus.properties alone, so
        // A.zip remains.
        assertEquals(List.of("[chat] Dimension switched shader: None", "[chat] Dimension switched shader: None"), Game.printed());
        assertEquals("A.zip", Game.shaderPack());
    }

    @Test
    void respawningInADimensionAppliesItsShader() {
        // Starting from OFF shows that the respawn itself loaded A.zip.
        Game.write("config/oculus.properties", "shaderPack=OFF\n");
        DimensionDetection.setMappingAndSave("mod:aether", "A.zip");
        Game.run("respawn mod:aether");
        Game.tickUntil(() -> Game.printed().contains("[Oculus] Loading shader pack: A.zip"));
        assertEquals("A.zip", Game.shaderPack());
    }
}
