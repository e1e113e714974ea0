// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server.players;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    private Path file(UUID uuid) { return server.worldDir.resolve("playerdata").resolve(uuid + ".dat"); }

    public ServerPlayer login(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        CompoundTag saved = NbtIo.read(file(uuid));
        ServerLevel level = saved == null ? server.overworld() : server.getLevel(ResourceKey.create(ResourceLocation.parse(saved.getString("Dimension"))));
        ServerPlayer player = new ServerPlayer(server, level, name);
        // A first-time player always starts at a fixed spot rather than the world spawn.
        if (saved != null) player.load(saved);
        else player.moveTo(0.5, 64, 0.5, 0, 0);
        player.setUUID(uuid);
        players.add(player);
        level.addFreshEntity(player);
        server.playerConnected.accept(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Posts no logged-out event, unlike NeoForge.
     */
    public void logout(ServerPlayer player) {
        save(player);
        players.remove(player);
        player.level().removeEntity(player);
    }

    /**
     * Always respawns in the overworld at a fixed spot, ignoring beds and anchors, and posts no
     * respawn event, unlike NeoForge.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getName().getString());
        player.setUUID(old.getUUID());
        player.moveTo(0.5, 64, 0.5, 0, 0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !old.isAlive()));
        players.set(players.indexOf(old), player);
        old.level().removeEntity(old);
        server.overworld().addFreshEntity(player);
        return player;
    }

    private void save(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.putString("Dimension", player.level().dimension().location().toString());
        NbtIo.write(tag, file(player.getUUID()));
    }

    public void saveAll() { players.forEach(this::save); }
}
