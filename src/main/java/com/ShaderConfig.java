package com;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The static block builds SPEC once, when the class loads. The ConfigValue fields read values only
 * after Forge has loaded that spec.
 */
public class ShaderConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static ForgeConfigSpec.ConfigValue<String> cycleMode;
    public static ForgeConfigSpec.ConfigValue<Boolean> enableSounds;
    public static ForgeConfigSpec.ConfigValue<Integer> reloadDelay;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> excludedShaders;
    public static ForgeConfigSpec.ConfigValue<Boolean> enableOverworldOverride;
    public static ForgeConfigSpec.ConfigValue<Boolean> enableNetherOverride;
    public static ForgeConfigSpec.ConfigValue<Boolean> enableEndOverride;
    public static ForgeConfigSpec.ConfigValue<String> overworldShader;
    public static ForgeConfigSpec.ConfigValue<String> netherShader;
    public static ForgeConfigSpec.ConfigValue<String> endShader;
    public static ForgeConfigSpec.ConfigValue<Boolean> enableChatNotifications;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> dimensionShaderList;

    static {
        // Each push must be matched by a pop before build. Keys sit under these section names,
        // such as General.reloadDelay.
        BUILDER.push("General");

        cycleMode = BUILDER
                .comment("Cycle mode: 'loop', 'reverse', or 'random'")
                .define("cycleMode", "loop");

        // Forge corrects values outside 0 to 10000 when the config loads.
        reloadDelay = BUILDER
                .comment("Delay in milliseconds before shader reload")
                .defineInRange("reloadDelay", 0, 0, 10000);

        enableSounds = BUILDER
                .comment("Enable sound feedback when switching shaders")
                .define("enableSounds", true);

        enableChatNotifications = BUILDER
                .comment("Enable chat notifications when shaders are switched")
                .define("enableChatNotifications", true);

        BUILDER.pop();

        // ----------------- Exclusions -----------------
        BUILDER.push("Exclusions");

        // The validator only checks that each element is a String.
        excludedShaders = BUILDER
                .comment("List of shader pack filenames to exclude from cycling (case-sensitive, e.g., 'wavy-shader.zip')")
                .defineListAllowEmpty(
                        "excludedShaders",
                        List.of(),
                        (Object o) -> o instanceof String
                );

        BUILDER.pop();

        // ----------------- Dimension switch -----------------
        BUILDER.push("DimensionShaderSwitch");

        enableOverworldOverride = BUILDER
                .comment("Enable dimension-specific shader override for Overworld")
                .define("enableOverworldOverride", false);

        enableNetherOverride = BUILDER
                .comment("Enable dimension-specific shader override for Nether")
                .define("enableNetherOverride", false);

        enableEndOverride = BUILDER
                .comment("Enable dimension-specific shader override for The End")
                .define("enableEndOverride", false);

        overworldShader = BUILDER
                .comment("Shader to apply automatically when entering the Overworld. Use 'None' to disable.")
                .define("overworldShader", "None");

        netherShader = BUILDER
                .comment("Shader to apply automatically when entering the Nether. Use 'None' to disable.")
                .define("netherShader", "None");

        endShader = BUILDER
                .comment("Shader to apply automatically when entering The End. Use 'None' to disable.")
                .define("endShader", "None");

        // The default seeds the three vanilla ids with None. An empty list is also accepted.
        dimensionShaderList = BUILDER
                .comment(
                        "List of dimension=shader mappings. Example: minecraft:overworld=None\n" +
                                "Use 'None' to indicate no shader for that dimension."
                )
                .defineListAllowEmpty(
                        "dimensionShaderList",
                        List.of(
                                "minecraft:overworld=None",
                                "minecraft:the_nether=None",
                                "minecraft:the_end=None"
                        ),
                        (Object o) -> o instanceof String
                );

        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    // Normalize values coming from config to avoid stray whitespace or different None spellings
    private static String normalizeShaderName(String raw) {
        // Example: null, "", "  none " and "Internal None" all become "None". Any other value is
        // only trimmed, so " Foo.zip " becomes "Foo.zip".
        if (raw == null) return "None";
        String t = raw.trim();
        if (t.isEmpty()) return "None";
        if (t.equalsIgnoreCase("none") || t.equalsIgnoreCase("internal none")) return "None";
        return t;
    }

    /**
     * Parse the dimensionShaderList config into a LinkedHashMap<String,String>.
     * Entries are expected in the form: "key=value".
     */
    public static LinkedHashMap<String, String> parseDimensionShaderList(List<? extends String> list) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (list == null) return map;
        for (String s : list) {
            if (s == null) continue;
            int eq = s.indexOf('=');
            // eq <= 0 skips entries with no "=" or with "=" first, which means an empty key. The
            // split is at the first "=", so "a=b=c" maps "a" to "b=c".
            if (eq <= 0) continue; // invalid entry; skip
            String dim = s.substring(0, eq).trim();
            String shader = s.substring(eq + 1).trim();
            // A key made only of spaces is dropped after trimming. A repeated key overwrites the
            // earlier value but keeps the earlier position.
            if (!dim.isEmpty()) {
                map.put(dim, normalizeShaderName(shader));
            }
        }
        return map;
    }

    /**
     * Serialize a LinkedHashMap<String,String> to List<String> suitable for saving into the config.
     * Values are normalized to the "None" token where applicable.
     */
    public static List<String> serializeDimensionShaderMap(Map<String, String> map) {
        // A null map yields an empty list that cannot be modified.
        if (map == null) return List.of();
        return map.entrySet().stream()
                .map(e -> {
                    String shader = normalizeShaderName(e.getValue());
                    return e.getKey() + "=" + shader;
                })
                .collect(Collectors.toList());
    }

    /**
     * Convenience: read the config value and return a map (LinkedHashMap).
     * This deliberately converts the current config value to a map on call.
     */
    public static LinkedHashMap<String, String> getDimensionMapFromConfig() {
        // The value is parsed fresh on every call, so each caller gets its own map.
        List<? extends String> raw = dimensionShaderList.get();
        return parseDimensionShaderList(raw);
    }

    /**
     * Convenience: set a map as the config value.
     * This only sets the ForgeConfigSpec value in memory; it does not write to disk.
     */
    public static void setDimensionMapToConfig(Map<String, String> map) {
        List<String> serialized = serializeDimensionShaderMap(map);
        dimensionShaderList.set(serialized);
    }

    /**
     * Convenience to persist the whole config spec to disk.
     */
    public static void saveSpec() {
        // Save errors are printed, not thrown. The in-memory value set before the call stays in
        // place.
        try {
            SPEC.save();
        } catch (Exception e) {
            // Do not crash on save errors; print stack trace for debugging
            e.printStackTrace();
        }
    }

    // -----------------------
    // Helper convenience APIs
    // -----------------------

    /**
     * Add or update a mapping in the config. Saves automatically.
     */
    public static void putDimensionMapping(String dimension, String shader) {
        // A null or empty dimension does nothing. The key is stored untrimmed here, while parsing
        // trims keys on the next read.
        if (dimension == null || dimension.isEmpty()) return;
        LinkedHashMap<String, String> map = getDimensionMapFromConfig();
        // The round trip through parse and serialize also normalizes every other entry, so the
        // whole list is rewritten.
        map.put(dimension, normalizeShaderName(shader));
        setDimensionMapToConfig(map);
        // Auto-save to disk immediately
        saveSpec();
    }

    /**
     * Remove a mapping from the config. Saves automatically.
     */
    public static void removeDimensionMapping(String dimension) {
        if (dimension == null || dimension.isEmpty()) return;
        LinkedHashMap<String, String> map = getDimensionMapFromConfig();
        // Nothing is saved when the key was not present.
        if (map.remove(dimension) != null) {
            setDimensionMapToConfig(map);
            saveSpec();  // Auto-save when mapping is removed
        }
    }

    /**
     * Ensure there are entries for the three vanilla dimensions (minecraft:overworld,
     * minecraft:the_nether, minecraft:the_end) in the dimension map if they are missing.
     * This will add them with "None" as default values but will NOT overwrite existing entries.
     */
    public static void ensureVanillaEntries() {
        // Saves only if at least one vanilla entry was missing. Existing values, including
        // non-None ones, are left unchanged.
        LinkedHashMap<String, String> map = getDimensionMapFromConfig();
        boolean changed = false;
        if (!map.containsKey("minecraft:overworld")) {
            map.put("minecraft:overworld", "None");
            changed = true;
        }
        if (!map.containsKey("minecraft:the_nether")) {
            map.put("minecraft:the_nether", "None");
            changed = true;
        }
        if (!map.containsKey("minecraft:the_end")) {
            map.put("minecraft:the_end", "None");
            changed = true;
        }
        if (changed) {
            setDimensionMapToConfig(map);

            saveSpec();
        }
    }
}
