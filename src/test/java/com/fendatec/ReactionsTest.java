/*
 * Checks how the companion reacts to hits, food, effects and commands: a player's hit and the
 * price penalty it leaves, meme sounds and their cooldowns, eating from its storage, effect and
 * absorption updates sent to players, and glowing when far from the owner. Each test begins with
 * start, which joins and makes the companion an armorer so it has trade offers to penalise.
 * Results are read from recorded sounds, sent packets, chat lines and the companion's persistent
 * data after the host is ticked.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.fendatec.client.ClientModEvents;
import com.fendatec.client.CompanionHudConfig;
import com.fendatec.inventory.CompanionInventory;
import com.fendatec.inventory.CompanionMenu;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;

class ReactionsTest extends TestHost {
    private void start(String config) throws Exception {
        join(config);
        companion.setVillagerData(companion.getVillagerData().setProfession(VillagerProfession.ARMORER));
    }

    /**
     * Counts exact matches of one sound id among all sounds the companion's level has recorded so
     * far in the test.
     */
    private long count(String sound) { return companion.level().sounds.stream().filter(sound::equals).count(); }

    /**
     * Slot 15 holds the worn helmet, as its damage of 1 after the hit shows. Alex's hit costs one
     * point, 20 to 19, yet leaves no last attacker because it is reapplied as generic damage. It
     * also sets the angry tag, pushes the companion toward negative x (Alex stands at +1 x) and
     * raises offer 0's special price by 5.
     */
    @Test
    void playerHitIsReappliedAsGenericDamageWithPenaltiesThatWearOff() throws Exception {
        start(null);
        store(15, new ItemStack(Items.IRON_HELMET));
        MerchantOffer offer = companion.getOffers().get(0);
        player.teleportTo(companion.getX() + 1, companion.getY(), companion.getZ());
        player.attack(companion);
        assertEquals(19, companion.getHealth());
        assertTrue(companion.getLastHurtByMob() == null && companion.getTags().contains("anime_angry"));
        assertTrue(companion.getDeltaMovement().x < 0);
        assertEquals(5, offer.getSpecialPriceDiff());
        assertEquals(1, companion.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        double x = companion.getX(), z = companion.getZ();
        // CompanionState 2 is set by hand before the owner moves 30 blocks away. For the first 30
        // ticks the companion must stay within 1.5 blocks; by 50 ticks it has moved more than 4
        // and the angry tag is cleared.
        companion.getPersistentData().putInt("CompanionState", 2);
        player.teleportTo(x + 30, 64, z);
        host.tick(30);
        assertTrue(companion.getX() - x < 1.5, "stunned companion walked to " + companion.getX());
        host.tick(20);
        assertTrue(companion.getX() - x > 4);
        assertFalse(companion.getTags().contains("anime_angry"));
        // The penalty falls over time: 101 ticks after the hit it is 4, and by 505 it is 0 with
        // CustomPenalty cleared.
        host.tick(51);
        assertEquals(4, offer.getSpecialPriceDiff());
        host.tick(404);
        assertEquals(0, offer.getSpecialPriceDiff());
        assertEquals(0, companion.getPersistentData().getInt("CustomPenalty"));
    }

    /**
     * The helmet is left one point from breaking and stored again so slot 15 holds that stack; one
     * hit wears it out and empties the slot. At 1 health a second hit kills, and the owner gets
     * the death line naming the attacker.
     */
    @Test
    void aKillingHitTellsTheOwnerThePlayersDeathMessageAndWornOutArmorGoes() throws Exception {
        start(null);
        store(15, new ItemStack(Items.IRON_HELMET));
        companion.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(new ItemStack(Items.IRON_HELMET).getMaxDamage() - 1);
        store(15, companion.getItemBySlot(EquipmentSlot.HEAD));
        player.attack(companion);
        assertTrue(new CompanionInventory(companion).getItem(15).isEmpty());
        companion.setHealth(1);
        player.attack(companion);
        assertTrue(player.messages.contains("☠ " + companion.getCustomName().getString() + " was slain by Alex"), player.messages::toString);
    }

    /**
     * Meme sounds start off, so the first hit plays nothing. With a 1-second cooldown, the
     * zombie-caused hit plays the monster sound and the player hit right after is held back. After
     * 1.1 s of real sleep the player sound plays, so this cooldown follows the wall clock, as the
     * millisecond LastMemeSoundTime below also shows.
     */
    @Test
    void memeCommandsAndSoundsWithTheirCooldowns() throws Exception {
        start(null);
        Zombie zombie = EntityType.ZOMBIE.create(player.serverLevel());
        player.attack(companion);
        assertEquals(0, count("fendatec:meme_hurt_player"));
        host.command("/companion meme on");
        host.command("/companion meme cooldown 1");
        assertEquals(List.of("§a[Companion] Meme sounds ENABLED!", "§a[Companion] Meme cooldown set to 1 seconds!"), player.messages.subList(player.messages.size() - 2, player.messages.size()));
        companion.hurt(companion.damageSources().mobAttack(zombie), 1);
        player.attack(companion);
        assertEquals(1, count("fendatec:meme_hurt_monster"));
        assertEquals(0, count("fendatec:meme_hurt_player"));
        Thread.sleep(1100);
        player.attack(companion);
        assertEquals(1, count("fendatec:meme_hurt_player"));
        // LastMemeSoundTime set to now keeps idle sounds away through 15000 ticks, while 0 lets at
        // least one through.
        companion.getPersistentData().putLong("LastMemeSoundTime", System.currentTimeMillis());
        host.tick(15000);
        assertEquals(0, count("fendatec:meme_idle"));
        companion.getPersistentData().putLong("LastMemeSoundTime", 0);
        host.tick(15000);
        assertTrue(count("fendatec:meme_idle") >= 1);
        companion.setHealth(1);
        companion.hurt(companion.damageSources().mobAttack(zombie), 5);
        assertEquals(1, count("fendatec:meme_death"));
        // Turning memes off must send four stop-sound packets in all. 61 is refused with
        // Brigadier's range message because the cooldown argument allows at most 60.
        host.command("/companion meme off");
        assertEquals("§c[Companion] Meme sounds DISABLED! (All current sounds stopped)", player.messages.get(player.messages.size() - 1));
        assertEquals(4, player.connection.sent.stream().filter(p -> p instanceof ClientboundStopSoundPacket).count());
        host.command("/companion meme cooldown 61");
        assertTrue(player.messages.get(player.messages.size() - 1).startsWith("Integer must not be more than 60"));
    }

    /**
     * Meme sounds are off by default, so a monster hit, a player hit and a death together play
     * nothing in the fendatec namespace.
     */
    @Test
    void memeOffPlaysNothing() throws Exception {
        start(null);
        Zombie zombie = EntityType.ZOMBIE.create(player.serverLevel());
        companion.hurt(companion.damageSources().mobAttack(zombie), 1);
        player.attack(companion);
        companion.setHealth(1);
        companion.hurt(companion.damageSources().mobAttack(zombie), 5);
        assertTrue(companion.level().sounds.stream().noneMatch(s -> s.startsWith("fendatec:")));
    }

    /**
     * With two bread in slot 0 and health at 8, 32 ticks eat one bread, healing to 15.5 and
     * leaving 1, with at least 8 eating sounds. Rotten flesh need not sicken on every meal, so up
     * to eight meals from 4 health are tried; the meal that brings nausea and weakness over 500
     * ticks must also heal to exactly 10.
     */
    @Test
    void autoEatHealsFromStorageAndRawFoodSickens() throws Exception {
        start(null);
        store(0, new ItemStack(Items.BREAD, 2));
        companion.setHealth(8);
        host.tick(32);
        assertEquals(15.5F, companion.getHealth());
        assertEquals(1, new CompanionInventory(companion).getItem(0).getCount());
        assertTrue(count("minecraft:entity.generic.eat") >= 8);
        store(0, new ItemStack(Items.ROTTEN_FLESH, 64));
        boolean sick = false;
        for (int meal = 0; meal < 8 && !sick; meal++) {
            companion.setHealth(4);
            host.tick(32);
            sick = companion.hasEffect(MobEffects.CONFUSION) && companion.getEffect(MobEffects.WEAKNESS).getDuration() > 500;
        }
        assertTrue(sick);
        assertEquals(10F, companion.getHealth());
    }

    /**
     * As a villager with no profession and no food stored, the companion clears NeedsHealing
     * within one tick. Once the owner opens its menu, bread put into slot 3 of the menu's own
     * inventory object must be eaten, leaving 2 and healing to 15.5.
     */
    @Test
    void autoEatUsesTheOpenMenuAndStopsLookingWithoutFood() throws Exception {
        start(null);
        companion.setVillagerData(companion.getVillagerData().setProfession(VillagerProfession.NONE));
        companion.setHealth(8);
        host.tick(1);
        assertFalse(companion.getPersistentData().getBoolean("NeedsHealing"));
        player.interactOn(companion, InteractionHand.MAIN_HAND);
        CompanionInventory open = (CompanionInventory) ((CompanionMenu) player.containerMenu).getCompanionInventory();
        open.setItem(3, new ItemStack(Items.BREAD, 3));
        companion.setHealth(8);
        host.tick(32);
        assertEquals(2, open.getItem(3).getCount());
        assertEquals(15.5F, companion.getHealth());
    }

    /**
     * Adding regeneration sends an effect update; removing it and letting a 5-tick weakness run
     * out over 6 ticks sends two removals. Absorption of 4 must reach ABSORPTION_MAP within 10
     * ticks, and a player who logs in later must get an update for the companion's entity id.
     */
    @Test
    void effectsAndAbsorptionReachThePlayers() throws Exception {
        start(null);
        companion.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 0));
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundUpdateMobEffectPacket));
        companion.removeEffect(MobEffects.REGENERATION);
        companion.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 5, 0));
        host.tick(6);
        assertEquals(2, player.connection.sent.stream().filter(p -> p instanceof ClientboundRemoveMobEffectPacket).count());
        companion.setAbsorptionAmount(4);
        host.tick(10);
        assertEquals(4F, ClientModEvents.ABSORPTION_MAP.get(companion));
        companion.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 0));
        ServerPlayer other = host.server.getPlayerList().login("Bea");
        assertTrue(other.connection.sent.stream().anyMatch(p -> p instanceof ClientboundUpdateMobEffectPacket u && u.entityId() == companion.getId()));
    }

    /**
     * Puts the owner the given distance along x from the companion, waits 20 ticks for the glow to
     * update, and reports whether it glows.
     */
    private boolean glowsAt(double distance) {
        player.teleportTo(companion.getX() + distance, 64, companion.getZ());
        host.tick(20);
        return companion.isCurrentlyGlowing();
    }

    /**
     * Changes the saved HUD setting directly and writes it out, without the chat command.
     */
    private void locateSetting(boolean on) {
        CompanionHudConfig.locateCompanion = on;
        CompanionHudConfig.save();
    }

    /**
     * With the setting off nothing glows at 20 blocks, and the locate command then turns glowing
     * on at 20 and off at 1. In the second half command and setting are changed in turns, and each
     * time only the latest change decides whether the companion glows at 20 blocks.
     */
    @Test
    void locateCommandsAndTheSettingMakeAFarCompanionGlowAndTheLastChangeWins() throws Exception {
        start("{\"locateCompanion\": false}");
        assertFalse(glowsAt(20));
        host.command("/companion locate on");
        assertEquals("§a[Companion] Auto-Locator ENABLED! Companion will glow when far away.", player.messages.get(player.messages.size() - 1));
        assertTrue(glowsAt(20));
        assertFalse(glowsAt(1));
        assertTrue(glowsAt(20));
        host.command("/companion locate off");
        assertEquals("§c[Companion] Auto-Locator DISABLED!", player.messages.get(player.messages.size() - 1));
        assertFalse(glowsAt(20));

        locateSetting(true);
        assertTrue(glowsAt(20));
        assertFalse(glowsAt(1));
        host.command("/companion locate off");
        assertFalse(glowsAt(20));
        host.command("/companion locate on");
        assertTrue(glowsAt(20));
        locateSetting(false);
        assertFalse(glowsAt(20));
    }
}
