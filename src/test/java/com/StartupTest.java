package com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 5: on the first tick, an excluded or unknown pack gives way to the first allowed one. */
class StartupTest {
    @Test
    void anExcludedStartupPackIsReplacedByTheFirstAllowedPack() throws Exception {
        Game.write("config/shadercycler-client.toml", "[Exclusions]\nexcludedShaders = [\"A.zip\"]\n");
        Game.write("config/oculus.properties", "shaderPack=A.zip\n");
        Game.start("A.zip", "b.zip", "c.zip");
        Game.run("join minecraft:overworld");
        Game.tickUntil(() -> "b.zip".equals(Game.shaderPack()));
        assertTrue(Game.printed().contains("[chat] Startup shader 'A.zip' excluded/invalid. Switching to: b.zip"));
    }
}
