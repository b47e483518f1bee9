// Stand-in for the game's level: one dimension of a world.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

public abstract class Level {
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public MinecraftServer m_7654_() { return null; }

    public ResourceKey<Level> m_46472_() { return dimension; }
}
