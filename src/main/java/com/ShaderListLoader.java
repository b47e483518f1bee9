package com;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Loads available shaders from the 'shaderpacks' folder in the game directory.
 */
public class ShaderListLoader {

    /**
     * Returns "None" followed by the pack names sorted case-insensitively. The result is never
     * empty: a missing or unreadable folder yields just "None".
     */
    public static List<String> loadAvailableShaders() {
        Minecraft mc = Minecraft.m_91087_();
        File shaderDir = new File(mc.f_91069_, "shaderpacks");
        List<String> shaders = new ArrayList<>();

        // Start with "None" always
        shaders.add("None");

        if (!shaderDir.isDirectory()) {
            return shaders;
        }

        File[] files = shaderDir.listFiles();
        if (files == null) {
            return shaders;
        }

        for (File entry : files) {
            String name = entry.getName();
            // The lowercase copy lets ".ZIP" and ".Zip" match as well.
            String nameLower = name.toLowerCase();

            if (nameLower.endsWith(".zip")) {
                // Zip archive shader packs
                shaders.add(name);
            } else if (entry.isDirectory()) {
                // Folder shader packs with /shaders subfolder inside
                File shadersSubfolder = new File(entry, "shaders");
                // A folder counts as a pack only if it has a "shaders" subfolder. Any other folder
                // or file is skipped.
                if (shadersSubfolder.exists() && shadersSubfolder.isDirectory()) {
                    shaders.add(name);
                }
            }
            // Ignore other files/folders
        }

        // Sort shaders alphabetically ignoring case, keep "None" at top
        List<String> sortedShaders = new ArrayList<>();
        // Only entries after index 0 are sorted, so the leading "None" stays first whatever the
        // case order.
        List<String> actualShaders = new ArrayList<>(shaders.subList(1, shaders.size()));

        Collections.sort(actualShaders, String.CASE_INSENSITIVE_ORDER);

        sortedShaders.add("None");
        sortedShaders.addAll(actualShaders);

        return sortedShaders;
    }
}
