// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Entity state sits in plain fields; this class stores motion and the gravity flag, but its tick
 * never applies them, unlike the game's.
 */
public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed, customNameVisible, invulnerable, noGravity, silent, invisible, glowing, shiftKeyDown;
    private Component customName;
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private final SynchedEntityData entityData = new SynchedEntityData();
    public boolean noPhysics;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }

    /**
     * Always empty here, where the game returns its level's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public DamageSources damageSources() { return new DamageSources(); }

    public SynchedEntityData getEntityData() { return entityData; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getY(double scale) { return y + getBbHeight() * scale; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getBbWidth() { return type.width(); }

    public float getBbHeight() { return type.height(); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        double w = getBbWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB bb) { this.bb = bb; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public double distanceToSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public CompoundTag getPersistentData() { return persistentData; }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    public boolean removeTag(String tag) { return tags.remove(tag); }

    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(Component name) { customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    /**
     * Falls back to the type's plain name, where the game uses its translatable description.
     */
    public Component getName() { return customName != null ? customName : Component.literal(type.name()); }

    public Component getDisplayName() { return getName(); }

    public PlayerTeam getTeam() { return level == null ? null : level.getScoreboard().getPlayersTeam(getStringUUID()); }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets the flag and tells the level nothing; the game's discard also takes the entity out
     * of its level.
     */
    public void discard() { removed = true; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean b) { invulnerable = b; }

    public void setNoGravity(boolean b) { noGravity = b; }

    public void setSilent(boolean b) { silent = b; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean b) { invisible = b; }

    public boolean isCurrentlyGlowing() { return glowing; }

    public void setGlowingTag(boolean b) { glowing = b; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }

    public boolean isSpectator() { return false; }

    /**
     * Always false here; the game checks for a vehicle.
     */
    public boolean isPassenger() { return false; }

    /**
     * Does nothing here; the game sets remaining fire time to zero.
     */
    public void clearFire() {}

    public boolean hurt(DamageSource source, float amount) { return false; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    /**
     * Only counts ticks, with none of the game's base entity updates.
     */
    public void tick() { tickCount++; }

    public Entity changeDimension(DimensionTransition t) {
        Entity moved = this instanceof net.minecraft.world.entity.player.Player ? this : type.create(t.newLevel());
        if (moved != this) {
            moved.load(saveWithoutId(new CompoundTag()));
            discard();
        }
        level.removeEntity(this);
        moved.moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
        t.newLevel().addFreshEntity(moved);
        return moved;
    }

    /**
     * Writes flat PosX, Yaw and boolean-keyed Tags; the game saves Pos and Rotation as lists and
     * Tags as strings, so saves differ.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("PosX", x); tag.putDouble("PosY", y); tag.putDouble("PosZ", z);
        tag.putFloat("Yaw", yRot); tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", Component.Serializer.toJson(customName, registryAccess()));
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invulnerable", invulnerable); tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Silent", silent); tag.putBoolean("Glowing", glowing); tag.putBoolean("Invisible", invisible);
        CompoundTag t = new CompoundTag();
        for (String s : tags) t.putBoolean(s, true);
        tag.put("Tags", t);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        if (tag.contains("UUID")) uuid = tag.getUUID("UUID");
        String name = tag.getString("CustomName");
        customName = name.isEmpty() ? null : Component.Serializer.fromJson(name, registryAccess());
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invulnerable = tag.getBoolean("Invulnerable"); noGravity = tag.getBoolean("NoGravity");
        silent = tag.getBoolean("Silent"); glowing = tag.getBoolean("Glowing"); invisible = tag.getBoolean("Invisible");
        tags.clear();
        tags.addAll(tag.getCompound("Tags").getAllKeys());
        for (String k : List.copyOf(persistentData.getAllKeys())) persistentData.remove(k);
        CompoundTag data = tag.getCompound("NeoForgeData");
        for (String k : data.getAllKeys()) persistentData.put(k, data.get(k).copy());
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}
}
