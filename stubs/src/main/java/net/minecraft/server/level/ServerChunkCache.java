// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public void broadcastAndSend(Entity entity, Packet packet) {
        // The entity is ignored. Every player in the level gets the packet, not only the ones
        // tracking it.
        for (ServerPlayer p : level.players()) p.connection.send(packet);
    }
}
