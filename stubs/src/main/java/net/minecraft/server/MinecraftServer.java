// Stand-in for the game's server: a level for each dimension id, and the registry of those ids.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.LevelStem;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer(List<String> dimensions) {
        for (String id : dimensions) levels.add(new ServerLevel(this, ResourceKey.create(id)));
    }

    public RegistryAccess.Frozen m_206579_() {
        Set<ResourceKey<LevelStem>> stems = new LinkedHashSet<>();
        for (ServerLevel level : levels) stems.add(ResourceKey.create(level.m_46472_().m_135782_().toString()));
        Registry<LevelStem> levelStems = () -> stems;
        return new RegistryAccess.Frozen() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                // Whatever registry key is asked for, this stub returns the dimension ids, unlike
                // the game, which looks the key up.
                return (Registry<E>) levelStems;
            }
        };
    }

    public Iterable<ServerLevel> m_129785_() { return levels; }
}
