package com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * The game of one test class (each class runs in a JVM of its own), started by the launcher's own
 * code with the mod from target/classes, and driven by the launcher's commands.
 */
final class Game {
    static final Path DIR = tempDir();
    private static final List<String> printed = new CopyOnWriteArrayList<>();
    private static Main launcher;

    /** Files a test wants in place before the mod loads go into DIR first. */
    static void start(String... packs) throws Exception {
        for (String pack : packs) write("shaderpacks/" + pack, "");
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                console.write(b);
                if (b != '\n') line.write(b);
                else {
                    printed.add(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                }
            }
        }, true, "UTF-8"));
        launcher = new Main(DIR);
        launcher.loadMod(Path.of("target/classes"));
    }

    static Minecraft mc() { return launcher.minecraft; }

    static void run(String... commands) {
        for (String command : commands) launcher.run(command);
    }

    /** Ticks until the condition holds, failing after 200 ticks (10 s). */
    static void tickUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) launcher.run("tick");
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** The lines printed since the last clear, such as "[chat] ..." and "[Oculus] ...". */
    static List<String> printed() { return printed; }

    static void clear() { printed.clear(); }

    static void write(String file, String text) {
        try {
            Files.createDirectories(DIR.resolve(file).getParent());
            Files.writeString(DIR.resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String read(String file) {
        try {
            return Files.readString(DIR.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** oculus.properties' shaderPack, or null. */
    static String shaderPack() {
        Properties props = new Properties();
        try {
            props.load(Files.newBufferedReader(DIR.resolve("config/oculus.properties")));
        } catch (IOException e) {
            return null;
        }
        return props.getProperty("shaderPack");
    }

    private static Path tempDir() {
        try {
            return Files.createTempDirectory("game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
