// Stand-in for Forge's FMLPaths: the game's config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config");
    }
}
