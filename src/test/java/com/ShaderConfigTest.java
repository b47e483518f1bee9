/*
 * Calls ShaderConfig's mapping methods directly and checks the list and the file. A put saves at
 * once, appends new keys and turns any none into None. ensureVanillaEntries appends only the
 * vanilla entries that are missing. Parsing trims, splits at the first =, skips entries with no =
 * or an empty key, and turns an empty value or one holding None into None.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 10: ShaderConfig's mapping calls. */
class ShaderConfigTest {
    private static final String CONFIG = "config/shadercycler-client.toml";

    @Test
    void mappingCallsSaveAtOnce() throws Exception {
        Game.start();
        ShaderConfig.dimensionShaderList.set(List.of("mod:a=x.zip"));
        ShaderConfig.putDimensionMapping("mod:b", " none ");
        assertTrue(Game.read(CONFIG).contains("[\"mod:a=x.zip\", \"mod:b=None\"]"), Game.read(CONFIG));

        ShaderConfig.removeDimensionMapping("mod:a");
        assertFalse(Game.read(CONFIG).contains("mod:a"));

        ShaderConfig.putDimensionMapping("minecraft:the_end", "y.zip");
        ShaderConfig.ensureVanillaEntries();
        // the_end keeps y.zip and its place; only overworld and nether are appended.
        assertEquals(List.of("mod:b=None", "minecraft:the_end=y.zip", "minecraft:overworld=None", "minecraft:the_nether=None"),
                ShaderConfig.dimensionShaderList.get());
        assertTrue(Game.read(CONFIG).contains("minecraft:the_nether=None"));
    }

    @Test
    void parsingAndSerialisingTrimAndTurnEveryNoneIntoNone() {
        LinkedHashMap<String, String> map = ShaderConfig.parseDimensionShaderList(
                List.of(" mod:a = Foo.zip ", "no-equals", "=x", "mod:b=Internal None", "mod:c=", "mod:d=a=b"));
        assertEquals("{mod:a=Foo.zip, mod:b=None, mod:c=None, mod:d=a=b}", map.toString());

        map.put("mod:e", " NONE ");
        map.put("mod:f", null);
        assertEquals(List.of("mod:a=Foo.zip", "mod:b=None", "mod:c=None", "mod:d=a=b", "mod:e=None", "mod:f=None"),
                ShaderConfig.serializeDimensionShaderMap(map));
    }
}
