// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(ResourceLocation.withDefaultNamespace("the_nether"));
    public final List<String> sounds = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public abstract boolean isClientSide();

    public abstract List<Entity> entities();

    public abstract MinecraftServer getServer();

    public abstract ResourceKey<Level> dimension();

    public long getGameTime() { return getServer().gameTime; }

    public Scoreboard getScoreboard() { return getServer().scoreboard; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public RandomSource getRandom() { return random; }

    /**
     * Fixed at -64 for every dimension, whereas the game takes it from the dimension type, which
     * gives 0 in the Nether.
     */
    public int getMinBuildHeight() { return -64; }

    public BlockState getBlockState(BlockPos pos) { return getServer().getLevel(dimension()).getBlockState(pos); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * Never adds the entity and always returns false in this stub; the game spawns it into the
     * level.
     */
    public boolean addFreshEntity(Entity entity) { return false; }

    public void removeEntity(Entity entity) { entities().remove(entity); }

    public Entity getEntity(int id) {
        for (Entity e : entities()) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Only records the sound's id in sounds; the game plays it to nearby players.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.getLocation().toString());
    }
}
