/*
 * Exercises the companion's server-side behaviour in its three states, item pickup, showing off
 * items and combat. Before each test a player joins with the default config and the companion is
 * put at (2.5, 64, 0.5). Tests then move the owner, spawn zombies and items on the z = 0.5 line,
 * fill inventory slots and tick the host. They check position, head yaw, inventory slots,
 * durability, damage and arrows. While fighting, slot 19 holds the equipped weapon and slot 20 the
 * arrows, and when the fight ends they return to the first storage slots.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fendatec.inventory.CompanionInventory;
import com.fendatec.network.CombatTogglePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GoalsTest extends TestHost {
    ServerLevel level;

    @BeforeEach
    void start() throws Exception {
        join(null);
        level = player.serverLevel();
        // Every test starts from this spot, 2 blocks east of where the owner is assumed to stand.
        companion.teleportTo(2.5, 64, 0.5);
    }

    /** Shift-right-clicks the companion until it is in the given state (0 Roaming, 1 Stand Ground, 2 Follow). */
    private void state(int state) {
        // Each shift-interaction moves the stored CompanionState on, so the loop ends once it
        // matches. The shift flag is cleared afterwards so later interactions are plain ones.
        player.setShiftKeyDown(true);
        while (companion.getPersistentData().getInt("CompanionState") != state) player.interactOn(companion, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    /**
     * A new wrapper is built on every call, so each read reflects the companion's slots at that
     * tick.
     */
    private CompanionInventory inv() { return new CompanionInventory(companion); }

    /**
     * The zombie spawns on the same z line as the companion, so distances along x decide reach and
     * range.
     */
    private Zombie zombie(double x) {
        Zombie z = EntityType.ZOMBIE.create(level);
        z.setPos(x, 64, 0.5);
        level.addFreshEntity(z);
        return z;
    }

    @Test
    void followWalksTowardAFarOwnerAndStopsNear() {
        state(2);
        player.teleportTo(22.5, 64, 0.5);
        host.tick(10);
        // After 10 ticks the companion is moving east but is not yet within 3.5 blocks of an owner
        // 20 blocks away.
        assertTrue(companion.getX() > 4 && companion.getX() < 22.5 - 3.5, () -> "at " + companion.position());
        host.tick(100);
        double stopped = companion.getX();
        assertTrue(companion.distanceTo(player) <= 3.5 && companion.distanceTo(player) > 3, () -> "at " + companion.position());
        host.tick(20);
        // Once within 3.5 blocks it stops, and its x does not change over the next 20 ticks.
        assertEquals(stopped, companion.getX());
        player.hurt(player.damageSources().generic(), 100);
        host.respawn();
        host.tick(100);
        // After the owner dies and respawns, the companion follows the new player object,
        // host.player.
        assertTrue(companion.distanceTo(host.player) <= 3.5, () -> "at " + companion.position());
    }

    @Test
    void standGroundStaysAndLooksAtTheOwner() {
        state(1);
        player.teleportTo(2.5, 64, 30.5);
        host.tick(60);
        // Stand Ground does not move. Head yaw 0 faces +z toward an owner due south, and -90 faces
        // +x toward one due east.
        assertEquals(2.5, companion.getX());
        assertEquals(0.5, companion.getZ());
        assertEquals(0, companion.getYHeadRot() % 360, 1e-3);
        player.teleportTo(30.5, 64, 0.5);
        host.tick(60);
        assertEquals(-90, companion.getYHeadRot() % 360, 1e-3);
    }

    @Test
    void roamingTeleportsBesideAFarOwnerAndNowAndThen() {
        host.tick(1);
        player.teleportTo(60.5, 64, 0.5);
        host.tick(1);
        // In the default Roaming state an owner about 58 blocks away makes the companion teleport
        // to within 4.5 blocks, on the ground at y 64.
        assertTrue(companion.distanceTo(player) < 4.5 && companion.getY() == 64, () -> "at " + companion.position());
        player.teleportTo(120.5, 90, 0.5);
        host.tick(1);
        // For an owner at y 90 it lands exactly on the owner's position.
        assertEquals(0, companion.distanceToSqr(player));
        player.teleportTo(100.5, 64, 0.5);
        host.tick(2995);
        // An owner 20 blocks away draws no teleport for 2995 ticks, yet one happens within the
        // next 610 ticks.
        assertEquals(120.5, companion.getX());
        host.tick(610);
        assertTrue(companion.distanceTo(player) < 4.5, () -> "at " + companion.position());
    }

    @Test
    void pickupWalksToAnItemAndLeavesWhatDoesNotFit() {
        ItemEntity dirt = new ItemEntity(level, 7.5, 64, 0.5, new ItemStack(Items.DIRT, 10));
        level.addFreshEntity(dirt);
        host.tick(8);
        // Eight ticks after the item appears the companion has not moved yet, and within 60 more
        // it has walked over and stored all 10 dirt in slot 0.
        assertEquals(2.5, companion.getX());
        host.tick(60);
        assertTrue(dirt.isRemoved());
        assertEquals(10, inv().getItem(0).getCount());
        assertEquals(Items.DIRT, inv().getItem(0).getItem());
        CompanionInventory inv = inv();
        for (int i = 1; i < 15; i++) inv.setItem(i, new ItemStack(Items.STICK, 64));
        inv.setItem(0, new ItemStack(Items.DIRT, 60));
        ItemEntity more = new ItemEntity(level, 2.5, 64, 6.5, new ItemStack(Items.DIRT, 10));
        level.addFreshEntity(more);
        host.tick(80);
        // With slots 1 to 14 full and slot 0 at 60, only 4 of the 10 dirt fit: slot 0 reaches 64
        // and 6 are left on the ground. Nothing goes on the head.
        assertEquals(64, inv().getItem(0).getCount());
        assertFalse(more.isRemoved());
        assertEquals(6, more.getItem().getCount());
        assertTrue(companion.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
    }

    @Test
    void holdsUpAOneItemCopyForAWhileThenEmptiesItsHand() {
        CompanionInventory inv = inv();
        inv.setItem(4, new ItemStack(Items.EMERALD, 5));
        inv.setItem(9, new ItemStack(Items.STICK, 3));
        for (int i = 0; i < 3000 && companion.getMainHandItem().isEmpty(); i++) host.tick(1);
        ItemStack held = companion.getMainHandItem();
        // The companion shows one of its items as a one-item stack in its main hand.
        assertEquals(1, held.getCount());
        assertTrue(held.is(Items.EMERALD) || held.is(Items.STICK));
        int ticks = 0;
        for (; ticks < 400 && companion.getMainHandItem() == held; ticks++) host.tick(1);
        // It holds the item for 160 to 300 ticks. The slot counts are unchanged afterwards, so
        // what was held was a copy.
        assertTrue(ticks >= 160 && ticks <= 300, "held for " + ticks);
        assertEquals("[5 minecraft:emerald, 3 minecraft:stick]", List.of(inv().getItem(4), inv().getItem(9)).toString());
    }

    /**
     * Formats slots as ItemStack strings such as "1 minecraft:iron_sword" or "0 minecraft:air".
     */
    private String slots(int... slots) {
        CompanionInventory inv = inv();
        return Arrays.stream(slots).mapToObj(i -> inv.getItem(i).toString()).toList().toString();
    }

    /**
     * Clears the inventory, fills it from slot 0 in order, and moves the companion back to its
     * start spot.
     */
    private void give(ItemStack... stacks) {
        CompanionInventory inv = inv();
        inv.clearContent();
        for (int i = 0; i < stacks.length; i++) inv.setItem(i, stacks[i]);
        companion.teleportTo(2.5, 64, 0.5);
    }

    /**
     * Returns the number of ticks taken for done to become true, 0 if it already was. If it never
     * does, it gives up after 100 ticks and returns 101.
     */
    private int ticksUntil(BooleanSupplier done) {
        int n = 0;
        while (!done.getAsBoolean() && n++ < 100) host.tick(1);
        return n;
    }

    /**
     * Callers turn combat on first with the payload's mode 1. A zombie 3 blocks east takes the
     * first hit, and the method returns that damage out of 20 health. Discarding the zombie and
     * ticking once lets the weapon go back to storage before the next call.
     */
    private float firstHit(ItemStack weapon) {
        give(weapon);
        Zombie z = zombie(5.5);
        ticksUntil(() -> z.getHealth() < 20);
        z.discard();
        host.tick(1);
        return 20 - z.getHealth();
    }

    private List<Arrow> arrows() { return level.getEntitiesOfClass(Arrow.class, ALL); }

    @Test
    void combatEquipsFromStorageHitsPerWeaponShootsWearsAndGivesUp() {
        give(new ItemStack(Items.IRON_SWORD));
        Zombie zombie = zombie(5.5);
        BlockPos wall = new BlockPos(4, 65, 0);
        // A stone block at head height between the companion and the zombie keeps the companion
        // from attacking, and the sword stays in storage slot 0.
        level.setBlock(wall, Blocks.STONE.defaultBlockState());
        host.tick(20);
        PacketDistributor.sendToServer(new CombatTogglePayload(companion.getId(), 1));
        host.tick(20);
        assertEquals(20, zombie.getHealth());
        assertEquals("[1 minecraft:iron_sword, 0 minecraft:air]", slots(0, 19));
        level.setBlock(wall, Blocks.AIR.defaultBlockState());
        host.tick(1);
        // One tick after the wall is gone, the sword moves from slot 0 to the weapon slot 19 and
        // into the main hand.
        assertEquals("[0 minecraft:air, 1 minecraft:iron_sword]", slots(0, 19));
        assertTrue(companion.getMainHandItem().is(Items.IRON_SWORD));
        ticksUntil(() -> zombie.getHealth() < 20);
        assertEquals(15, zombie.getHealth());
        host.tick(14);
        assertEquals(15, zombie.getHealth());
        host.tick(1);
        // The iron sword hits for 5, and the next hit comes 15 ticks later, not 14. Each hit costs
        // it one durability.
        assertEquals(10, zombie.getHealth());
        assertEquals(2, inv().getItem(19).getDamageValue());
        zombie.discard();
        host.tick(1);
        assertEquals("[1 minecraft:iron_sword, 0 minecraft:air]", slots(0, 19));
        // When the target is gone the sword goes back to slot 0 and keeps its wear.
        assertEquals(2, inv().getItem(0).getDamageValue());

        assertEquals(6, firstHit(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(7, firstHit(new ItemStack(Items.IRON_AXE)));
        assertEquals(9, firstHit(new ItemStack(Items.TRIDENT)));
        // The first hit deals 6 with a diamond sword, 7 with an iron axe, 9 with a trident and 2
        // bare-handed.
        assertEquals(2, firstHit(ItemStack.EMPTY));

        ItemStack worn = new ItemStack(Items.IRON_SWORD);
        worn.setDamageValue(worn.getMaxDamage() - 1);
        level.sounds.clear();
        firstHit(worn);
        // A sword with one use left breaks on that hit, leaving slots 0 and 19 empty and playing
        // the break sound.
        assertEquals("[0 minecraft:air, 0 minecraft:air]", slots(0, 19));
        assertTrue(level.sounds.contains("minecraft:entity.item.break"), level.sounds::toString);

        give(new ItemStack(Items.BOW), new ItemStack(Items.ARROW, 5));
        Zombie target = zombie(8.5);
        host.tick(1);
        // With the target 6 blocks away, the bow and arrows move to slots 19 and 20 in a single
        // tick.
        assertEquals("[0 minecraft:air, 0 minecraft:air, 1 minecraft:bow, 5 minecraft:arrow]", slots(0, 1, 19, 20));
        ticksUntil(() -> !arrows().isEmpty());
        Arrow arrow = arrows().get(0);
        assertSame(companion, arrow.getOwner());
        // The arrow belongs to the companion and flies along +x faster than 1.5 blocks per tick,
        // with no z drift. Each shot uses one arrow and one bow durability.
        assertTrue(arrow.getDeltaMovement().x > 1.5 && Math.abs(arrow.getDeltaMovement().z) < 1e-9, () -> "" + arrow.getDeltaMovement());
        assertEquals("[1 minecraft:bow, 4 minecraft:arrow]", slots(19, 20));
        assertEquals(1, inv().getItem(19).getDamageValue());
        // The second bow shot comes 20 ticks after the first.
        assertEquals(20, ticksUntil(() -> arrows().size() == 2));
        target.teleportTo(30.5, 64, 0.5);
        host.tick(1);
        // A target 22 blocks further away ends the fight: the bow and 3 arrows return to slots 0
        // and 1.
        assertEquals("[1 minecraft:bow, 3 minecraft:arrow, 0 minecraft:air, 0 minecraft:air]", slots(0, 1, 19, 20));

        give(new ItemStack(Items.CROSSBOW), new ItemStack(Items.ARROW, 5));
        arrows().forEach(a -> a.discard());
        target.teleportTo(8.5, 64, 0.5);
        ticksUntil(() -> !arrows().isEmpty());
        assertEquals("[1 minecraft:crossbow, 4 minecraft:arrow]", slots(19, 20));
        // The crossbow fires 32 ticks apart.
        assertEquals(32, ticksUntil(() -> arrows().size() == 2));
        player.teleportTo(-30.5, 64, 0.5);
        host.tick(1);
        // Once the owner is moved 30 blocks west, the crossbow and its arrows are back in storage
        // within a tick.
        assertEquals("[1 minecraft:crossbow, 3 minecraft:arrow, 0 minecraft:air, 0 minecraft:air]", slots(0, 1, 19, 20));
    }

    @Test
    void aBowWithNoArrowsFightsInMelee() {
        PacketDistributor.sendToServer(new CombatTogglePayload(companion.getId(), 1));
        // With no arrows the bow is used in melee. It hits for 2, the bare-hand figure, shoots
        // nothing, takes one durability and stays in slot 0.
        assertEquals(2, firstHit(new ItemStack(Items.BOW)));
        assertTrue(arrows().isEmpty());
        assertEquals(1, inv().getItem(0).getDamageValue());
    }
}
