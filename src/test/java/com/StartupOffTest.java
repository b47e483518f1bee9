/*
 * With shaderPack=OFF set before start and a pack present, three ticks in a world keep OFF and
 * print no chat line, so the startup check does not replace OFF.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 5: shaders turned off are left off by the startup check. */
class StartupOffTest {
    @Test
    void shadersTurnedOffAreLeftOff() throws Exception {
        Game.write("config/oculus.properties", "shaderPack=OFF\n");
        Game.start("A.zip");
        Game.run("join minecraft:overworld", "tick 3");
        assertEquals("OFF", Game.shaderPack());
        assertTrue(Game.printed().stream().noneMatch(line -> line.startsWith("[chat]")), Game.printed().toString());
    }
}
