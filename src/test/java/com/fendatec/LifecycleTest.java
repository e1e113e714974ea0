/*
 * Drives the companion's whole life in a booted game: joining, the ways it dies, the respawn
 * queue, the ghost left behind, snapshot restore and dimension changes. Each test calls join
 * first, which fills the inherited host, player, companion and name fields. It then acts through
 * damage, ticks, chat commands and dimension changes, and checks entities, queued tags and chat
 * lines. Times are counted in ticks, so the 1800-tick respawn delay is the 90 seconds the death
 * messages announce at 20 ticks per second. The helpers below find ghosts, soul markers and the
 * queue after the companion itself is gone.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fendatec.ai.CompanionCombatGoal;
import com.fendatec.ai.CompanionHoldItemGoal;
import com.fendatec.ai.CompanionPickupItemGoal;
import com.fendatec.ai.FollowOwnerGoal;
import com.fendatec.data.CompanionData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Schedule;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import org.junit.jupiter.api.Test;

class LifecycleTest extends TestHost {
    /**
     * 100 generic damage is far above a villager's 20 health, so one call kills the companion,
     * including when it wears the iron helmet some tests give it.
     */
    private void kill() { companion.hurt(companion.damageSources().generic(), 100); }

    /**
     * Looked up again on every call through the player's current level, so it shows the state
     * after a relog or restart.
     */
    private CompanionData queue() { return CompanionData.get(player.serverLevel()); }

    /**
     * Ghosts are told apart from live companions only by the is_companion_ghost tag, and the ALL
     * box means distance from the player does not matter.
     */
    private List<Villager> ghosts(ServerLevel level) {
        return level.getEntitiesOfClass(Villager.class, ALL, v -> v.getTags().contains("is_companion_ghost"));
    }

    /**
     * Every armor stand counts as a soul marker; the tests spawn none themselves, so any stand
     * found here was made by the mod.
     */
    private List<ArmorStand> souls(ServerLevel level) { return level.getEntitiesOfClass(ArmorStand.class, ALL); }

    /**
     * Moves the owner to a fixed Nether point with no velocity or rotation; DO_NOTHING adds no
     * arrival action, so later checks see only what the mod does on the change.
     */
    private void toNether() {
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        player.changeDimension(new DimensionTransition(nether, new Vec3(10.5, 70, 10.5), Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING));
    }

    /**
     * Builds a second villager by hand, flagged as Alex's companion and holding bread and an
     * arrow, to check what the mod does when such an entity enters the level. Goals go into a
     * TreeMap keyed by priority, so the comparison checks which class sits at each of priorities 1
     * to 4 and that no other priority appears.
     */
    @Test
    void joiningPutsTheCompanionOnItsTeamWithEmptyHandsNoScheduleAndFourGoals() throws Exception {
        join(null);
        Villager v = EntityType.VILLAGER.create(player.serverLevel());
        v.getPersistentData().putBoolean("IsCompanion", true);
        v.getPersistentData().putUUID("OwnerUUID", player.getUUID());
        v.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        v.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.ARROW));
        player.serverLevel().addFreshEntity(v);
        assertEquals("CompanionTeam", v.getTeam().getName());
        assertTrue(v.getMainHandItem().isEmpty() && v.getOffhandItem().isEmpty());
        assertEquals(Schedule.EMPTY, v.getBrain().getSchedule());
        Map<Integer, Class<?>> goals = new TreeMap<>();
        v.goalSelector.getAvailableGoals().forEach(g -> goals.put(g.getPriority(), g.getGoal().getClass()));
        assertEquals(Map.of(1, FollowOwnerGoal.class, 2, CompanionCombatGoal.class, 3, CompanionPickupItemGoal.class, 4, CompanionHoldItemGoal.class), goals);
    }

    /**
     * With a helmet on, death must drop nothing on the ground, and the queued RespawnTime is the
     * game time read just before the kill plus 1800 ticks. The ghost must be invisible yet
     * glowing, invulnerable and without AI, on a team with collision off; the soul marker is an
     * invisible marker stand bearing the name.
     */
    @Test
    void deathQueuesTheCompanionTellsTheOwnerAndLeavesAGhost() throws Exception {
        join(null);
        companion.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        long now = player.serverLevel().getGameTime();
        kill();
        assertTrue(player.serverLevel().getEntitiesOfClass(ItemEntity.class, ALL).isEmpty());
        CompoundTag entry = queue().respawnQueue.values().iterator().next();
        assertEquals(now + 1800, entry.getLong("RespawnTime"));
        assertTrue(player.messages.contains("☠ " + name + " died"), player.messages::toString);
        Villager ghost = ghosts(player.serverLevel()).get(0);
        assertTrue(ghost.hasEffect(MobEffects.INVISIBILITY) && ghost.hasEffect(MobEffects.GLOWING) && ghost.isInvulnerable() && ghost.isNoAi());
        assertEquals(Team.CollisionRule.NEVER, ghost.getTeam().getCollisionRule());
        assertEquals("JojoGhostTeam", ghost.getTeam().getName());
        ArmorStand soul = souls(player.serverLevel()).get(0);
        assertEquals("👻 " + name + " Soul", soul.getCustomName().getString());
        assertTrue(soul.isInvisible() && soul.isMarker());
    }

    /**
     * With enableGhost false the death is still queued exactly once, but neither a ghost nor a
     * soul marker appears.
     */
    @Test
    void noGhostWhenGhostsAreDisabled() throws Exception {
        join("{\"enableGhost\": false}");
        kill();
        assertEquals(1, queue().respawnQueue.size());
        assertTrue(ghosts(player.serverLevel()).isEmpty() && souls(player.serverLevel()).isEmpty());
    }

    /**
     * A mob attack by a zombie counts as a zombie kill: the companion must turn into a zombie
     * villager with no name and no companion flag, drop nothing, and still leave a ghost and a
     * queue entry.
     */
    @Test
    void aZombiesKillOrALightningBoltConvertsTheCompanionQueuesItAndSaysWhy() throws Exception {
        join(null);
        ServerLevel level = player.serverLevel();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(companion.getX() + 1, companion.getY(), companion.getZ(), 0, 0);
        level.addFreshEntity(zombie);
        companion.hurt(companion.damageSources().mobAttack(zombie), 100);
        assertTrue(player.messages.contains("☠ " + name + " was infected by a zombie! Respawning in 90 seconds..."));
        List<ZombieVillager> infected = level.getEntitiesOfClass(ZombieVillager.class, ALL);
        assertTrue(infected.size() == 1 && !infected.get(0).hasCustomName() && !infected.get(0).getPersistentData().getBoolean("IsCompanion"));
        assertTrue(companion.isRemoved() && TestHost.companions(host).isEmpty() && level.getEntitiesOfClass(ItemEntity.class, ALL).isEmpty());
        assertEquals(1, ghosts(level).size());
        assertEquals(1, queue().respawnQueue.size());

        // A second owner logging in gets her own companion, which is the only flagged villager
        // left because Alex's was removed.
        ServerPlayer bea = host.server.getPlayerList().login("Bea");
        Villager hers = TestHost.companions(host).get(0);
        String herName = hers.getCustomName().getString();
        // Bea is moved 50 blocks along x and her companion set beside her, and the bolt lands 2
        // blocks from it; one tick lets the strike act.
        bea.teleportTo(bea.getX() + 50, bea.getY(), bea.getZ());
        hers.moveTo(bea.getX() + 1, bea.getY(), bea.getZ(), 0, 0);
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        bolt.moveTo(hers.getX() + 2, hers.getY(), hers.getZ(), 0, 0);
        level.addFreshEntity(bolt);
        host.tick(1);
        assertTrue(bea.messages.contains("☠ " + herName + " was struck by lightning and turned into a witch! Respawning in 90 seconds..."));
        List<Witch> witches = level.getEntitiesOfClass(Witch.class, ALL);
        assertTrue(witches.size() == 1 && !witches.get(0).getPersistentData().getBoolean("IsCompanion"));
        assertTrue(hers.isRemoved() && TestHost.companions(host).isEmpty());
        // Counts add up: Alex's ghost and queue entry remain, so both are now two.
        assertEquals(2, ghosts(level).size());
        assertEquals(2, queue().respawnQueue.size());
    }

    /**
     * Twenty ticks after death 1780 remain, which is 89 seconds and prints as 1:29. A further 1780
     * ticks complete the 1800, and the owner is in the Nether by then, so the companion must
     * return there within 3 blocks of the owner with its name, helmet and full health, a new UUID,
     * and the queue emptied.
     */
    @Test
    void timeCommandThenRespawnBesideTheOwnerInTheNether() throws Exception {
        join(null);
        companion.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        kill();
        host.tick(20);
        host.command("/companion time");
        assertEquals("⏳ " + name + " will respawn after 1:29", player.messages.get(player.messages.size() - 1));
        toNether();
        host.tick(1780);
        Villager back = TestHost.companions(host).get(0);
        assertEquals(Level.NETHER, back.level().dimension());
        assertEquals(name, back.getCustomName().getString());
        assertEquals(Items.IRON_HELMET, back.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(back.getMaxHealth(), back.getHealth());
        assertNotEquals(companion.getUUID(), back.getUUID());
        assertTrue(back.distanceTo(player) <= 3);
        assertTrue(queue().respawnQueue.isEmpty());
    }

    /**
     * The 1800 ticks pass while the owner is logged out, so on return the time command reports the
     * respawn as due. While the owner is dead nothing spawns for 40 ticks; only after the owner
     * respawns and 40 more ticks pass does exactly one companion appear.
     */
    @Test
    void respawnWaitsForAnAbsentOrDeadOwner() throws Exception {
        join(null);
        kill();
        host.logout();
        host.tick(1800);
        player = host.login("Alex");
        host.command("/companion time");
        assertEquals("✨ Your companion is respawning right now!", player.messages.get(player.messages.size() - 1));
        player.hurt(player.damageSources().generic(), 100);
        host.tick(40);
        assertTrue(TestHost.companions(host).isEmpty());
        host.respawn();
        player = host.player;
        host.tick(40);
        assertEquals(1, TestHost.companions(host).size());
    }

    /**
     * After the owner is teleported to 20, 64, 20, 40 ticks must bring the ghost within 2 blocks
     * (squared distance under 4), with the soul marker kept 1.8 blocks above it. Damage returns
     * false, interacting opens no menu and an attack leaves health at 20. Another 1760 ticks make
     * 1800 since death, when ghost and marker are gone and a soul x15 particle entry is recorded.
     */
    @Test
    void ghostFollowsTheOwnerCannotBeTouchedAndGoesAtRespawnTime() throws Exception {
        join(null);
        kill();
        Villager ghost = ghosts(player.serverLevel()).get(0);
        ArmorStand soul = souls(player.serverLevel()).get(0);
        player.teleportTo(20, 64, 20);
        host.tick(40);
        assertTrue(ghost.distanceToSqr(player) < 4, () -> "ghost at " + ghost.position());
        assertEquals(ghost.getY() + 1.8, soul.getY(), 1e-6);
        assertFalse(ghost.hurt(player.damageSources().playerAttack(player), 5));
        player.interactOn(ghost, InteractionHand.MAIN_HAND);
        assertTrue(player.containerMenu == null);
        player.attack(ghost);
        assertEquals(20, ghost.getHealth());
        host.tick(1760);
        assertTrue(ghost.isRemoved() && soul.isRemoved());
        assertTrue(player.serverLevel().particles.stream().anyMatch(p -> p.contains("soul x15")), player.serverLevel().particles::toString);
    }

    /**
     * Rewriting the config file on disk with ghosts disabled, with no command, must remove the
     * existing ghost and its marker within 21 ticks.
     */
    @Test
    void ghostGoesOnceGhostsAreTurnedOff() throws Exception {
        join(null);
        kill();
        Villager ghost = ghosts(player.serverLevel()).get(0);
        Files.writeString(dir.resolve("config/companion_hud.json"), "{\"enableGhost\": false}");
        host.tick(21);
        assertTrue(ghost.isRemoved() && souls(player.serverLevel()).isEmpty());
    }

    /**
     * After 40 ticks the owner's data holds a CloudCompanionData snapshot, and a villager loaded
     * from it is kept aside as an older copy. Discarding the live companion must bring a restored
     * one within 60 ticks, with the same name and CompanionVersion 1. When the older copy is then
     * added beside the owner, one tick must remove it while the restored one stays.
     */
    @Test
    void lostCompanionIsRestoredAndAnOutdatedDuplicateDiscarded() throws Exception {
        join(null);
        host.tick(40);
        assertTrue(player.getPersistentData().contains("CloudCompanionData"));
        Villager stale = new Villager(EntityType.VILLAGER, player.serverLevel());
        stale.load(player.getPersistentData().getCompound("CloudCompanionData"));
        companion.discard();
        host.tick(60);
        Villager restored = TestHost.companions(host).get(0);
        assertEquals(name, restored.getCustomName().getString());
        assertEquals(1, restored.getPersistentData().getInt("CompanionVersion"));
        stale.setPos(player.getX(), player.getY(), player.getZ() + 2);
        player.serverLevel().addFreshEntity(stale);
        host.tick(1);
        assertTrue(stale.isRemoved() && !restored.isRemoved());
    }

    /**
     * Version 3 is written straight into the owner's data before death; the player entity after
     * respawn must still carry HasCompanion, the snapshot and that version.
     */
    @Test
    void snapshotAndVersionSurviveTheOwnersDeath() throws Exception {
        join(null);
        host.tick(40);
        player.getPersistentData().putInt("CompanionVersion", 3);
        player.hurt(player.damageSources().generic(), 100);
        host.respawn();
        CompoundTag data = host.player.getPersistentData();
        assertTrue(data.getBoolean("HasCompanion") && data.contains("CloudCompanionData"));
        assertEquals(3, data.getInt("CompanionVersion"));
    }

    /**
     * The dimension change alone moves the companion: a new entity stands in the Nether at the
     * owner's x and z with the same name, and the old one is removed.
     */
    @Test
    void companionFollowsItsOwnerIntoTheNether() throws Exception {
        join(null);
        toNether();
        Villager moved = TestHost.companions(host).get(0);
        assertEquals(Level.NETHER, moved.level().dimension());
        assertEquals(name, moved.getCustomName().getString());
        assertEquals(player.getX(), moved.getX());
        assertEquals(player.getZ(), moved.getZ());
        assertTrue(companion.isRemoved());
    }

    /**
     * After host.restart and a fresh login the queue still holds one entry, so it must outlive the
     * reload; 1800 ticks later the companion returns under its name.
     */
    @Test
    void queuedCompanionSurvivesAWorldReload() throws Exception {
        join(null);
        kill();
        host.restart();
        player = host.login("Alex");
        assertEquals(1, queue().respawnQueue.size());
        host.tick(1800);
        assertEquals(name, TestHost.companions(host).get(0).getCustomName().getString());
    }
}
