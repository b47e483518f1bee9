/*
 * Mod entry point that registers the client config and a config screen, binds one key that cycles
 * shader packs and one that opens the config screen, and hooks input and tick events. Holding the
 * cycle key switches once, because the keyboard release handler, the mouse button handler and the
 * per-tick polling share the keyPressed latch. Each cycle rescans the pack list and drops
 * configured exclusions. Then, on one background thread, it rewrites shaderPack in
 * oculus.properties, waits the configured delay and has the main thread reload. On the first tick
 * the current pack is checked against the same filtered list and replaced through applyShader if
 * it isn't allowed.
 */
package com;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

@Mod("shadercycler")
public class ShaderSwitcher {
    private static final Minecraft mc = Minecraft.m_91087_();

    /* ---------------------------------------------------------------------------------------------
     * Async IO to keep FS work off the tick thread
     * --------------------------------------------------------------------------------------------- */
    private static final ExecutorService IO_EXEC = Executors.newSingleThreadExecutor(r -> {
        // A single daemon thread: property rewrites run one at a time in submission order, and the
        // thread doesn't keep the JVM alive at exit.
        Thread t = new Thread(r, "shadercycler-switcher-io");
        t.setDaemon(true);
        return t;
    });
    /* ---------------------------------------------------------------------------------------------
     * Keybindings
     * --------------------------------------------------------------------------------------------- */
    private final KeyMapping cycleShaderKey;
    private final KeyMapping openConfigKey;
    /**
     * Sorted pack names without "None", rebuilt by loadShaders before each use.
     */
    private final List<String> shaderList = new ArrayList<>();
    /**
     * Refreshed from ShaderConfig.excludedShaders before each use, so edits to the config take
     * effect on the next cycle.
     */
    private final Set<String> excludedSet = new HashSet<>();
    /**
     * Set when a cycle fires and cleared on release, so one hold produces one switch.
     */
    private boolean keyPressed = false;
    private boolean firstTickDone = false;

