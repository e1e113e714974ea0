// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public final List<String> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = dataStorage;
    }

    @Override
    public boolean isClientSide() { return false; }

    @Override
    public List<Entity> entities() { return entities; }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    /**
     * Unset positions read as stone below y 64 and as air from 64 up, instead of real world
     * terrain.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState()); }

    /**
     * The state is stored with no neighbor updates, client sync or block events, unlike the game.
     */
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        server.onEntityAdded(entity);
        return true;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (e.getType() == type && filter.test((T) e)) out.add((T) e);
        return out;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }

    /**
     * This only records a description in the particles list and returns count, whereas the game
     * sends packets to nearby players and returns how many received them.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(type.getType() + " x" + count);
        return count;
    }

    public void tick() {
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved() || e.level() != this) continue;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
            if (!e.isRemoved()) e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(e -> e.isRemoved() && !(e instanceof ServerPlayer));
    }
}
