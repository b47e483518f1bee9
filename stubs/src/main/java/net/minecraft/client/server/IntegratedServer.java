// Stand-in for the server that runs a singleplayer world inside the client.
package net.minecraft.client.server;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(List<String> dimensions) {
        super(dimensions);
    }
}
