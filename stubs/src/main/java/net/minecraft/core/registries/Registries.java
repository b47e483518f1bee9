// Stand-in for the game's registry keys: the one of the world's dimensions (level stems).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public class Registries {
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = ResourceKey.create("dimension");
}
