/*
 * Handles a player's request to summon or unsummon their villager companion on the server.
 * Summoning first removes the player's ghost villagers and ghost name-tag armor stands. It then
 * refuses while a respawn queue entry exists for the owner, or while a living non-ghost companion
 * is nearby. Otherwise it spawns the companion from the CloudCompanionData snapshot or creates a
 * new one. Unsummoning stops the mod's meme sounds for the player, snapshots a living companion,
 * removes each matching companion, then clears ghosts and name tags. Every search covers the
 * player's bounding box grown by 256 blocks per side, and player persistent data carries the
 * flags, version and snapshot between requests.
 */
package com.fendatec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from Client to Server to summon or unsummon the companion.
 * action 0: Summon
 * action 1: Unsummon
 */
public record SpawnCompanionPayload(int action) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SpawnCompanionPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("fendatec", "spawn_companion")
    );

    /**
     * A single int on the wire. Any value other than 0 or 1 reaches handle but matches neither
     * branch.
     */
    public static final StreamCodec<ByteBuf, SpawnCompanionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, SpawnCompanionPayload::action,
            SpawnCompanionPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs the request on the game thread. A context whose player is not a ServerPlayer does
     * nothing, because the whole body sits inside that check.
     */
    public static void handle(final SpawnCompanionPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                CompoundTag playerData = player.getPersistentData();

                if (payload.action() == 0) { // Summon
                    // Cleared before any check, so a request later refused because the companion
                    // is dead or already present still marks it as not unsummoned.
                    playerData.putBoolean("CompanionUnsummoned", false);
                    
                    // Cleanup existing ghosts and name tags
                    java.util.List<Villager> ghosts = level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(256));
                    // A ghost is recognised by its entity tag plus an OwnerUUID matching the
                    // player, so other players' ghosts nearby stay in place.
                    for (Villager g : ghosts) {
                        if (g.getTags().contains("is_companion_ghost") && player.getUUID().equals(g.getPersistentData().getUUID("OwnerUUID"))) {
                            g.discard();
                        }
                    }
                    java.util.List<net.minecraft.world.entity.decoration.ArmorStand> stands = level.getEntitiesOfClass(net.minecraft.world.entity.decoration.ArmorStand.class, player.getBoundingBox().inflate(256));
                    for (net.minecraft.world.entity.decoration.ArmorStand stand : stands) {
                        // Name-tag stands are matched by the IsCompanionGhostNameTag flag in
                        // persistent data rather than by an entity tag.
                        if (stand.getPersistentData().getBoolean("IsCompanionGhostNameTag") && player.getUUID().equals(stand.getPersistentData().getUUID("OwnerUUID"))) {
                            stand.discard();
                        }
                    }
                    
                    // Check if dead
                    boolean isDead = false;
                    // If loading the saved data or reading an entry throws, the exception is
                    // swallowed and the summon goes on with whatever value isDead had reached.
                    try {
                        com.fendatec.data.CompanionData compData = com.fendatec.data.CompanionData.get(level);
                        // Only the first queue entry owned by this player is examined, because the
                        // break ends the search whether or not its time has passed.
                        for (CompoundTag entry : compData.respawnQueue.values()) {
                            if (player.getUUID().equals(entry.getUUID("OwnerUUID"))) {
                                isDead = true;
                                long respawnTime = entry.getLong("RespawnTime");
                                // While the respawn time is still ahead, the player is told to
                                // wait. Once it has passed, the entry still sets isDead, so the
                                // summon is refused silently. Example: with RespawnTime 12000,
                                // game time 11000 shows the message and game time 13000 shows
                                // none, and both return at the isDead check.
                                if (level.getGameTime() < respawnTime) {
                                    player.sendSystemMessage(Component.literal("☠ Companion is currently dead! Please wait for respawn.").withStyle(ChatFormatting.RED));
                                    // A ghost hologram appears at the player's position unless the
                                    // player has set DisableCompanionGhost.
                                    if (!player.getPersistentData().getBoolean("DisableCompanionGhost")) {
                                        // The dummy is built from the queued VillagerData when
                                        // present and given the owner's UUID. This method does not
                                        // add it to the level; it is only passed to
                                        // spawnGhostHologram with the respawn time.
                                        Villager dummy = new Villager(EntityType.VILLAGER, level);
                                        if (entry.contains("VillagerData")) {
                                            try {
                                                // A snapshot that fails to load leaves the dummy as
                                                // a default villager.
                                                dummy.load(entry.getCompound("VillagerData"));
                                            } catch (Exception ignored) {}
                                        }
                                        dummy.getPersistentData().putUUID("OwnerUUID", player.getUUID());
                                        com.fendatec.events.ModEvents.spawnGhostHologram(level, player.position(), dummy, respawnTime);
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (isDead) return;

                    // Check if companion is already alive in the world
                    if (playerData.getBoolean("HasCompanion")) {
                        // Only consulted when HasCompanion is set. A nearby living companion
                        // without the ghost tag blocks a second summon.
                        boolean foundAlive = false;
                        java.util.List<Villager> list = level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(256));
                        for (Villager v : list) {
                            if (v.isAlive() && v.getPersistentData().getBoolean("IsCompanion") && player.getUUID().equals(v.getPersistentData().getUUID("OwnerUUID"))) {
                                if (!v.getTags().contains("is_companion_ghost")) {
                                    foundAlive = true;
                                    break;
                                }
                            }
                        }
                        if (foundAlive) {
                            player.sendSystemMessage(Component.literal("§eYour companion is already exploring the world! Use 'Locate Companion' in Settings to find them."));
                            return;
                        }
                    }

                    // A missing CompanionVersion reads as 0, so the first summon stores 1. Each
                    // summon that gets this far raises the number by one and stamps it on the new
                    // companion.
                    int newVersion = playerData.getInt("CompanionVersion") + 1;
                    playerData.putInt("CompanionVersion", newVersion);

                    // A saved snapshot takes priority over creating a fresh villager, and the
                    // companion comes back with whatever that snapshot recorded.
                    if (playerData.contains("CloudCompanionData")) {
                        Villager oldCompanion = new Villager(EntityType.VILLAGER, level);
                        oldCompanion.load(playerData.getCompound("CloudCompanionData"));
                        // A snapshot saved at zero health or below is restored to maximum health,
                        // so the companion does not spawn with none.
                        if (oldCompanion.getHealth() <= 0.0f) {
                            oldCompanion.setHealth(oldCompanion.getMaxHealth());
                        }
                        // The snapshot's UUID is replaced, so the spawned entity does not reuse
                        // the UUID stored in the snapshot.
                        oldCompanion.setUUID(java.util.UUID.randomUUID()); // Generate new UUID
                        oldCompanion.getPersistentData().putInt("CompanionVersion", newVersion);
                        // Placed one block east and one block south of the player.
                        oldCompanion.setPos(player.getX() + 1.0, player.getY(), player.getZ() + 1.0);
                        // The snapshot is left as stored here; only the unsummon path or a fresh
                        // creation rewrites it.
                        level.addFreshEntity(oldCompanion);
                        playerData.putBoolean("HasCompanion", true);
                    } else {
                        // EntityType.create can return null. In that case nothing spawns and
                        // HasCompanion is left unchanged, though CompanionVersion has already been
                        // raised.
                        Villager villager = EntityType.VILLAGER.create(level);
                        if (villager != null) {
                            villager.moveTo(player.getX() + 1.0, player.getY(), player.getZ() + 1.0, 0.0f, 0.0f);
                            villager.setCustomName(Component.literal(com.fendatec.util.CompanionNameGenerator.getRandomName()));
                            villager.setCustomNameVisible(true);
                            // New companions start as plains villagers with a random,
                            // always-visible custom name.
                            villager.setVillagerData(villager.getVillagerData().setType(net.minecraft.world.entity.npc.VillagerType.PLAINS));
                            
                            villager.getPersistentData().putBoolean("IsCompanion", true);
                            villager.getPersistentData().putUUID("OwnerUUID", player.getUUID());
                            villager.getPersistentData().putInt("CompanionVersion", newVersion);
                            
                            // The fresh villager is snapshotted into CloudCompanionData before it
                            // is added, so later summons reuse this identity even if it is never
                            // unsummoned.
                            CompoundTag cloudData = new CompoundTag();
                            villager.saveWithoutId(cloudData);
                            playerData.put("CloudCompanionData", cloudData);
                            
                            level.addFreshEntity(villager);
                            playerData.putBoolean("HasCompanion", true);
                        }
                    }
                } else if (payload.action() == 1) { // Unsummon
                    // Set first, so the flag holds even when no companion is found nearby.
                    playerData.putBoolean("CompanionUnsummoned", true);

                    // Stop all custom meme sounds from playing
                    net.minecraft.network.protocol.game.ClientboundStopSoundPacket stopHurtP = new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_player"), net.minecraft.sounds.SoundSource.NEUTRAL);
                    // The stop packets go only to the requesting player's connection and cover the
                    // four meme sound ids in the NEUTRAL source.
                    player.connection.send(stopHurtP);
                    
                    net.minecraft.network.protocol.game.ClientboundStopSoundPacket stopHurtM = new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_monster"), net.minecraft.sounds.SoundSource.NEUTRAL);
                    player.connection.send(stopHurtM);
                    
                    net.minecraft.network.protocol.game.ClientboundStopSoundPacket stopDeath = new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("fendatec", "meme_death"), net.minecraft.sounds.SoundSource.NEUTRAL);
                    player.connection.send(stopDeath);
                    
                    net.minecraft.network.protocol.game.ClientboundStopSoundPacket stopIdle = new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(ResourceLocation.fromNamespaceAndPath("fendatec", "meme_idle"), net.minecraft.sounds.SoundSource.NEUTRAL);
                    player.connection.send(stopIdle);
                    // Every villager with IsCompanion and this owner is removed, ghost or not.
                    // Each gets a puff of 20 particles one block above its feet.
                    java.util.List<Villager> list = level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(256));
                    for (Villager v : list) {
                        if (v.getPersistentData().getBoolean("IsCompanion") && player.getUUID().equals(v.getPersistentData().getUUID("OwnerUUID"))) {
                            // Only living non-ghost companions are snapshotted. If there are
                            // several, each overwrites CloudCompanionData, so the last one in the
                            // list is kept.
                            if (!v.getTags().contains("is_companion_ghost") && v.isAlive()) {
                                CompoundTag cloudData = new CompoundTag();
                                v.saveWithoutId(cloudData);
                                playerData.put("CloudCompanionData", cloudData);
                            }
                            level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF, 
                                           v.getX(), v.getY() + 1.0, v.getZ(), 20, 0.5, 0.5, 0.5, 0.05);
                            v.discard();
                        }
                    }
                    
                    
                    // Cleanup ghosts and name tags on server
                    java.util.List<Villager> ghosts = level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(256));
                    // Ghost villagers without IsCompanion survive the loop above, so this pass
                    // removes them by their tag.
                    for (Villager g : ghosts) {
                        if (g.getTags().contains("is_companion_ghost") && player.getUUID().equals(g.getPersistentData().getUUID("OwnerUUID"))) {
                            g.discard();
                        }
                    }
                    java.util.List<net.minecraft.world.entity.decoration.ArmorStand> stands = level.getEntitiesOfClass(net.minecraft.world.entity.decoration.ArmorStand.class, player.getBoundingBox().inflate(256));
                    for (net.minecraft.world.entity.decoration.ArmorStand stand : stands) {
                        if (stand.getPersistentData().getBoolean("IsCompanionGhostNameTag") && player.getUUID().equals(stand.getPersistentData().getUUID("OwnerUUID"))) {
                            stand.discard();
                        }
                    }
                }
            }
        });
    }
}
