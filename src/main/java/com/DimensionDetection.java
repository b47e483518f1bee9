/*
 * Keeps an ordered map from dimension key to shader name on the client, mirrors it into
 * ShaderConfig's dimensionShaderList, and writes the chosen shader into a properties file when the
 * player changes dimension or respawns. init loads the map and registers the class on the Forge
 * bus. onClientTick queues one background refresh each time f_91073_ becomes non-null: reload the
 * config, merge registry keys and discovered keys, then save. The dimension handlers take the
 * three vanilla keys from their own config values and every other key from the map, adding unknown
 * keys as "None". File work runs on one daemon thread, chat messages and the reload are handed
 * back through execute, and every map access synchronizes on the map itself.
 */
package com;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "shadercycler", value = Dist.CLIENT)
public class DimensionDetection {

    // Maintained dimension -> shader mapping (in-memory). Persisted to Forge config via ShaderConfig
    private static final LinkedHashMap<String, String> dimensionMap = new LinkedHashMap<>();
    /**
     * Keys already announced as discovered. Set.add returns false for a repeat, and nothing shown
     * clears the set, so each key is announced at most once while the game runs.
     */
    private static final Set<String> notifiedThisSession = Collections.synchronizedSet(new HashSet<>());
    /**
     * Every key ever passed to syncDimensionRegistry, never pruned here. onDimensionChange uses it
     * to add registry dimensions without a discovery message.
     */
    private static final Set<String> forgeKnownDimensions = Collections.synchronizedSet(new HashSet<>());
    /**
     * A single worker runs config syncs and property-file writes one at a time in submit order, so
     * two quick shader changes write the file in the order they happened. It is a daemon thread so
     * it does not keep the JVM alive.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "shadercycler-dim-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set by init so that a second call does nothing.
     */
    private static volatile boolean initialized = false;

    /**
     * Cleared whenever onClientTick sees f_91073_ null, so each later join triggers exactly one
     * refresh.
     */
    private static volatile boolean didInitialSync = false;
    /**
     * Keys that bypass dimensionMap; their shaders come from the dedicated ShaderConfig values.
     */
    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";

    // --------------------------
    // Initialization / config
    // --------------------------
    public static void init() {
        if (initialized) return;
        initialized = true;
        // Load persisted mappings from ShaderConfig (ForgeConfigSpec)
        loadFromConfig();
        // Register event handler on the Forge event bus (client side only)
        MinecraftForge.EVENT_BUS.register(DimensionDetection.class);
    }

    /**
     * Replaces the whole map with the config list, so unsaved in-memory entries are lost. Entries
     * without '=' are skipped, and the limit of 2 keeps later '=' in the value: "a:b=x=y" gives
     * key "a:b", value "x=y". Keys and values are not trimmed.
     */
    public static void loadFromConfig() {
        synchronized (dimensionMap) {
            dimensionMap.clear();

            // Read values from Forge config
            List<? extends String> list = ShaderConfig.dimensionShaderList.get();
            for (String entry : list) {
                if (!entry.contains("=")) continue;
                String[] parts = entry.split("=", 2);
                dimensionMap.put(parts[0], parts[1]);
            }
        }
    }


    /**
     * Copies the entries under the lock, then sets and saves outside it, so the disk write does
     * not hold up map users. Insertion order of the LinkedHashMap becomes list order.
     */
    public static void saveToConfig() {
        List<String> list = new ArrayList<>();
        synchronized (dimensionMap) {
            for (var e : dimensionMap.entrySet()) {
                list.add(e.getKey() + "=" + e.getValue());
            }
        }
        ShaderConfig.dimensionShaderList.set(list);
        ShaderConfig.SPEC.save();
    }

