package com.fendatec.events;

import com.fendatec.ai.CompanionCombatGoal;
import com.fendatec.ai.CompanionHoldItemGoal;
import com.fendatec.ai.CompanionPickupItemGoal;
import com.fendatec.ai.FollowOwnerGoal;
import com.fendatec.data.CompanionData;
import com.fendatec.inventory.CompanionInventory;
import com.fendatec.inventory.CompanionMenu;
import com.fendatec.network.EffectSyncPayload;
import com.fendatec.network.SyncCompanionStatePayload;
import com.fendatec.util.CompanionNameGenerator;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Every handler is a static method registered through the annotation, so the class holds no
 * fields; handlers coordinate only through NBT keys such as IsCompanion, OwnerUUID and
 * CompanionVersion, and when one handler reads a key another writes, the result depends on the
 * order NeoForge fires events, not on the order of methods here.
 */
@EventBusSubscriber(modid = "fendatec")
public class ModEvents {

    /**
     * Spawns a first companion only while the player's HasCompanion flag is false, then sends the
     * client whether to show the summon control on every login. Both completed branches set
     * HasCompanion, so later logins skip straight to the sync packet.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.serverLevel();
            CompoundTag playerData = player.getPersistentData();
            if (!playerData.getBoolean("HasCompanion")) {
                // Auto-spawn defaults to true; a missing file, a missing key, or any read or parse
                // error (printed, then swallowed) leaves it true.
                boolean autoSpawn = true;
                try {
                    java.io.File configFile = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("companion_hud.json").toFile();
                    if (configFile.exists()) {
                        try (java.io.FileReader reader = new java.io.FileReader(configFile)) {
                            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                            if (json.has("autoSpawnCompanion")) autoSpawn = json.get("autoSpawnCompanion").getAsBoolean();
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                // With auto-spawn off the player is still marked as having a companion, but as
                // unsummoned, so onPlayerTick returns before its rebuild step and no villager is
                // created for them here.
                if (!autoSpawn) {
                    playerData.putBoolean("HasCompanion", true);
                    playerData.putBoolean("CompanionUnsummoned", true);
                } else {
                    // EntityType.create can return null; then no flag is written, HasCompanion
                    // stays false and the next login tries again.
                    Villager villager = EntityType.VILLAGER.create(level);
                    if (villager != null) {
                        // Scans the 24 cells of a 5×5 square around the player at the player's own
                        // Y, skipping the centre, x from -2 to 2 outer and z from -2 to 2 inner,
                        // and takes the first cell whose foot and head blocks both have empty
                        // collision shapes; the first cell tried is (-2, -2) and both loops break
                        // on a hit. If no cell qualifies the villager spawns exactly on the
                        // player.
                        double targetX = player.getX(); double targetY = player.getY(); double targetZ = player.getZ();
                        boolean foundSafeSpot = false;
                        for (int x = -2; x <= 2; x++) {
                            for (int z = -2; z <= 2; z++) {
                                if (x == 0 && z == 0) continue;
                                // BlockPos.containing floors the coordinates, so a player at x =
                                // 10.7 checks block x = 8 for offset -2, while the chosen target
                                // keeps the fraction, here 8.7.
                                BlockPos checkPos = BlockPos.containing(player.getX() + x, player.getY(), player.getZ() + z);
                                VoxelShape footShape = level.getBlockState(checkPos).getCollisionShape(level, checkPos);
                                VoxelShape headShape = level.getBlockState(checkPos.above()).getCollisionShape(level, checkPos.above());
                                if (footShape.isEmpty() && headShape.isEmpty()) { targetX = player.getX() + x; targetZ = player.getZ() + z; foundSafeSpot = true; break; }
                            }
                            if (foundSafeSpot) break;
                        }
                        villager.moveTo(targetX, targetY, targetZ, 0.0F, 0.0F);
                        String randomName = CompanionNameGenerator.getRandomName();
                        villager.setCustomName(Component.literal(randomName));
                        villager.setCustomNameVisible(true);
                        
                        // Half the time the type is drawn uniformly from every registered villager
                        // type, which can itself land on PLAINS; otherwise it is PLAINS directly.
                        java.util.Random rand = new java.util.Random();
                        if (rand.nextBoolean()) {
                            java.util.List<net.minecraft.world.entity.npc.VillagerType> validTypes = net.minecraft.core.registries.BuiltInRegistries.VILLAGER_TYPE.stream().toList();
                            if (!validTypes.isEmpty()) villager.setVillagerData(villager.getVillagerData().setType(validTypes.get(rand.nextInt(validTypes.size()))));
                        } else villager.setVillagerData(villager.getVillagerData().setType(net.minecraft.world.entity.npc.VillagerType.PLAINS));

                        // One roll picks the profession: below 0.05 (5%) nitwit, 0.05 up to 0.60
                        // (55%) a uniformly drawn real profession, and the remaining 40% keeps the
                        // profession the new villager was created with. A roll of 0.3 takes the
                        // middle branch. Jobless and nitwit companions are the ones
                        // onInteractWithCompanion opens an inventory for instead of trading.
                        float gachaRoll = rand.nextFloat();
                        if (gachaRoll < 0.05f) villager.setVillagerData(villager.getVillagerData().setProfession(net.minecraft.world.entity.npc.VillagerProfession.NITWIT));
                        else if (gachaRoll < 0.60f) {
                            // NONE and NITWIT are filtered out so this branch cannot repeat the 5%
                            // nitwit case or yield a jobless villager; experience is set to 1 only
                            // when a profession is assigned here.
                            java.util.List<net.minecraft.world.entity.npc.VillagerProfession> validProfessions = net.minecraft.core.registries.BuiltInRegistries.VILLAGER_PROFESSION.stream().filter(p -> p != net.minecraft.world.entity.npc.VillagerProfession.NONE && p != net.minecraft.world.entity.npc.VillagerProfession.NITWIT).toList();
                            if (!validProfessions.isEmpty()) { villager.setVillagerData(villager.getVillagerData().setProfession(validProfessions.get(rand.nextInt(validProfessions.size())))); villager.setVillagerXp(1); }
                        }
                        // These two keys are what every other handler checks to recognise a
                        // companion and its owner; they are written before addFreshEntity so
                        // onEntityJoin already sees them when the villager joins and attaches the
                        // companion goals.
                        villager.getPersistentData().putBoolean("IsCompanion", true);
                        villager.getPersistentData().putUUID("OwnerUUID", player.getUUID());
                        level.addFreshEntity(villager);
                        playerData.putBoolean("HasCompanion", true);
                        playerData.putBoolean("CompanionUnsummoned", false);
                    }
                }
            }
            // Worked cases: auto-spawn off gives HasCompanion true and CompanionUnsummoned true,
            // so true; a successful spawn gives false; if creation returned null, HasCompanion is
            // still false, so true.
            boolean uiShouldShowSummon = !playerData.getBoolean("HasCompanion") || playerData.getBoolean("CompanionUnsummoned");
            PacketDistributor.sendToPlayer(player, new SyncCompanionStatePayload(uiShouldShowSummon));
        }
    }

    /**
     * Handles a companion's death at the drops stage: cancelling the event keeps its drops from
     * spawning, and its full saved tag is queued in CompanionData for onServerTick to rebuild 1800
     * ticks (90 seconds at 20 ticks per second) later. The ghost gets the same time as its despawn
     * time, so it vanishes about when the respawn is due.
     */
    @SubscribeEvent
    public static void onVillagerDeath(LivingDropsEvent event) {
        if (event.getEntity() instanceof Villager villager && villager.getPersistentData().getBoolean("IsCompanion")) {
            event.setCanceled(true);
            ServerLevel level = (ServerLevel) villager.level();
            CompanionData data = CompanionData.get(level);
            CompoundTag savedInfo = new CompoundTag();
            savedInfo.putUUID("OwnerUUID", villager.getPersistentData().getUUID("OwnerUUID"));
            long respawnTime = level.getGameTime() + 1800;
            savedInfo.putLong("RespawnTime", respawnTime);
            spawnGhostHologram(level, villager.position(), villager, respawnTime); 
            CompoundTag villagerData = new CompoundTag();
            // saveWithoutId writes the entity's whole state, including its NeoForge persistent
            // data, so the rebuilt villager comes back with IsCompanion, OwnerUUID, its name and
            // its offers.
            villager.saveWithoutId(villagerData);
            savedInfo.put("VillagerData", villagerData);
            // The key is a fresh random UUID, not the owner's, so several pending entries for one
            // owner can coexist; every reader that looks up an owner scans the values instead.
            data.respawnQueue.put(UUID.randomUUID(), savedInfo);
            data.setDirty();
            UUID ownerUUID = villager.getPersistentData().getUUID("OwnerUUID");
            if (ownerUUID != null) {
                ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerUUID);
                if (owner != null) {
                    Component deathMessage;
                    // If secret death message exists, wrap it in a red styled message
                    if (villager.getPersistentData().contains("SecretDeathMessage")) {
                        // SecretDeathMessage is only set by onCompanionIncomingDamage while it
                        // re-applies a player's hit as generic damage; the death then happens
                        // inside that hurt call, so the event's source is the generic one and only
                        // the stored text still names the player.
                        String secretMsg = villager.getPersistentData().getString("SecretDeathMessage");
                        deathMessage = Component.literal("☠ " + secretMsg);
                    } else {
                        deathMessage = Component.literal("☠ ").append(event.getSource().getLocalizedDeathMessage(villager));
                    }
                    // Sent only to the owner and only while they are online on this server;
                    // otherwise no message is produced.
                    owner.sendSystemMessage(deathMessage.copy().withStyle(net.minecraft.ChatFormatting.RED));
                }
            }
        }
    }

    /**
     * Queues a companion that is about to convert into another mob for respawn exactly as a death
     * does. The tag is saved before the companion keys are stripped below, so the queued copy
     * keeps IsCompanion and OwnerUUID while the converting villager stops counting as a companion
     * for every handler here.
     */
    @SubscribeEvent
    public static void onCompanionInfected(net.neoforged.neoforge.event.entity.living.LivingConversionEvent.Pre event) {
        if (event.getEntity() instanceof Villager companion && companion.getPersistentData().getBoolean("IsCompanion")) {
            ServerLevel level = (ServerLevel) companion.level();
            CompanionData data = CompanionData.get(level);
            CompoundTag savedInfo = new CompoundTag();
            savedInfo.putUUID("OwnerUUID", companion.getPersistentData().getUUID("OwnerUUID"));
            long respawnTime = level.getGameTime() + 1800;
            savedInfo.putLong("RespawnTime", respawnTime);
            spawnGhostHologram(level, companion.position(), companion, respawnTime);
            CompoundTag villagerData = new CompoundTag();
            companion.saveWithoutId(villagerData);
            savedInfo.put("VillagerData", villagerData);
            data.respawnQueue.put(UUID.randomUUID(), savedInfo);
            data.setDirty();
            // The outcome only chooses the wording; any outcome other than zombie villager or
            // witch reads "was transformed". The "90 seconds" text matches the 1800-tick delay at
            // 20 ticks per second.
            EntityType<?> outcome = event.getOutcome();
            String reason = "was transformed";
            if (outcome == EntityType.ZOMBIE_VILLAGER) reason = "was infected by a zombie";
            else if (outcome == EntityType.WITCH) reason = "was struck by lightning and turned into a witch";
            UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
            if (ownerUUID != null) {
                ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerUUID);
                if (owner != null) owner.sendSystemMessage(Component.literal("☠ " + companion.getName().getString() + " " + reason + "! Respawning in 90 seconds...").withStyle(net.minecraft.ChatFormatting.RED));
            }
            // Removing the companion keys, the cloud copy key and the visible name leaves an
            // ordinary villager, so no companion handler acts on it and it cannot be mistaken for
            // the respawned companion.
            CompoundTag pData = companion.getPersistentData();
            pData.remove("IsCompanion"); pData.remove("OwnerUUID");
            pData.remove("CompanionBaggage"); pData.remove("CloudCompanionData");
            companion.setCustomName(null); companion.setCustomNameVisible(false);
        }
    }

    /**
     * Runs after every server tick and walks the respawn queue stored on the overworld's
     * CompanionData, comparing each RespawnTime with overworld game time. Entries stay queued
     * while the owner is offline and are postponed 40 ticks while the owner is dead or below the
     * build floor; otherwise the companion is rebuilt in whatever level the owner is in, and only
     * then is the entry removed.
     */
    @SubscribeEvent
    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        ServerLevel overworld = event.getServer().overworld();
        CompanionData data = CompanionData.get(overworld);
        long currentTime = overworld.getGameTime();
        // An explicit iterator is used because entries are removed mid-walk; removing from the map
        // inside a for-each over entrySet would throw ConcurrentModificationException.
        Iterator<Map.Entry<UUID, CompoundTag>> iterator = data.respawnQueue.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CompoundTag> entry = iterator.next();
            CompoundTag info = entry.getValue();
            // A missing RespawnTime reads as 0, which is already due.
            if (currentTime >= info.getLong("RespawnTime")) {
                UUID ownerUUID = info.getUUID("OwnerUUID");
                // With the owner offline the entry is left untouched and rechecked on every tick
                // until they log in.
                ServerPlayer player = overworld.getServer().getPlayerList().getPlayer(ownerUUID);
                if (player != null) {
                    // Example: an entry due at tick 5000 whose owner is on the death screen at
                    // tick 5000 is pushed to 5040 and rechecked then; continue skips the rebuild
                    // but keeps the entry queued.
                    if (!player.isAlive() || player.getY() < player.serverLevel().getMinBuildHeight()) { info.putLong("RespawnTime", currentTime + 40L); continue; }
                    ServerLevel currentLevel = player.serverLevel();
                    Villager newVillager = EntityType.VILLAGER.create(currentLevel);
                    if (newVillager != null) {
                        if (info.contains("VillagerData")) {
                            CompoundTag villagerData = info.getCompound("VillagerData");
                            // The saved tag is patched before load so the villager does not return
                            // in its dying state: health 20, death and hurt timers zeroed, fall
                            // distance cleared, and the Brain entry dropped so no saved brain
                            // memories are restored.
                            villagerData.putFloat("Health", 20.0F); villagerData.putShort("DeathTime", (short) 0); villagerData.putShort("HurtTime", (short) 0); villagerData.putFloat("FallDistance", 0.0F); villagerData.remove("Brain");
                            newVillager.load(villagerData);
                        }
                        // Health is set again after load because the villager's maximum may differ
                        // from the 20 written above; fire, effects and motion are cleared, and
                        // keys from the damage handlers are dropped so a stored death message, a
                        // pending penalty trigger or an anger countdown does not carry over.
                        newVillager.setHealth(newVillager.getMaxHealth());
                        newVillager.clearFire(); newVillager.removeAllEffects();
                        newVillager.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                        newVillager.getPersistentData().remove("SecretDeathMessage");
                        newVillager.getPersistentData().remove("JustHitByPlayer");
                        newVillager.getPersistentData().remove("AngryTimer");
                        // The loaded tag restores the old entity's UUID; a random one replaces it
                        // so the rebuilt villager is a distinct entity.
                        newVillager.setUUID(UUID.randomUUID());
                        // Same 24-cell free-spot scan as in onPlayerJoin, checked against the
                        // owner's current level; with no free cell the companion lands on the
                        // owner.
                        double targetX = player.getX(); double targetY = player.getY(); double targetZ = player.getZ();
                        boolean foundSafeSpot = false;
                        for (int x = -2; x <= 2; x++) {
                            for (int z = -2; z <= 2; z++) {
                                if (x == 0 && z == 0) continue;
                                BlockPos checkPos = BlockPos.containing(player.getX() + x, player.getY(), player.getZ() + z);
                                if (currentLevel.getBlockState(checkPos).getCollisionShape(currentLevel, checkPos).isEmpty() && currentLevel.getBlockState(checkPos.above()).getCollisionShape(currentLevel, checkPos.above()).isEmpty()) { targetX = player.getX() + x; targetZ = player.getZ() + z; foundSafeSpot = true; break; }
                            }
                            if (foundSafeSpot) break;
                        }
                        newVillager.moveTo(targetX, targetY, targetZ, 0.0F, 0.0F);
                        currentLevel.addFreshEntity(newVillager);
                        // The entry leaves the queue only after addFreshEntity; if creation
                        // returned null it stays and is retried on the next tick.
                        iterator.remove(); data.setDirty();
                    }
                }
            }
        }
    }

    /**
     * Every 40 ticks of the villager's age (2 seconds) its whole saved tag is copied onto its
     * online owner as CloudCompanionData, which onPlayerTick uses to rebuild a missing companion
     * and onPlayerClone carries across the owner's death. It also stamps the owner's
     * CompanionVersion onto the villager, so the companion in play stays at the owner's version.
     */
    @SubscribeEvent
    public static void onCompanionCloudSyncTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Villager villager && villager.getPersistentData().getBoolean("IsCompanion")) {
            // tickCount starts at zero for each entity instance, so different companions sync on
            // different ticks.
            if (villager.tickCount % 40 != 0) return; 
            UUID ownerUUID = villager.getPersistentData().getUUID("OwnerUUID");
            if (ownerUUID != null) {
                ServerPlayer player = villager.getServer().getPlayerList().getPlayer(ownerUUID);
                if (player != null) {
                    CompoundTag cloudData = new CompoundTag(); villager.saveWithoutId(cloudData);
                    // Each backup replaces the previous one wholesale and lives in the owner's
                    // persistent data, so it is saved along with the player.
                    player.getPersistentData().put("CloudCompanionData", cloudData);
                    // Propagate CompanionVersion to villager
                    int currentVersion = player.getPersistentData().getInt("CompanionVersion");
                    villager.getPersistentData().putInt("CompanionVersion", currentVersion);
                }
            }
        }
    }

    /**
     * Copies companion state from the dead player's entity to the respawned one: HasCompanion only
     * when true, the cloud backup when present, and CompanionVersion always, so an unset value
     * becomes 0. Clones not caused by death are left untouched by the isWasDeath check.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.isWasDeath()) {
            CompoundTag oldData = event.getOriginal().getPersistentData(); CompoundTag newData = event.getEntity().getPersistentData();
            if (oldData.getBoolean("HasCompanion")) newData.putBoolean("HasCompanion", true);
            if (oldData.contains("CloudCompanionData")) newData.put("CloudCompanionData", oldData.getCompound("CloudCompanionData"));
            // Transfer CompanionVersion on death
            newData.putInt("CompanionVersion", oldData.getInt("CompanionVersion"));
        }
    }

    /**
     * Every 60 ticks per player, rebuilds the companion from CloudCompanionData when the owner has
     * one, is not unsummoned, has no pending respawn entry and has no owned companion loaded
     * within 64 blocks. Worked case: owner and companion both at version 3, companion left 70
     * blocks behind; the scan finds nothing, the owner moves to 4 and a copy stamped 4 spawns
     * beside them; the old villager, still at 3, is discarded by onCompanionCheckGhost on its next
     * tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.tickCount % 60 != 0) return;
            CompoundTag data = player.getPersistentData();
            if (data.getBoolean("HasCompanion") && data.contains("CloudCompanionData")) {
                if (data.getBoolean("CompanionUnsummoned")) return;
                boolean isDead = false;
                // Any failure while reading the respawn queue counts as "not dead" and falls
                // through to the proximity search.
                try {
                    CompanionData compData = CompanionData.get(player.serverLevel());
                    for (CompoundTag info : compData.respawnQueue.values()) { if (player.getUUID().equals(info.getUUID("OwnerUUID"))) { isDead = true; break; } }
                } catch (Exception e) {}
                if (!isDead) {
                    boolean found = false;
                    // inflate(64) grows the player's box by 64 on every side, so the search is a
                    // box about 128 blocks wide centred on the player, not a sphere, and covers
                    // only the player's current level.
                    net.minecraft.world.phys.AABB area = player.getBoundingBox().inflate(64.0D);
                    for (Villager v : player.serverLevel().getEntitiesOfClass(Villager.class, area)) {
                        if (v.getPersistentData().getBoolean("IsCompanion") && player.getUUID().equals(v.getPersistentData().getUUID("OwnerUUID"))) { found = true; break; }
                    }
                    if (!found) {
                        // Increment version when spawning new companion
                        int newVersion = data.getInt("CompanionVersion") + 1;
                        // Raising the owner's version before the spawn is what marks every older
                        // copy as outdated for onCompanionCheckGhost.
                        data.putInt("CompanionVersion", newVersion);
                        Villager newCompanion = new Villager(EntityType.VILLAGER, player.serverLevel());
                        // The copy comes from the last backup, so up to 40 ticks of changes can be
                        // missing; a new UUID replaces the one the backup carries.
                        newCompanion.load(data.getCompound("CloudCompanionData"));
                        newCompanion.setUUID(UUID.randomUUID());
                        newCompanion.getPersistentData().putInt("CompanionVersion", newVersion);
                        // No free-spot check is done here; the copy is placed one block toward +X
                        // and +Z from the owner.
                        newCompanion.setPos(player.getX() + 1.0D, player.getY(), player.getZ() + 1.0D);
                        player.serverLevel().addFreshEntity(newCompanion);
                    }
                }
            }
        }
    }

    // Check for outdated duplicate companions (server-side)
    @SubscribeEvent
    public static void onCompanionCheckGhost(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        // Runs before each server-side companion tick. It erases the hostile and hurt-by memories
        // every tick so the brain holds none at the start of the tick, then discards the villager
        // when its CompanionVersion is below that of its online owner. Running in the Pre phase
        // puts the comparison before this tick's Post-phase cloud sync, which would otherwise copy
        // the owner's version onto the villager. With the owner offline no version check happens.
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Villager villager && villager.getPersistentData().getBoolean("IsCompanion")) {
            // Erase any aggro memory
            villager.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.NEAREST_HOSTILE);
            villager.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY);
            villager.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY_ENTITY);
            // Check for duplicate companions
            UUID ownerUUID = villager.getPersistentData().getUUID("OwnerUUID");
            if (ownerUUID != null) {
                ServerPlayer player = villager.getServer().getPlayerList().getPlayer(ownerUUID);
                if (player != null) {
                    int villagerVersion = villager.getPersistentData().getInt("CompanionVersion");
                    int playerVersion = player.getPersistentData().getInt("CompanionVersion");
                    if (villagerVersion < playerVersion) {
                        villager.discard();
                    }
                }
            }
        }
    }

    /**
     * Intercepts damage to a companion before it applies. Monster hits pass through with only an
     * optional sound; player hits are cancelled and re-applied as generic damage of the same
     * amount, which flags the trade penalty in onCompanionHurtPost, keeps the player's death
     * message via SecretDeathMessage, knocks the companion back and sets the angry tag. Hits with
     * no attacking entity, including the generic re-application itself, match neither branch, so
     * the re-application does not loop.
     */
    @SubscribeEvent
    public static void onCompanionIncomingDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Villager companion) {
            if (!companion.getPersistentData().getBoolean("IsCompanion")) return;
            if (companion.level().isClientSide()) return;
            net.minecraft.world.entity.Entity attacker = event.getSource().getEntity();
            float damage = event.getAmount();
            // Zero or negative amounts return early, so they trigger no sound, penalty or
            // re-application.
            if (damage <= 0.0f) return;

            UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
            Player owner = companion.level().getPlayerByUUID(ownerUUID);
            // The owner is looked up only in the companion's own level, so an owner in another
            // dimension counts as absent: no sound, and the default cooldown.
            boolean isMemeEnabled = owner != null && owner.getPersistentData().getBoolean("MemeSoundEnabled");
            
            // Meme cooldown management
            long currentTime = System.currentTimeMillis();
            long lastSoundTime = companion.getPersistentData().getLong("LastMemeSoundTime");
            long currentCooldown = (owner != null && owner.getPersistentData().contains("MemeCooldown")) ? owner.getPersistentData().getLong("MemeCooldown") : 10500L;
            boolean canPlaySound = isMemeEnabled && (currentTime - lastSoundTime) > currentCooldown;

            //When a monster attacks and hurts the companion
            if (attacker instanceof net.minecraft.world.entity.monster.Monster) {
                // Monster hits are never cancelled; only the sound is added, and the event goes on
                // to apply the damage normally.
                if (canPlaySound) {
                    companion.level().playSound(null, companion.blockPosition(), com.fendatec.registry.CompanionSounds.MEME_HURT_MONSTER.get(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
                    companion.getPersistentData().putLong("LastMemeSoundTime", currentTime);
                }
                return;
            }

            if (attacker instanceof Player player) {
                //When the companion gets disrespected
                // Cancel the player's hit, then re-apply the same damage as generic damage
                event.setCanceled(true);
                // JustHitByPlayer must be set before hurt() below, because onCompanionHurtPost
                // runs inside that call and consumes the flag to apply the trade penalty.
                companion.getPersistentData().putBoolean("JustHitByPlayer", true);

                if (canPlaySound) {
                    companion.level().playSound(null, companion.blockPosition(), com.fendatec.registry.CompanionSounds.MEME_HURT_PLAYER.get(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
                    companion.getPersistentData().putLong("LastMemeSoundTime", currentTime);
                }

                // Intercept death message — capture it before damage, clear if survived
                String realDeathMsg = event.getSource().getLocalizedDeathMessage(companion).getString();
                companion.getPersistentData().putString("SecretDeathMessage", realDeathMsg);
                
                // If this hit is fatal, onVillagerDeath runs inside this call and reads the stored
                // message, which is why it is written beforehand and only removed afterwards when
                // the companion survived.
                companion.hurt(companion.damageSources().generic(), damage);
                
                // If companion survived, remove the secret death message
                if (companion.isAlive()) {
                    companion.getPersistentData().remove("SecretDeathMessage");
                }

                // dx and dz point from the companion toward the player; knockback pushes against
                // the given direction, so the companion is thrown away from the player with
                // strength 0.4.
                double dx = player.getX() - companion.getX();
                double dz = player.getZ() - companion.getZ();
                companion.knockback(0.4, dx, dz);
                // onCompanionActiveTick removes anime_angry when AngryTimer counts down to zero,
                // 50 ticks (2.5 seconds) later; another hit restarts the count at 50.
                companion.addTag("anime_angry");
                companion.getPersistentData().putInt("AngryTimer", 50);
            }
        }
    }

    /**
     * Plays the death sound when the owner is in the companion's level and has meme sounds on;
     * unlike the hurt and idle sounds it ignores the cooldown and does not update
     * LastMemeSoundTime. A null player in playSound sends it to every nearby player.
     */
    @SubscribeEvent
    public static void onCompanionDeathSound(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity() instanceof Villager companion) {
            if (companion.level().isClientSide()) return;
            if (!companion.getPersistentData().getBoolean("IsCompanion")) return;

            UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
            Player owner = companion.level().getPlayerByUUID(ownerUUID);

            if (owner != null && owner.getPersistentData().getBoolean("MemeSoundEnabled")) {
                companion.level().playSound(null, companion.blockPosition(), com.fendatec.registry.CompanionSounds.MEME_DEATH.get(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Each server tick a living companion has a 1 in 1500 chance to try an idle sound, about once
     * per 1500 ticks (75 seconds) on average. It only plays when the owner is in the same level
     * with meme sounds on and more than 7500 ms of wall-clock time have passed since any meme
     * sound from this companion; this fixed gap ignores the owner's MemeCooldown.
     */
    @SubscribeEvent
    public static void onCompanionIdleSound(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (event.getEntity() instanceof Villager companion) {
            if (companion.level().isClientSide()) return;
            if (!companion.getPersistentData().getBoolean("IsCompanion")) return;
            if (!companion.isAlive()) return;

            if (companion.getRandom().nextInt(1500) == 0) {
                UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
                Player owner = companion.level().getPlayerByUUID(ownerUUID);

                if (owner != null && owner.getPersistentData().getBoolean("MemeSoundEnabled")) {
                    // Meme cooldown check
                    long currentTime = System.currentTimeMillis();
                    long lastSoundTime = companion.getPersistentData().getLong("LastMemeSoundTime");
                    if ((currentTime - lastSoundTime) > 7500L) {
                        companion.level().playSound(null, companion.blockPosition(), com.fendatec.registry.CompanionSounds.MEME_IDLE.get(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
                        companion.getPersistentData().putLong("LastMemeSoundTime", currentTime);
                    }
                }
            }
        }
    }

    /**
     * Runs after damage has been applied to a companion and resets its reaction: hurt-by, walk,
     * look and path memories are erased, the brain goes to IDLE, navigation stops and last-hurt
     * links are cleared, then PetStunTimer holds it still for 30 ticks through
     * onCompanionActiveTick. A player-caused hit also raises trade prices, and any positive damage
     * wears the armor kept in the companion inventory.
     */
    @SubscribeEvent
    public static void onCompanionHurtPost(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof Villager companion) {
            if (!companion.getPersistentData().getBoolean("IsCompanion")) return;
            
            companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY);
            companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY_ENTITY);
            companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET);
            companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.LOOK_TARGET);
            companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.PATH);
            companion.getBrain().setActiveActivityIfPossible(net.minecraft.world.entity.schedule.Activity.IDLE);
            companion.getNavigation().stop();
            
            companion.setLastHurtByMob(null);
            companion.setLastHurtMob(null);
            
            // Stun the companion briefly after being hurt
            companion.getPersistentData().putInt("PetStunTimer", 30);
            
            // Auto-penalty only when the player hit the companion
            if (companion.getPersistentData().getBoolean("JustHitByPlayer")) {
                // The flag is removed first so a later non-player hit does not repeat the penalty.
                // Each offer's special price difference rises by 5 and CustomPenalty by 5;
                // onCompanionActiveTick gives back one point per 101 ticks, so one hit is fully
                // recovered after about 505 ticks. A second hit before then adds 5 more and
                // restarts PenaltyTimer at 100.
                companion.getPersistentData().remove("JustHitByPlayer");
                if (companion.getOffers() != null) {
                    for (net.minecraft.world.item.trading.MerchantOffer offer : companion.getOffers()) {
                        offer.addToSpecialPriceDiff(5);
                    }
                    int currentPenalty = companion.getPersistentData().getInt("CustomPenalty");
                    companion.getPersistentData().putInt("CustomPenalty", currentPenalty + 5);
                    companion.getPersistentData().putInt("PenaltyTimer", 100); // 5 seconds per penalty level
                }
            }
            float damage = event.getNewDamage();
            if (damage > 0) {
                // Armor wear per hit is a quarter of the final damage, truncated, but never below
                // 1: 3 damage gives 1, 10 gives 2 (2.5 truncated), 17 gives 4. Slots 15 to 18 of
                // CompanionInventory hold head, chest, legs and feet in that order, matching the
                // slot mapping below.
                int durabilityLoss = (int) Math.max(1, damage / 4.0f);
                CompanionInventory inventory = new CompanionInventory(companion);
                boolean armorDamaged = false;
                for (int i = 15; i <= 18; i++) {
                    ItemStack armorStack = inventory.getItem(i);
                    if (!armorStack.isEmpty() && armorStack.isDamageableItem()) {
                        EquipmentSlot slot = i == 15 ? EquipmentSlot.HEAD : i == 16 ? EquipmentSlot.CHEST : i == 17 ? EquipmentSlot.LEGS : EquipmentSlot.FEET;
                        // A piece worn past its durability ends up as an empty stack; the slot is
                        // written back in both cases so the inventory holds the new damage value.
                        armorStack.hurtAndBreak(durabilityLoss, companion, slot);
                        if (armorStack.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                        else inventory.setItem(i, armorStack);
                        armorDamaged = true;
                    }
                }
                // setChanged is only called when at least one armor piece was worn.
                if (armorDamaged) inventory.setChanged();
            }
        }
    }

    /**
     * Per-tick upkeep for a server-side companion: counts down the stun, penalty and anger timers
     * started by the damage handlers, broadcasts absorption every 10 ticks, and every 20 ticks
     * sets or clears the locator glow while the owner is online.
     */
    @SubscribeEvent
    public static void onCompanionActiveTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Villager villager && villager.getPersistentData().getBoolean("IsCompanion")) {
            
            // Pet stun timer
            int stunTimer = villager.getPersistentData().getInt("PetStunTimer");
            // While stunned, navigation and the walk target are cleared on every tick, so a path
            // set by a goal during the stun is dropped again on the next tick; the 30 ticks from
            // onCompanionHurtPost last 1.5 seconds.
            if (stunTimer > 0) {
                villager.getPersistentData().putInt("PetStunTimer", stunTimer - 1);
                villager.getNavigation().stop();
                villager.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET);
            }

            // Recover from custom penalty over time
            if (villager.getPersistentData().contains("CustomPenalty")) {
                int penalty = villager.getPersistentData().getInt("CustomPenalty");
                if (penalty > 0 && villager.getOffers() != null) {
                    int timer = villager.getPersistentData().getInt("PenaltyTimer");
                    // PenaltyTimer runs from 100 down to 0, and on the following tick one
                    // CustomPenalty point and one unit of every offer's price difference are
                    // removed together, matching the +5 and +5 added per player hit.
                    if (timer > 0) {
                        villager.getPersistentData().putInt("PenaltyTimer", timer - 1);
                    } else {
                        villager.getPersistentData().putInt("CustomPenalty", penalty - 1);
                        villager.getPersistentData().putInt("PenaltyTimer", 100); // reset timer
                        for (net.minecraft.world.item.trading.MerchantOffer offer : villager.getOffers()) {
                            offer.addToSpecialPriceDiff(-1);
                        }
                    }
                }
            }

            int angryTimer = villager.getPersistentData().getInt("AngryTimer");
            if (angryTimer > 0) {
                villager.getPersistentData().putInt("AngryTimer", angryTimer - 1);
                // The tag goes on the tick the count reaches zero: from 50, the fiftieth decrement
                // writes 0 and removes it.
                if (angryTimer - 1 == 0) villager.removeTag("anime_angry");
            }
            
            if (villager.tickCount % 10 == 0) {
                // Sync absorption amount to all players
                float absorption = villager.getAbsorptionAmount();
                // sendToAllPlayers reaches every connected player, whatever their level or
                // distance.
                PacketDistributor.sendToAllPlayers(new EffectSyncPayload(villager.getId(), absorption));
            }

            // Auto-Locator (Glowing)
            if (villager.tickCount % 20 == 0) {
                UUID ownerId = villager.getPersistentData().getUUID("OwnerUUID");
                if (ownerId != null && villager.level() instanceof ServerLevel serverLevel) {
                    ServerPlayer owner = serverLevel.getServer().getPlayerList().getPlayer(ownerId);
                    if (owner != null) {
                        // The locate commands set CompanionLocateEnabled; the toggle in the JSON config
                        // replaces it only when the toggle has changed since the last check.
                        boolean isLocateEnabled = owner.getPersistentData().getBoolean("CompanionLocateEnabled");
                        try {
                            // The config file is re-read from disk every 20 ticks for each
                            // companion whose owner is online; a missing file or key keeps the
                            // command setting, and read errors are printed and ignored.
                            java.io.File configFile = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("companion_hud.json").toFile();
                            if (configFile.exists()) {
                                try (java.io.FileReader reader = new java.io.FileReader(configFile)) {
                                    com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                                    if (json.has("locateCompanion")) {
                                        boolean toggle = json.get("locateCompanion").getAsBoolean();
                                        // Example: the command had turned locate off and the file
                                        // changes from false to true; the recorded toggle is still
                                        // false, so true overrides the command. On later reads the
                                        // file equals the recorded toggle and the command setting
                                        // stands again.
                                        if (toggle != owner.getPersistentData().getBoolean("CompanionLocateToggle")) isLocateEnabled = toggle;
                                        owner.getPersistentData().putBoolean("CompanionLocateToggle", toggle);
                                    }
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                        
                        // Written back every time, so a choice taken from the file becomes the
                        // stored command setting as well.
                        owner.getPersistentData().putBoolean("CompanionLocateEnabled", isLocateEnabled);
                        
                        if (isLocateEnabled) {
                            // Calculate distance (squared)
                            double distSq = villager.distanceToSqr(owner);
                            // 256.0 = 16 blocks squared
                            if (distSq > 256.0D) {
                                if (!villager.isCurrentlyGlowing()) {
                                    villager.setGlowingTag(true);
                                }
                            } else {
                                if (villager.isCurrentlyGlowing()) {
                                    villager.setGlowingTag(false);
                                }
                            }
                        } else {
                            if (villager.isCurrentlyGlowing()) {
                                villager.setGlowingTag(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares each companion as it enters a level, which includes first spawn, loading from disk,
     * respawn and arrival from another dimension. Only the team join is limited to the server;
     * emptying both hands, clearing the vanilla schedule and adding the goals run on whichever
     * side fires the event. Lower goal priorities win, so following the owner outranks combat,
     * pickup and holding items.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Villager villager && villager.getPersistentData().getBoolean("IsCompanion")) {
            // Put the companion on the companion team
            if (!villager.level().isClientSide()) {
                net.minecraft.world.scores.Scoreboard scoreboard = villager.level().getScoreboard();
                // The team is created on first need and reused afterwards; a non-player entity
                // joins a scoreboard team under its UUID string.
                net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam("CompanionTeam");
                if (team == null) {
                    team = scoreboard.addPlayerTeam("CompanionTeam");
                }
                scoreboard.addPlayerToTeam(villager.getStringUUID(), team);
            }
            
            // Clear items from both hands
            UUID ownerUUID = villager.getPersistentData().getUUID("OwnerUUID");
            villager.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            villager.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            
            // Clear the vanilla villager schedule
            villager.getBrain().setSchedule(net.minecraft.world.entity.schedule.Schedule.EMPTY);
            
            // The owner UUID is read once here, so each goal instance keeps the owner that was set
            // when the villager joined.
            villager.goalSelector.addGoal(1, new FollowOwnerGoal(villager, ownerUUID, 1.12D, 15.0F, 3.5F));
            villager.goalSelector.addGoal(2, new CompanionCombatGoal(villager));
            villager.goalSelector.addGoal(3, new CompanionPickupItemGoal(villager));
            villager.goalSelector.addGoal(4, new CompanionHoldItemGoal(villager));
        }
    }

    /**
     * Matches by item identity only, so count and components on the stack make no difference;
     * cooked variants of these foods are not in the list and never trigger the sickness roll.
     */
    private static boolean isRawMeatOrBad(ItemStack stack) {
        net.minecraft.world.item.Item item = stack.getItem();
        return item == net.minecraft.world.item.Items.ROTTEN_FLESH ||
               item == net.minecraft.world.item.Items.BEEF ||
               item == net.minecraft.world.item.Items.PORKCHOP ||
               item == net.minecraft.world.item.Items.MUTTON ||
               item == net.minecraft.world.item.Items.CHICKEN ||
               item == net.minecraft.world.item.Items.RABBIT ||
               item == net.minecraft.world.item.Items.COD ||
               item == net.minecraft.world.item.Items.SALMON ||
               item == net.minecraft.world.item.Items.POISONOUS_POTATO;
    }

    /**
     * Auto-eating — 32-tick eating animation, triggered at 50% HP.
     */
    @SubscribeEvent
    public static void onCompanionAutoEat(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        // Acts only on server-side companions; every other entity returns at once.
        if (!(event.getEntity() instanceof Villager companion) || companion.level().isClientSide() || !companion.getPersistentData().getBoolean("IsCompanion")) return;

        // NeedsHealing is a latch: set at or below half health and cleared only at full health, so
        // with 20 max health eating starts at 10 and bites continue until 20. Reaching full health
        // also resets the animation, abandoning a half-finished bite.
        float health = companion.getHealth();
        float maxHealth = companion.getMaxHealth();
        
        // Trigger eating threshold at 50% health
        if (health <= maxHealth * 0.5f) {
            companion.getPersistentData().putBoolean("NeedsHealing", true);
        } else if (health >= maxHealth) {
            companion.getPersistentData().putBoolean("NeedsHealing", false);
            companion.getPersistentData().putInt("EatingAnimTimer", 0);
        }

        if (!companion.getPersistentData().getBoolean("NeedsHealing")) return;

        // When the owner has a CompanionMenu open, its live CompanionInventory is used so the
        // eaten item is taken from the same inventory the menu shows; otherwise a new
        // CompanionInventory is built over the villager.
        CompanionInventory inv = null;
        UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
        if (ownerUUID != null && companion.level() instanceof ServerLevel serverLevel) {
            ServerPlayer owner = serverLevel.getServer().getPlayerList().getPlayer(ownerUUID);
            if (owner != null && owner.containerMenu instanceof CompanionMenu companionMenu) {
                if (companionMenu.getCompanionInventory() instanceof CompanionInventory openInv) {
                    inv = openInv;
                }
            }
        }
        if (inv == null) inv = new CompanionInventory(companion);
        
        int foodSlot = -1;
        ItemStack foodStack = ItemStack.EMPTY;
        // Slots 0 to 14 are searched in order and the first stack with a FOOD component is eaten;
        // armor slots 15 to 18 are never checked. With no food the latch is released, so eating
        // resumes only after health falls to half again.
        for (int i = 0; i < 15; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.has(net.minecraft.core.component.DataComponents.FOOD)) {
                foodSlot = i; foodStack = stack; break;
            }
        }
        if (foodSlot == -1) {
            companion.getPersistentData().putBoolean("NeedsHealing", false);
            return;
        }

        // Eating animation (32 ticks)
        int animTimer = companion.getPersistentData().getInt("EatingAnimTimer");
        if (animTimer <= 0) {
            companion.getPersistentData().putInt("EatingAnimTimer", 32);
            animTimer = 32;
        }

        if (animTimer > 0) {
            companion.getPersistentData().putInt("EatingAnimTimer", animTimer - 1);
            
            // Eating feedback: sounds and particles every 4 ticks
            if (animTimer % 4 == 0) {
                // Pitch is 1 plus the difference of two uniform draws scaled by 0.2, so it falls
                // between 0.8 and 1.2.
                companion.playSound(net.minecraft.sounds.SoundEvents.GENERIC_EAT, 0.5f, 1.0f + (companion.getRandom().nextFloat() - companion.getRandom().nextFloat()) * 0.2f);
                if (companion.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(new net.minecraft.core.particles.ItemParticleOption(net.minecraft.core.particles.ParticleTypes.ITEM, foodStack),
                            companion.getX(), companion.getY() + companion.getEyeHeight() - 0.2, companion.getZ(), 3, 0.1, 0.1, 0.1, 0.05);
                }
            }

            if (animTimer == 1) {
                // Finish eating
                net.minecraft.world.food.FoodProperties foodProps = foodStack.get(net.minecraft.core.component.DataComponents.FOOD);
                if (foodProps != null) {
                    // Healing is nutrition × 1.5 with a floor of 1: nutrition 5 heals 7.5,
                    // nutrition 3 heals 4.5, nutrition 0 heals 1.
                    float healAmount = Math.max(1.0f, foodProps.nutrition() * 1.5f);
                    companion.heal(healAmount);
                    ServerLevel serverLevel = (ServerLevel) companion.level();
                    
                    // Apply food effects and sync them to clients
                    for (net.minecraft.world.food.FoodProperties.PossibleEffect pe : foodProps.effects()) {
                        if (companion.getRandom().nextFloat() < pe.probability()) {
                            net.minecraft.world.effect.MobEffectInstance effect = new net.minecraft.world.effect.MobEffectInstance(pe.effect());
                            companion.addEffect(effect);
                            // Sync to players in the level
                            for (ServerPlayer p : serverLevel.players()) {
                                p.connection.send(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(companion.getId(), effect, false));
                            }
                        }
                    }
                    
                    // Raw or bad food adds nausea and weakness for 600 ticks (30 seconds) each at
                    // amplifier 0 with 80% chance, on top of any effects the food itself lists.
                    if (isRawMeatOrBad(foodStack) && companion.getRandom().nextFloat() < 0.8f) {
                        net.minecraft.world.effect.MobEffectInstance nausea = new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.CONFUSION, 600, 0);
                        net.minecraft.world.effect.MobEffectInstance weakness = new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.WEAKNESS, 600, 0);
                        companion.addEffect(nausea);
                        companion.addEffect(weakness);
                        // Sync to players in the level
                        for (ServerPlayer p : serverLevel.players()) {
                            p.connection.send(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(companion.getId(), nausea, false));
                            p.connection.send(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(companion.getId(), weakness, false));
                        }
                    }
                    
                    serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, companion.getX(), companion.getY() + 1.5, companion.getZ(), 5, 0.3, 0.3, 0.3, 0.0);
                    
                    // Broadcast entity data to tracking players
                    serverLevel.getChunkSource().broadcastAndSend(companion, new net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket(
                            companion.getId(), companion.getEntityData().getNonDefaultValues()
                    ));
                    // The stack taken from the inventory is shrunk and written back to its slot;
                    // the last item leaves an empty stack.
                    foodStack.shrink(1);
                    inv.setItem(foodSlot, foodStack);
                }
            }
        }
    }

    /**
     * Brings the owner's companions along on a dimension change: every companion of this owner
     * loaded in the departure level is sent to the owner's arrival position with the owner's
     * motion, keeping its own rotation. Companions in unloaded parts of the old level are not
     * returned by getEntities and stay behind.
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel destLevel = player.serverLevel();
            UUID ownerUUID = player.getUUID();
            ServerLevel oldLevel = destLevel.getServer().getLevel(event.getFrom());
            if (oldLevel != null) {
                java.util.List<? extends Villager> villagers = oldLevel.getEntities(EntityType.VILLAGER, villager -> {
                    return villager.getPersistentData().getBoolean("IsCompanion") && ownerUUID.equals(villager.getPersistentData().getUUID("OwnerUUID"));
                });
                for (Villager companion : villagers) {
                    companion.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(destLevel, player.position(), player.getDeltaMovement(), companion.getYRot(), companion.getXRot(), net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
                }
            }
        }
    }

    /**
     * Registers /companion with meme on, off and cooldown <seconds>, time, and locate on and off.
     * Each branch needs a player as source and stores its setting in that player's persistent
     * data, where the tick and damage handlers read it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(net.neoforged.neoforge.event.RegisterCommandsEvent event) {
        event.getDispatcher().register(
            net.minecraft.commands.Commands.literal("companion")
                .then(net.minecraft.commands.Commands.literal("meme")
                    .then(net.minecraft.commands.Commands.literal("on").executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        player.getPersistentData().putBoolean("MemeSoundEnabled", true);
                        context.getSource().sendSuccess(() -> Component.literal("§a[Companion] Meme sounds ENABLED!"), false);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.literal("off").executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        player.getPersistentData().putBoolean("MemeSoundEnabled", false);
                        
                        // Stop all currently playing meme sounds for this player
                        player.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_player"), net.minecraft.sounds.SoundSource.NEUTRAL));
                        player.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_monster"), net.minecraft.sounds.SoundSource.NEUTRAL));
                        player.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("fendatec", "meme_death"), net.minecraft.sounds.SoundSource.NEUTRAL));
                        player.connection.send(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("fendatec", "meme_idle"), net.minecraft.sounds.SoundSource.NEUTRAL));

                        context.getSource().sendSuccess(() -> Component.literal("§c[Companion] Meme sounds DISABLED! (All current sounds stopped)"), false);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.literal("cooldown")
                        .then(net.minecraft.commands.Commands.argument("seconds", com.mojang.brigadier.arguments.IntegerArgumentType.integer(1, 60))
                            .executes(context -> {
                                // Brigadier enforces the 1 to 60 range; the value is stored in
                                // milliseconds, so 12 becomes 12000, and only
                                // onCompanionIncomingDamage reads it.
                                int seconds = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "seconds");
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                player.getPersistentData().putLong("MemeCooldown", seconds * 1000L);
                                context.getSource().sendSuccess(() -> Component.literal("§a[Companion] Meme cooldown set to " + seconds + " seconds!"), false);
                                return 1;
                            })
                        )
                    )
                )
                .then(net.minecraft.commands.Commands.literal("time").executes(context -> {
                    // Reports only the first respawn entry found for this player in this level's
                    // CompanionData and measures the time left against this level's game time.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    ServerLevel level = player.serverLevel();
                    CompanionData data = CompanionData.get(level);
                    
                    boolean isDead = false;
                    for (CompoundTag info : data.respawnQueue.values()) {
                        if (player.getUUID().equals(info.getUUID("OwnerUUID"))) {
                            isDead = true;
                            long respawnTime = info.getLong("RespawnTime");
                            long currentTime = level.getGameTime();
                            long remainingTicks = respawnTime - currentTime;
                            
                            if (remainingTicks > 0) {
                                // Ticks convert at 20 per second with truncation: 1250 remaining
                                // ticks give 62 seconds, shown as 1:02, and 15 ticks show 0:00. A
                                // value of zero or less means the entry is due but not yet
                                // rebuilt, for example while the owner is dead.
                                int totalSeconds = (int) (remainingTicks / 20);
                                int minutes = totalSeconds / 60;
                                int seconds = totalSeconds % 60;
                                
                                // Get companion name
                                String companionName = "Your companion";
                                try {
                                    if (info.contains("VillagerData")) {
                                        // The saved villager tag keeps the custom name as a JSON
                                        // text string; it is parsed back into a component, and any
                                        // failure keeps the default wording.
                                        String customNameJson = info.getCompound("VillagerData").getString("CustomName");
                                        if (!customNameJson.isEmpty()) {
                                            Component nameComp = Component.Serializer.fromJson(customNameJson, context.getSource().registryAccess());
                                            if (nameComp != null) companionName = nameComp.getString();
                                        }
                                    }
                                } catch (Exception ignored) {}
                                
                                String timeString = String.format("%d:%02d", minutes, seconds);
                                // Copied into an effectively final local because the message
                                // lambda cannot capture the reassigned companionName.
                                String finalName = companionName;
                                context.getSource().sendSuccess(() -> Component.literal("⏳ " + finalName + " will respawn after " + timeString).withStyle(net.minecraft.ChatFormatting.YELLOW), false);
                            } else {
                                context.getSource().sendSuccess(() -> Component.literal("✨ Your companion is respawning right now!").withStyle(net.minecraft.ChatFormatting.GREEN), false);
                            }
                            break;
                        }
                    }
                    
                    if (!isDead) {
                        context.getSource().sendSuccess(() -> Component.literal("✅ You don't have any companion waiting to respawn!").withStyle(net.minecraft.ChatFormatting.GREEN), false);
                    }
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.literal("locate")
                    .then(net.minecraft.commands.Commands.literal("on").executes(context -> {
                        // Sets the flag that onCompanionActiveTick reads every 20 ticks; unless
                        // the config toggle changes, glowing starts at that check if the companion
                        // is over 16 blocks away.
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        player.getPersistentData().putBoolean("CompanionLocateEnabled", true);
                        context.getSource().sendSuccess(() -> Component.literal("§a[Companion] Auto-Locator ENABLED! Companion will glow when far away."), false);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.literal("off").executes(context -> {
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        player.getPersistentData().putBoolean("CompanionLocateEnabled", false);
                        
                        // Instantly stop glowing on the close Villager if any
                        ServerLevel level = player.serverLevel();
                        // Glowing is cleared at once only for owned companions within 128 blocks
                        // in the player's level; any others stop at their next 20-tick check.
                        for (Villager v : level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(128.0))) {
                            if (v.getPersistentData().getBoolean("IsCompanion") && player.getUUID().equals(v.getPersistentData().getUUID("OwnerUUID"))) {
                                v.setGlowingTag(false);
                            }
                        }
                        
                        context.getSource().sendSuccess(() -> Component.literal("§c[Companion] Auto-Locator DISABLED!"), false);
                        return 1;
                    }))
                )
        );
    }

    /**
     * Handles right-clicks on a companion by its owner only; other players' clicks and clicks on
     * other entities continue to vanilla handling. Sneaking cycles CompanionState 0 → 1 → 2 → 0
     * (Roaming, Stand Ground, Follow); an unset state reads 0, so the first sneak-click selects
     * Stand Ground, which also stops current movement.
     */
    @SubscribeEvent
    public static void onInteractWithCompanion(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getTarget() instanceof Villager companion && companion.getPersistentData().getBoolean("IsCompanion")) {
            Player player = event.getEntity();
            if (!event.getEntity().getUUID().equals(companion.getPersistentData().getUUID("OwnerUUID"))) return;
            if (player.isShiftKeyDown()) {
                event.setCanceled(true);
                int currentState = companion.getPersistentData().getInt("CompanionState");
                int nextState = (currentState + 1) % 3;
                companion.getPersistentData().putInt("CompanionState", nextState);
                String companionName = companion.getName().getString();
                if (nextState == 0) player.displayClientMessage(Component.literal("§a[" + companionName + "] State: Roaming"), true);
                else if (nextState == 1) {
                    player.displayClientMessage(Component.literal("§c[" + companionName + "] State: Stand Ground"), true);
                    companion.getNavigation().stop();
                    companion.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET);
                }
                else if (nextState == 2) player.displayClientMessage(Component.literal("§e[" + companionName + "] State: Follow"), true);
                return;
            }
            // Without sneaking, only jobless or nitwit companions open the inventory menu; a
            // companion with a trade profession is not cancelled, so the click goes on to vanilla
            // trading. The combat state is sent as 1 or 0 before the menu opens.
            net.minecraft.world.entity.npc.VillagerProfession prof = companion.getVillagerData().getProfession();
            if (prof == net.minecraft.world.entity.npc.VillagerProfession.NONE || prof == net.minecraft.world.entity.npc.VillagerProfession.NITWIT) {
                event.setCanceled(true);
                int isAtk = companion.getPersistentData().getBoolean("IsAttacking") ? 1 : 0;
                PacketDistributor.sendToPlayer((ServerPlayer) player, new com.fendatec.network.CombatTogglePayload(companion.getId(), isAtk));
                player.openMenu(new MenuProvider() {
                    @Override public Component getDisplayName() { return Component.literal(companion.getName().getString() + " Inventory"); }
                    // Each opening builds a new CompanionInventory over the villager;
                    // onCompanionAutoEat reuses that instance while the menu stays open.
                    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new CompanionMenu(id, inv, new CompanionInventory(companion)); }
                });
            }
        }
    }

    /**
     * Effect additions on a companion are sent to every player in its level, regardless of
     * distance, with the packet type vanilla uses for a player's own effects.
     */
    @SubscribeEvent
    public static void onEffectAdded(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Added event) {
        if (event.getEntity() instanceof Villager v && v.getPersistentData().getBoolean("IsCompanion") && !v.level().isClientSide()) {
            for (ServerPlayer p : ((ServerLevel) v.level()).players()) {
                p.connection.send(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(v.getId(), event.getEffectInstance(), false));
            }
        }
    }

    /**
     * Removals send only the effect type; onEffectExpired does the same for effects that run out,
     * taking the type from the expiring instance.
     */
    @SubscribeEvent
    public static void onEffectRemoved(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Remove event) {
        if (event.getEntity() instanceof Villager v && v.getPersistentData().getBoolean("IsCompanion") && !v.level().isClientSide()) {
            for (ServerPlayer p : ((ServerLevel) v.level()).players()) {
                p.connection.send(new net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket(v.getId(), event.getEffect()));
            }
        }
    }

    @SubscribeEvent
    public static void onEffectExpired(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Expired event) {
        if (event.getEntity() instanceof Villager v && v.getPersistentData().getBoolean("IsCompanion") && !v.level().isClientSide()) {
            for (ServerPlayer p : ((ServerLevel) v.level()).players()) {
                p.connection.send(new net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket(v.getId(), event.getEffectInstance().getEffect()));
            }
        }
    }

    /**
     * A player who starts tracking a companion gets its absorption and full active-effect list at
     * once, covering the wait for the next 10-tick absorption broadcast and any effect changes
     * sent before tracking began.
     */
    @SubscribeEvent
    public static void onPlayerStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof Villager companion && !companion.level().isClientSide() && companion.getPersistentData().getBoolean("IsCompanion")) {
            if (event.getEntity() instanceof ServerPlayer player) {
                PacketDistributor.sendToPlayer(player, new EffectSyncPayload(companion.getId(), companion.getAbsorptionAmount()));
                // Sync active effects to newly tracking clients
                for (net.minecraft.world.effect.MobEffectInstance effect : companion.getActiveEffects()) {
                    player.connection.send(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(companion.getId(), effect, false));
                }
            }
        }
    }

    /**
     * Creates the soul display for a dead or converted companion unless enableGhost is false in
     * the config: an invisible, glowing, AI-less, invulnerable villager with the companion's
     * villager data, plus a marker armor stand showing the name 2 blocks above it. Both carry the
     * owner UUID; the ghost stores despawnTime and the name tag stores the ghost's UUID, which
     * onGhostTick uses to move them and later discard them.
     */
    public static void spawnGhostHologram(ServerLevel level, net.minecraft.world.phys.Vec3 pos, Villager companion, long despawnTime) {
        UUID ownerUUID = companion.getPersistentData().getUUID("OwnerUUID");
        boolean isGhostEnabled = true;
        try {
            java.io.File configFile = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("companion_hud.json").toFile();
            if (configFile.exists()) {
                try (java.io.FileReader reader = new java.io.FileReader(configFile)) {
                    com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("enableGhost")) isGhostEnabled = json.get("enableGhost").getAsBoolean();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        if (!isGhostEnabled) return;

        // Ghosts are plain villagers without IsCompanion, so no companion handler acts on them;
        // the IsCompanionGhost key and the is_companion_ghost tag mark them instead, each checked
        // by different ghost handlers.
        Villager ghost = new Villager(EntityType.VILLAGER, level);
        ghost.setPos(pos.x, pos.y, pos.z);
        ghost.setVillagerData(companion.getVillagerData());
        
        // Make the ghost invulnerable, silent, weightless and AI-less
        ghost.setInvulnerable(true);
        ghost.setNoGravity(true);
        ghost.setSilent(true);
        ghost.setNoAi(true);
        ghost.noPhysics = true;
        ghost.setHealth(20.0f);
        
        ghost.getPersistentData().putBoolean("IsCompanionGhost", true);
        ghost.getPersistentData().putLong("DespawnTime", despawnTime);
        ghost.addTag("is_companion_ghost");
        if (ownerUUID != null) ghost.getPersistentData().putUUID("OwnerUUID", ownerUUID);
        
        // 999999 ticks is about 13.9 hours, far beyond the 1800-tick lifetime; the final false
        // turns off effect particles. Invisibility hides the body while glowing still draws its
        // outline.
        ghost.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.INVISIBILITY, 999999, 0, false, false));
        ghost.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.GLOWING, 999999, 0, false, false));
        
        // Team with collision disabled
        net.minecraft.world.scores.Scoreboard scoreboard = level.getScoreboard();
        // The collision rule is only set when the team is first created; an existing team of this
        // name is reused as it stands.
        net.minecraft.world.scores.PlayerTeam ghostTeam = scoreboard.getPlayerTeam("JojoGhostTeam");
        if (ghostTeam == null) {
            ghostTeam = scoreboard.addPlayerTeam("JojoGhostTeam");
            ghostTeam.setCollisionRule(net.minecraft.world.scores.Team.CollisionRule.NEVER);
        }
        // Non-player entities join a team under their UUID string, so the ghost's entry is its
        // UUID.
        scoreboard.addPlayerToTeam(ghost.getUUID().toString(), ghostTeam);
        
        level.addFreshEntity(ghost);
        
        net.minecraft.world.entity.decoration.ArmorStand nametag = new net.minecraft.world.entity.decoration.ArmorStand(EntityType.ARMOR_STAND, level);
        nametag.setPos(pos.x, pos.y + 2.0, pos.z);
        nametag.setInvisible(true);
        nametag.setNoGravity(true);
        
        // Marker is set by saving the stand, adding the Marker key and loading the tag back, which
        // applies the flag through the entity's own load path.
        CompoundTag tag = new CompoundTag();
        nametag.saveWithoutId(tag);
        tag.putBoolean("Marker", true);
        nametag.load(tag);
        
        nametag.setCustomName(Component.literal("👻 " + companion.getName().getString() + " Soul").withStyle(net.minecraft.ChatFormatting.AQUA));
        nametag.setCustomNameVisible(true);
        nametag.getPersistentData().putBoolean("IsCompanionGhostNameTag", true);
        if (ownerUUID != null) nametag.getPersistentData().putUUID("OwnerUUID", ownerUUID);
        nametag.getPersistentData().putUUID("GhostUUID", ghost.getUUID());
        level.addFreshEntity(nametag);
    }

    // Ghost cannot be damaged or interacted with
    @SubscribeEvent
    public static void onGhostAttacked(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Cancels all incoming damage to any entity with the IsCompanionGhost key, of any type.
        if (event.getEntity().getPersistentData().getBoolean("IsCompanionGhost")) {
            event.setCanceled(true); // Cannot be damaged
        }
    }

    @SubscribeEvent
    public static void onGhostInteract(PlayerInteractEvent.EntityInteract event) {
        // Cancels every right-click on a ghost, for every player, before any other interaction
        // with it.
        if (event.getTarget().getPersistentData().getBoolean("IsCompanionGhost")) {
            event.setCanceled(true); // Cannot interact
        }
    }

    @SubscribeEvent
    public static void onGhostLeftClick(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        // Cancels a player's attack before damage is worked out; this check uses the entity tag,
        // not the persistent key.
        if (event.getTarget().getTags().contains("is_companion_ghost")) {
            event.setCanceled(true); // Completely invulnerable to melee
        }
    }

    /**
     * Handles both ghost entities each tick. Ghost villagers get a point-sized collision box on
     * both sides; on the server the config is re-read every 20 ticks, the ghost is discarded at
     * DespawnTime with 15 soul particles, and otherwise it eases toward a spot beside its owner
     * when both share a level. Name tags follow their ghost by UUID and discard themselves once it
     * is gone.
     */
    @SubscribeEvent
    public static void onGhostTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (event.getEntity() instanceof Villager ghost) {
            if (ghost.getTags().contains("is_companion_ghost")) {
                // Force walk-through
                ghost.noPhysics = true;
                // A zero-size box at the feet leaves nothing to collide with or hit; noPhysics is
                // set again each tick because it is not part of the entity's saved tag.
                ghost.setBoundingBox(new net.minecraft.world.phys.AABB(ghost.getX(), ghost.getY(), ghost.getZ(), ghost.getX(), ghost.getY(), ghost.getZ()));
            }
            if (!ghost.level().isClientSide() && ghost.getPersistentData().getBoolean("IsCompanionGhost")) {
                // Check if ghost visuals are disabled every 1s
                if (ghost.tickCount % 20 == 0) {
                    boolean isGhostEnabled = true;
                    try {
                        java.io.File configFile = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("companion_hud.json").toFile();
                        if (configFile.exists()) {
                            try (java.io.FileReader reader = new java.io.FileReader(configFile)) {
                                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                                if (json.has("enableGhost")) isGhostEnabled = json.get("enableGhost").getAsBoolean();
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                    
                    // Turning enableGhost off in the file removes existing ghosts within 20 ticks;
                    // their name tags then discard themselves on their next tick.
                    if (!isGhostEnabled) {
                        ghost.discard();
                        return;
                    }
                }

                long despawnTime = ghost.getPersistentData().getLong("DespawnTime");
                // DespawnTime equals the queued RespawnTime, so a respawn postponed by the owner's
                // death leaves no ghost for the extra wait.
                if (ghost.level().getGameTime() >= despawnTime) {
                    ((ServerLevel) ghost.level()).sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL, ghost.getX(), ghost.getY() + 1.0, ghost.getZ(), 15, 0.2, 0.2, 0.2, 0.05);
                    ghost.discard();
                } else {
                    UUID ownerUUID = ghost.getPersistentData().getUUID("OwnerUUID");
                    if (ownerUUID != null && ghost.level() instanceof ServerLevel serverLevel) {
                        ServerPlayer owner = serverLevel.getServer().getPlayerList().getPlayer(ownerUUID);
                        if (owner != null && owner.level() == ghost.level()) { // Smoothly follow
                            long time = ghost.level().getGameTime();
                            float playerYaw = owner.getYRot();
                            // The target lies 1.2 blocks from the owner, 140° round from their
                            // facing direction, so behind and to one side. With yaw 0 the angle is
                            // 140°, sin 0.643 and cos -0.766, giving X - 0.77 and Z - 0.92 from
                            // the owner.
                            double offsetAngle = Math.toRadians(playerYaw + 140.0);
                            double distance = 1.2;
                            
                            double targetX = owner.getX() - Math.sin(offsetAngle) * distance;
                            double targetZ = owner.getZ() + Math.cos(offsetAngle) * distance;
                            // Hover above the player's feet with a slight bob
                            double targetY = owner.getY() + 0.5 + Math.sin(time * 0.1) * 0.15;

                            // Smoothly interpolate new position
                            double newX = ghost.getX() + (targetX - ghost.getX()) * 0.2;
                            // Each tick closes 20% of the remaining gap, so 5 blocks shrink to 4,
                            // then 3.2, then 2.56; the vertical target bobs ±0.15 with a period of
                            // about 63 ticks (2π / 0.1).
                            double newY = ghost.getY() + (targetY - ghost.getY()) * 0.2;
                            double newZ = ghost.getZ() + (targetZ - ghost.getZ()) * 0.2;

                            // teleportTo places the ghost directly, since it has no AI or gravity
                            // to move it; the owner's rotations are copied so the ghost faces
                            // where the owner faces.
                            ghost.teleportTo(newX, newY, newZ);
                            ghost.setYRot(owner.getYRot());
                            ghost.setYHeadRot(owner.getYHeadRot());
                            ghost.setXRot(owner.getXRot());
                        }
                    }
                    
                    // One small soul particle every 4 ticks marks the ghost while it waits.
                    if (ghost.tickCount % 4 == 0) {
                        ((ServerLevel) ghost.level()).sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL, ghost.getX(), ghost.getY() + 1.0, ghost.getZ(), 1, 0.1, 0.1, 0.1, 0.01);
                    }
                }
            }
        }
        if (event.getEntity() instanceof net.minecraft.world.entity.decoration.ArmorStand nametag) {
            if (!nametag.level().isClientSide() && nametag.getPersistentData().getBoolean("IsCompanionGhostNameTag")) {
                // getEntity searches only the name tag's own level, so a ghost that is gone, dead
                // or not found there discards the name tag; placed at +2.0, the tag then settles
                // at +1.8 above the ghost.
                UUID ghostUUID = nametag.getPersistentData().getUUID("GhostUUID");
                if (ghostUUID != null && nametag.level() instanceof ServerLevel serverLevel) {
                    net.minecraft.world.entity.Entity ghost = serverLevel.getEntity(ghostUUID);
                    if (ghost != null && ghost.isAlive()) {
                        nametag.teleportTo(ghost.getX(), ghost.getY() + 1.8, ghost.getZ()); // Follow ghost
                    } else nametag.discard();
                } else nametag.discard();
            }
        }
    }
}
