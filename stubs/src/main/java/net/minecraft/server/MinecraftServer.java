// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    public interface MenuOpened { void accept(ServerPlayer player, AbstractContainerMenu menu, Component title); }

    public long gameTime;
    public final Path worldDir;
    public final Scoreboard scoreboard = new Scoreboard();
    public MenuOpened menuOpened = (p, m, t) -> {};
    public java.util.function.Consumer<ServerPlayer> playerConnected = p -> {};
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldDir.resolve("data"))));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionDataStorage(worldDir.resolve("DIM-1/data"))));
        // Only a top-level Time is read from an uncompressed level.dat, whereas the game's file is
        // compressed and keeps Time inside a larger Data compound.
        CompoundTag levelData = NbtIo.read(worldDir.resolve("level.dat"));
        if (levelData != null) gameTime = levelData.getLong("Time");
        playerList = new PlayerList(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList getPlayerList() { return playerList; }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public boolean performCommand(ServerPlayer player, String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(player));
            return true;
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
            return false;
        }
    }

    public void onEntityAdded(Entity entity) { updateTracking(); }

    private void updateTracking() {
        for (ServerPlayer p : playerList.getPlayers()) {
            Set<Entity> seen = tracked.computeIfAbsent(p, k -> new HashSet<>());
            // One fixed 80-block radius is used for every entity. Leaving that range fires no
            // StopTracking, whereas the game fires it and sets the range by entity type and view
            // distance.
            seen.removeIf(e -> e.isRemoved() || e.level() != p.level() || e.distanceToSqr(p) > 80 * 80);
            for (Entity e : p.level().entities()) {
                if (e != p && !e.isRemoved() && e.distanceToSqr(p) <= 80 * 80 && seen.add(e)) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
            }
        }
        tracked.keySet().retainAll(playerList.getPlayers());
    }

    public void tickServer() {
        // No ServerTickEvent.Pre or PlayerTickEvent.Pre is posted, though the game fires both
        // before ticking.
        gameTime++;
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer p : playerList.getPlayers()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        updateTracking();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        playerList.saveAll();
        CompoundTag levelData = new CompoundTag();
        levelData.putLong("Time", gameTime);
        NbtIo.write(levelData, worldDir.resolve("level.dat"));
    }
}