    // --------------------------
    // Registry loading (Forge API)
    // --------------------------
    public static List<String> loadForgeDimensions() {
        // This returns an empty list when f_91073_ or the singleplayer server is null, or on any
        // exception. With an empty list, syncDimensionRegistry drops every mapping still set to None.
        List<String> result = new ArrayList<>();
        try {
            var mc = Minecraft.m_91087_();

            if (mc.f_91073_ == null)
                return result;
            var server = mc.m_91092_();
            if (server == null) return result;
            // Each LevelStem registry key is turned into the same "namespace:path" string form
            // that the handlers compare against OVERWORLD, NETHER and END.
            Registry<LevelStem> stems = server.m_206579_().m_175515_(Registries.f_256862_);
            for (ResourceKey<LevelStem> key : stems.m_214010_()) {
                result.add(key.m_135782_().toString());
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Takes the union of the keys of every level from m_92092_ and the key from f_91073_. The
     * LinkedHashSet drops duplicates and keeps first-seen order. Each source has its own catch, so
     * a failure in the first still lets the second contribute; if both fail the list is empty.
     */
    public static List<String> listAvailableDimensions() {
        var mc = Minecraft.m_91087_();
        Set<String> found = new LinkedHashSet<>();
        try {
            var server = mc.m_91092_();
            if (server != null) {
                for (ServerLevel sl : server.m_129785_()) {
                    ResourceKey<Level> rk = sl.m_46472_();
                    if (rk != null) found.add(rk.m_135782_().toString());
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            if (mc.f_91073_ != null) {
                var dim = mc.f_91073_.m_46472_();
                if (dim != null) found.add(dim.m_135782_().toString());
            }
        } catch (Throwable ignored) {
        }


        // Convert set -> list and return
        return new ArrayList<>(found);
    }

    // Merge Forge registry keys into our mapping.
    // - Add new dims with "None"
    // - Preserve user mappings for existing dims
    // - Remove dims no longer in the registry unless the user assigned a shader
    public static void syncDimensionRegistry(Collection<String> forgeDims) {
        // Example: map {a=None, b=X, c=None} with forgeDims [a, d] becomes {a=None, b=X, d=None}.
        // c is gone from the registry and unassigned; b survives because it has a shader. "none"
        // in any case counts as unassigned.
        synchronized (dimensionMap) {
            for (String dim : forgeDims) {
                forgeKnownDimensions.add(dim);

                if (!dimensionMap.containsKey(dim)) {
                    dimensionMap.put(dim, "None");
                }
            }

            // Remove stale dims
            dimensionMap.entrySet().removeIf(entry -> {
                String dim = entry.getKey();
                String shader = entry.getValue();

                boolean existsNow = forgeDims.contains(dim);

                // Keep ONLY if:
                // 1) Still exists in Forge
                // 2) OR user explicitly assigned a shader
                boolean userAssigned =
                        shader != null && !shader.equalsIgnoreCase("None");

                return !existsNow && !userAssigned;
            });
        }
    }


    /**
     * Only adds missing keys as "None" and never overwrites or removes, so user choices survive.
     */
    public static void mergeDiscoveredDimensions(Collection<String> discovered) {
        synchronized (dimensionMap) {
            for (String dim : discovered) {
                if (!dimensionMap.containsKey(dim)) {
                    dimensionMap.put(dim, "None");
                }
            }
        }
    }

    // --------------------------
    // Sync with client level
    // --------------------------
    // On the first client tick (END) in a world, refreshes registry and discovered dims and persists them
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase keeps the work to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            didInitialSync = false; // reset for next world/server join
            return;
        }

        if (!didInitialSync) {
            didInitialSync = true;

            // Order matters. Reloading first lets edits in the config file win. Syncing before
            // merging means discovered keys the registry lacks are added after pruning and so
            // survive this pass. Saving last persists the combined result.
            IO_EXECUTOR.submit(() -> {
                loadFromConfig();

                List<String> forgeDims = loadForgeDimensions();
                syncDimensionRegistry(forgeDims);

                List<String> discovered = listAvailableDimensions();
                mergeDiscoveredDimensions(discovered);

                saveToConfig();
            });
        }
    }

    // --------------------------
    // Dimension change handler (chat messages are passed to the client thread)
    // --------------------------
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        ResourceKey<Level> to = event.getTo();
        if (to == null) return;
        String dimName = to.m_135782_().toString();
        Player player = event.getEntity();
        boolean notify = ShaderConfig.enableChatNotifications.get();
        // Vanilla keys ignore any dimensionMap entry for them.
        if (dimName.equals(OVERWORLD) || dimName.equals(NETHER) || dimName.equals(END)) {
            String shader;
            switch (dimName) {
                case OVERWORLD -> shader = ShaderConfig.overworldShader.get();
                case NETHER -> shader = ShaderConfig.netherShader.get();
                case END -> shader = ShaderConfig.endShader.get();
                default -> shader = "None";
            }
            // A null value and any casing of "None" both end here with a chat notice and no file
            // write.
            if (shader == null) shader = "None";
            if (shader.equalsIgnoreCase("None")) {
                if (notify && player != null) {
                    Minecraft.m_91087_().execute(() -> player.m_5661_(Component.m_237113_("§aDimension switched shader: §eNone"), false));
                }
                return;
            }
            applyShaderAsync(shader, player, notify);
            return;
        }

        // Recorded inside the lock so that saving and notifying can run after it is released.
        boolean added = false;
        synchronized (dimensionMap) {
            if (!dimensionMap.containsKey(dimName)) {
                dimensionMap.put(dimName, "None");
                added = true;
            }
        }
        // Registry-known keys are added silently and left unsaved until the next saveToConfig.
        // Only keys the registry never reported are saved and announced.
        if (added && !forgeKnownDimensions.contains(dimName)) {
            saveToConfig();
            notifyPlayerOnce(event, "New dimension discovered: " + dimName, notify);
        }


        String shader;
        // Re-read under the lock; a key added just above yields "None".
        synchronized (dimensionMap) {
            shader = dimensionMap.get(dimName);
        }
        if (shader == null || shader.equalsIgnoreCase("None")) {
            if (notify && player != null) {
                Minecraft.m_91087_().execute(() -> player.m_5661_(Component.m_237113_("§aDimension switched shader: §eNone"), false));
            }
            return;
        }
        applyShaderAsync(shader, player, notify);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Same resolution as onDimensionChange. An unknown non-vanilla key is added and saved
        // without any discovery message. Calling saveToConfig while holding the lock works because
        // Java monitors are reentrant.
        Player player = event.getEntity();
        if (player == null) return;

        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        if (dim == null) return;

        String dimName = dim.m_135782_().toString();
        boolean notify = ShaderConfig.enableChatNotifications.get();

        if (dimName.equals(OVERWORLD) || dimName.equals(NETHER) || dimName.equals(END)) {
            String shader;
            switch (dimName) {
                case OVERWORLD -> shader = ShaderConfig.overworldShader.get();
                case NETHER -> shader = ShaderConfig.netherShader.get();
                case END -> shader = ShaderConfig.endShader.get();
                default -> shader = "None";
            }

            if (shader == null) shader = "None";

            if (shader.equalsIgnoreCase("None")) {
                if (notify && player != null) {
                    Minecraft.m_91087_().execute(() -> player.m_5661_(
                            Component.m_237113_("§aDimension switched shader: §eNone"), false));
                }
                return;
            }

            applyShaderAsync(shader, player, notify);
            return;
        }

        synchronized (dimensionMap) {
            if (!dimensionMap.containsKey(dimName)) {
                dimensionMap.put(dimName, "None");
                saveToConfig();
            }
        }

        String shader;
        synchronized (dimensionMap) {
            shader = dimensionMap.get(dimName);
        }

        if (shader == null || shader.equalsIgnoreCase("None")) {
            if (notify && player != null) {
                Minecraft.m_91087_().execute(() -> player.m_5661_(
                        Component.m_237113_("§aDimension switched shader: §eNone"), false));
            }
            return;
        }

        applyShaderAsync(shader, player, notify);
    }

    /**
     * The key is recorded even when notify is false, so turning notifications on later will not
     * announce it. The message goes to f_91074_ rather than the event's player.
     */
    private static void notifyPlayerOnce(PlayerEvent.PlayerChangedDimensionEvent event, String message, boolean notify) {
        Player player = event.getEntity();
        if (player == null) return;
        String dim = event.getTo().m_135782_().toString();
        if (notifiedThisSession.add(dim)) {
            Minecraft.m_91087_().execute(() -> {
                if (notify && Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("[ShaderCycler] " + message), false);
                }
            });
        }
    }

    /**
     * Existing properties are loaded first so that only shaderPack changes; if loading throws, the
     * file is still rewritten from whatever was read.
     */
    private static void applyShaderAsync(String shaderName, Player player, boolean notify) {
        IO_EXECUTOR.submit(() -> {
            try {
                Path configPath = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
                Properties props = new Properties();
                if (Files.exists(configPath)) {
                    try (FileInputStream in = new FileInputStream(configPath.toFile())) {
                        props.load(in);
                    } catch (Exception ignored) {
                    }
                }

                // "Disable Shaders" (any case) writes "OFF", "None" writes an empty value, and any
                // other name is written as given.
                if (shaderName.equalsIgnoreCase("Disable Shaders")) {
                    props.setProperty("shaderPack", "OFF");
                } else if (shaderName.equalsIgnoreCase("None")) {
                    props.setProperty("shaderPack", "");
                } else {
                    props.setProperty("shaderPack", shaderName);
                }

                try (FileOutputStream out = new FileOutputStream(configPath.toFile())) {
                    props.store(out, "ShaderCycler auto-applied shader for dimension");
                }


                // The delay (0 to 10000 ms by the config range) sleeps the worker itself, so
                // queued tasks wait too. An interrupt simply ends the wait early.
                int delay = ShaderConfig.reloadDelay.get();
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {
                    }
                }

                // Both arms yield the same text apart from case: "disable shaders" is shown as
                // "Disable Shaders".
                String displayName = shaderName.equalsIgnoreCase("Disable Shaders") ? "Disable Shaders" : shaderName;
                // The notice and ShaderSwitcher.reloadShaders run on the client thread, after the
                // file is written and the delay has passed.
                Minecraft.m_91087_().execute(() -> {
                    if (notify && player != null) {
                        player.m_5661_(Component.m_237113_("§aDimension switched shader: §e" + displayName), false);
                    }
                    ShaderSwitcher.reloadShaders();
                });

            } catch (Exception e) {
                // Any failure, including the file write, is printed and then reported in chat with
                // the exception message.
                e.printStackTrace();

                Minecraft.m_91087_().execute(() -> {
                    if (notify && player != null) {
                        player.m_5661_(Component.m_237113_("§cFailed to apply shader: " + e.getMessage()), false);
                    }
                });
            }
        });
    }

    /**
     * A null shader is stored as "None", and the whole map is saved, not just this entry.
     */
    public static void setMappingAndSave(String dim, String shader) {
        synchronized (dimensionMap) {
            dimensionMap.put(dim, shader == null ? "None" : shader);
        }
        saveToConfig();
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it freely without affecting the
     * live map.
     */
    public static Map<String, String> getMappingsSnapshot() {
        synchronized (dimensionMap) {
            return new LinkedHashMap<>(dimensionMap);
        }
    }
}