    public ShaderSwitcher() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ShaderConfig.SPEC);
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory(
                (mc, parent) -> new ShaderConfigScreen()
            )
        );

        // Defaults: Left Alt cycles shaders, U opens the config screen
        this.cycleShaderKey = new KeyMapping(
            "key.shadercycler.cycle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.category.shadercycler"
        );
        this.openConfigKey = new KeyMapping(
            "key.shadercycler.open_config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_U,
            "key.category.shadercycler"
        );

        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::registerKeybinds);

        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Passes null to m_91152_ when the config screen is already current and a new screen
     * otherwise, so the same key both opens and closes it.
     */
    private void toggleConfigScreen() {
        if (mc.f_91080_ instanceof ShaderConfigScreen) {
            mc.m_91152_(null);
        } else {
            mc.m_91152_(new ShaderConfigScreen());
        }
    }


    /**
     * A missing or unreadable file yields "Internal None", which the startup check then finds
     * outside the allowed list unless a pack has that name.
     */
    private String getCurrentShaderFromProperties() {
        Path configFile = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
        Properties props = new Properties();

        try (FileInputStream fis = new FileInputStream(configFile.toFile())) {
            props.load(fis);
            return props.getProperty("shaderPack", "Internal None");
        } catch (IOException e) {
            e.printStackTrace();
            return "Internal None";
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Event registration
     * --------------------------------------------------------------------------------------------- */
    private void clientSetup(FMLClientSetupEvent event) {
        DimensionDetection.init();
    }

    private void registerKeybinds(RegisterKeyMappingsEvent event) {
        event.register(this.cycleShaderKey);
        event.register(this.openConfigKey);
    }

    /* ---------------------------------------------------------------------------------------------
     * Input handling
     * --------------------------------------------------------------------------------------------- */
    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // Ignore key input while chat is open
        if (mc.f_91080_ instanceof ChatScreen) {
            return;
        }

        // Only releases are handled here; presses are picked up by the polling in onClientTick, so
        // this path just resets the latch.
        if (event.getAction() == GLFW.GLFW_RELEASE && this.cycleShaderKey.m_90832_(event.getKey(), event.getScanCode())) {
            // Key released: allow the next press to cycle again
            keyPressed = false;
        }
    }

    @SubscribeEvent
    public void onMouseInput(InputEvent.MouseButton event) {
        // Don't handle mouse clicks while chat screen is open
        if (mc.f_91080_ instanceof ChatScreen) {
            return;
        }

        // Handles a cycle key bound to a mouse button with the same latch rule as the tick
        // polling.
        if (event.getAction() == GLFW.GLFW_PRESS && this.cycleShaderKey.m_90830_(event.getButton())) {
            if (!keyPressed) {
                keyPressed = true;
                handleInput();
            }
        } else if (event.getAction() == GLFW.GLFW_RELEASE && this.cycleShaderKey.m_90830_(event.getButton())) {
            keyPressed = false;
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Tick: validate startup shader & keys
     * --------------------------------------------------------------------------------------------- */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; handling END alone runs this logic once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Startup validation (runs once)
        if (!this.firstTickDone) {
            // Set before the task is queued, so the startup check is queued once even though it
            // runs later.
            this.firstTickDone = true;

            // Queued onto the main thread and run after this handler returns.
            mc.execute(() -> {
                loadShaders();
                this.excludedSet.clear();
                this.excludedSet.addAll(ShaderConfig.excludedShaders.get());

                String currentShader = getCurrentShaderFromProperties();

                List<String> allowed = this.shaderList.stream()
                    .filter(shader -> !this.excludedSet.contains(shader))
                    .toList();

                // DO NOT fallback if shaders are disabled
                if ("OFF".equalsIgnoreCase(currentShader)) {
                    return; // skip all validation and fallback logic
                }

                if (!allowed.contains(currentShader)) {
                    // The fallback is the first allowed pack, alphabetically first because
                    // loadShaders keeps ShaderListLoader's order: packs [A.zip, B] with A.zip
                    // excluded and current A.zip give B. If every pack is excluded, "Internal
                    // None" is written.
                    String fallback = allowed.isEmpty() ? "Internal None" : allowed.get(0);
                    if (mc.f_91074_ != null && ShaderConfig.enableChatNotifications.get()) {
                        mc.f_91074_.m_5661_(
                            Component.m_237113_("§cStartup shader '" + currentShader + "' excluded/invalid. "
                                + "Switching to: §e" + fallback), false);
                    }
                    applyShader(fallback, "ShaderCycler startup fallback");
                }
            });
        }

        if (!(mc.f_91080_ instanceof ChatScreen)) {
            // Only while chat is closed, so typing the bound letter in chat doesn't open the
            // screen.
            if (this.openConfigKey.m_90859_()) {
                // Toggle the ShaderConfigScreen
                toggleConfigScreen();
            }
        }

        // Main key handling for shader cycling
        if (this.cycleShaderKey.m_90857_()) {
            if (!keyPressed) {
                keyPressed = true;
                handleInput();
            }
        } else {
            // Any tick on which the key isn't held clears the latch, so the next press cycles
            // again.
            keyPressed = false;
        }
        
        // Handle mouse cycle key
        if (mc.f_91080_ == null && mc.f_91074_ != null) {
            InputConstants.Key key = cycleShaderKey.getKey();
            if (key.m_84868_() == InputConstants.Type.MOUSE) {
                int mouseButton = key.m_84873_();
                long window = mc.m_91268_().m_85439_();
                boolean buttonState = GLFW.glfwGetMouseButton(window, mouseButton) == GLFW.GLFW_PRESS;

                if (buttonState && !keyPressed) {
                    keyPressed = true;
                    handleInput();
                } else if (!buttonState && keyPressed) {
                    keyPressed = false;
                }
            }
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Shader application (async write → main-thread Iris reload → optional chat)
     * --------------------------------------------------------------------------------------------- */
    static void applyShader(String shader, String comment) {
        // Work happens on IO_EXEC, not the caller's thread: "Disable Shaders" writes OFF, "None"
        // only posts a chat line and writes nothing, and any other name is written as shaderPack
        // as given.
        IO_EXEC.submit(() -> {
            try {
                Path file = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
                Properties props = new Properties();
                // A read failure is ignored, so props starts empty and the rewritten file then
                // holds only shaderPack; otherwise every loaded key is written back by store.
                try (FileInputStream fis = new FileInputStream(file.toFile())) {
                    props.load(fis);
                } catch (IOException ignored) {}

                if (shader.equalsIgnoreCase("Disable Shaders")) {
                    props.setProperty("shaderPack", "OFF");
                } else if (shader.equalsIgnoreCase("None")) {
                    // Just notify and do nothing else
                    if (ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                        mc.execute(() -> mc.f_91074_.m_5661_(
                            Component.m_237113_("§aDimension switched shader: §eNone"), false));
                    }
                    return;
                } else {
                    props.setProperty("shaderPack", shader);
                }

                try (FileOutputStream fos = new FileOutputStream(file.toFile())) {
                    props.store(fos, comment);
                }

                // Waits reloadDelay milliseconds on the IO thread after writing, so the game keeps
                // running during the pause.
                int configDelay = ShaderConfig.reloadDelay.get();
                if (configDelay > 0) {
                    Thread.sleep(configDelay);
                }

                String displayShader = shader.equalsIgnoreCase("Disable Shaders") ? "Disable Shaders" : shader;

                // The reload and the chat line go through mc.execute so they run on the main
                // thread rather than the IO thread.
                mc.execute(() -> {
                    reloadShaders();
                    if (ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                        mc.f_91074_.m_5661_(
                            Component.m_237113_("§aDimension switched shader: §e" + displayShader), false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, the write included, skips the reload and is reported in chat when
                // notifications are on.
                if (ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                    mc.execute(() -> mc.f_91074_.m_5661_(
                        Component.m_237113_("§cFailed to apply shader: " + e.getMessage()), false));
                }
            }
        });
    }

    /**
     * Cycles only when mc.f_91074_ is set; the chat messages go to that same field.
     */
    private void handleInput() {
        if (mc.f_91074_ != null) switchShader();
    }

    /**
     * Rescans packs and exclusions on the calling thread, then reads, chooses and writes on
     * IO_EXEC using the list captured before submission.
     */
    private void switchShader() {
        loadShaders();
        this.excludedSet.clear();
        this.excludedSet.addAll(ShaderConfig.excludedShaders.get());

        List<String> filteredList = this.shaderList.stream()
            .filter(shader -> !this.excludedSet.contains(shader))
            .collect(Collectors.toList());

        if (filteredList.isEmpty()) {
            if (ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                    Component.m_237113_("§cNo shaders available after exclusions."), false);
            }
            return;
        }

        IO_EXEC.submit(() -> {
            try {
                Path file = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
                Properties props = new Properties();

                // Unlike applyShader, a read failure propagates to the outer catch here, so
                // nothing is written and the error goes to chat.
                try (FileInputStream fis = new FileInputStream(file.toFile())) {
                    props.load(fis);
                }

                // An unknown current pack counts as index 0: with [A, B, C] and current X, forward
                // picks B and reverse picks C.
                String currentShader = props.getProperty("shaderPack", filteredList.get(0));
                int nextIndex;
                int currentIndex = filteredList.indexOf(currentShader);
                if (currentIndex == -1) currentIndex = 0;

                String cycleMode = ShaderConfig.cycleMode.get();

                switch (cycleMode.toLowerCase()) {
                    // Adding the size before the modulo keeps the index non-negative: from 0 with
                    // 3 packs, (0 - 1 + 3) % 3 = 2.
                    case "reverse" -> nextIndex = (currentIndex - 1 + filteredList.size()) % filteredList.size();
                    // Every index is possible, the current one included, so a cycle can land on
                    // the same pack.
                    case "random" -> nextIndex = (int)(Math.random() * filteredList.size());
                    // Any other mode, compared ignoring case, cycles forward with wrap-around.
                    default -> nextIndex = (currentIndex + 1) % filteredList.size();
                }

                String nextShader = filteredList.get(nextIndex);

                props.setProperty("shaderPack", nextShader);

                try (FileOutputStream fos = new FileOutputStream(file.toFile())) {
                    props.store(fos, "Updated by ShaderCycler");
                }

                int delay = ShaderConfig.reloadDelay.get();
                if (delay > 0) {
                    Thread.sleep(delay);
                }

                mc.execute(() -> {
                    // The chat line needs both enableSounds and enableChatNotifications; the
                    // reload runs either way.
                    if (ShaderConfig.enableSounds.get() && ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                        mc.f_91074_.m_5661_(
                            Component.m_237113_("§aShader switched to: §e" + nextShader), false);
                    }
                    reloadShaders();
                });

            } catch (Exception e) {
                e.printStackTrace();
                if (ShaderConfig.enableChatNotifications.get() && mc.f_91074_ != null) {
                    mc.execute(() -> mc.f_91074_.m_5661_(
                        Component.m_237113_("§cError switching shader: " + e.getMessage()), false));
                }
            }
        });
    }

    /* ---------------------------------------------------------------------------------------------
     * Iris reload helper (reflection + fallback)
     * --------------------------------------------------------------------------------------------- */
    static void reloadShaders() {
        // Calls the static reload method of the Iris class through reflection, so there is no
        // compile-time dependency on it; any exception, a missing class included, falls back to
        // mc.f_91060_.m_109818_().
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
            Method reloadMethod = irisClass.getMethod("reload");
            reloadMethod.invoke(null);
        } catch (Exception irisException) {
            try {
                mc.f_91060_.m_109818_();
            } catch (Exception vanillaException) {
                vanillaException.printStackTrace();
            }
        }
    }

    /**
     * Removes "None" so the placeholder entry isn't among the choices for cycling or the startup
     * fallback; the rest keep the case-insensitive sort from ShaderListLoader.
     */
    private void loadShaders() {
        this.shaderList.clear();
        List<String> loadedShaders = ShaderListLoader.loadAvailableShaders();
        loadedShaders.remove("None");
        this.shaderList.addAll(loadedShaders);
    }

}
