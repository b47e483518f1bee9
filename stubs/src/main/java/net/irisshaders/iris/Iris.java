// Stand-in for Oculus (the Iris shader loader): reload reads the chosen pack from oculus.properties
// and says what it would load; no shaders are compiled here.
package net.irisshaders.iris;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

public class Iris {
    public static void reload() {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("oculus.properties"))) {
            props.load(in);
        } catch (IOException e) {
            // No settings yet: shaders are off.
        }
        String pack = props.getProperty("shaderPack", "").trim();
        Path packs = Minecraft.m_91087_().f_91069_.toPath().resolve("shaderpacks");
        if (pack.isEmpty() || pack.equalsIgnoreCase("OFF")) {
            System.out.println("[Oculus] Shaders are off");
        } else if (Files.exists(packs.resolve(pack))) {
            System.out.println("[Oculus] Loading shader pack: " + pack);
        } else {
            System.out.println("[Oculus] Shader pack not in shaderpacks/: " + pack);
        }
    }
}
