// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public final ServerLevel source;

    public ClientLevel(ServerLevel source) { this.source = source; }

    @Override
    public boolean isClientSide() { return true; }

    @Override
    public List<Entity> entities() { return source.entities(); }

    /**
     * Returns the server here, whereas Minecraft's ClientLevel returns null.
     */
    @Override
    public MinecraftServer getServer() { return source.getServer(); }

    @Override
    public ResourceKey<Level> dimension() { return source.dimension(); }
}
