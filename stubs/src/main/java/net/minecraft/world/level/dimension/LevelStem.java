// Stand-in for the game's level stem: the entry of one dimension in a world's registry.
package net.minecraft.world.level.dimension;

public final class LevelStem {
}
