/*
 * Tests right-clicking a companion and using its inventory menu. The server-side interactOn opens
 * the menu, then the client screen is clicked at computed slot positions. Each test checks the
 * server menu (player.containerMenu), the client menu and the companion's persistent data. Of the
 * 57 menu slots, 0 to 14 are storage, 15 to 18 are armour from head to feet, 19 is the weapon, 20
 * holds arrows, and 48 to 56 are the player's hotbar. Tests that change the baggage directly call
 * the inherited store, set InventoryUpdated and tick, so the open menu picks up the change.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import com.fendatec.client.CombatToggleButton;
import com.fendatec.client.CompanionScreen;
import com.fendatec.client.IconButton;
import com.fendatec.inventory.CompanionMenu;
import com.fendatec.network.CombatTogglePayload;
import com.fendatec.network.SwitchTabPayload;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class InventoryTest extends TestHost {
    /**
     * Joins with no HUD layout and sets the profession, which decides which screen a right-click
     * opens. It then closes any open screen and fills the first hotbar slots in order; arrows come
     * as a stack of 64, everything else as one item.
     */
    private void start(VillagerProfession profession, Item... hotbar) throws Exception {
        join(null);
        companion.setVillagerData(companion.getVillagerData().setProfession(profession));
        host.mc.setScreen(null);
        for (int i = 0; i < hotbar.length; i++) player.getInventory().setItem(i, new ItemStack(hotbar[i], hotbar[i] == Items.ARROW ? 64 : 1));
    }

    private void open() { player.interactOn(companion, InteractionHand.MAIN_HAND); }

    private AbstractContainerMenu clientMenu() { return host.mc.player.containerMenu; }

    /**
     * The server menu cast to CompanionMenu; the cast throws while the trade menu or no menu is
     * open.
     */
    private Container serverSlots() { return ((CompanionMenu) player.containerMenu).getCompanionInventory(); }

    private Item at(Container c, int slot) { return c.getItem(slot).getItem(); }

    /**
     * Moves the mouse to the slot's centre on a 176x186 menu centred on the screen, renders a
     * frame there, then clicks. Shift is held through Screen.shiftDown for this click only. For
     * example, on a screen 427 wide a slot at x 8 is clicked at (427-176)/2 + 8 + 8 = 141.
     */
    private void click(int slotId, boolean shift) {
        Slot slot = clientMenu().getSlot(slotId);
        host.mc.mouseX = (host.mc.screen.width - 176) / 2 + slot.x + 8;
        host.mc.mouseY = (host.mc.screen.height - 186) / 2 + slot.y + 8;
        Screen.shiftDown = shift;
        host.mc.renderFrame(0);
        host.mc.screen.mouseClicked(host.mc.mouseX, host.mc.mouseY, 0);
        Screen.shiftDown = false;
    }

    /**
     * Returns the first child of the given type whose label equals the text exactly, or any label
     * when label is null, and null when none matches.
     */
    private <T extends AbstractWidget> T widget(Class<T> type, String label) {
        return host.mc.screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> label == null || w.getMessage().getString().equals(label)).findFirst().orElse(null);
    }

    private void press(AbstractWidget w) { host.mc.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0); }

    @Test
    void ownersRightClickSendsTheCombatStateThenShowsTheInventory() throws Exception {
        start(VillagerProfession.NONE);
        companion.getPersistentData().putBoolean("IsAttacking", true);
        List<Object> seen = new ArrayList<>();
        // Wraps the client handler for CombatTogglePayload to record each payload and the screen
        // open when it arrives, then passes it on.
        PayloadRegistrar.Entry combat = PayloadRegistrar.TO_CLIENT.get(CombatTogglePayload.TYPE.id());
        PayloadRegistrar.TO_CLIENT.put(CombatTogglePayload.TYPE.id(), new PayloadRegistrar.Entry(combat.codec(), (p, ctx) -> {
            seen.add(p);
            seen.add(host.mc.screen);
            combat.handler().handle(p, ctx);
        }));
        open();
        // State 1 for IsAttacking arrives while no screen is open yet, so the combat state reaches
        // the client before the inventory screen does.
        assertEquals(new CombatTogglePayload(companion.getId(), 1), seen.get(0));
        assertNull(seen.get(1));
        assertInstanceOf(CompanionScreen.class, host.mc.screen);
        assertTrue(frame().stream().anyMatch(s -> s.endsWith(" " + name + " Inventory")));
        // The client and server menus are separate objects that share one containerId. The toggle
        // shows attacking, and with no profession there is no trade tab.
        assertNotSame(player.containerMenu, clientMenu());
        assertEquals(player.containerMenu.containerId, clientMenu().containerId);
        assertTrue(widget(CombatToggleButton.class, null).isAttacking);
        assertNull(widget(IconButton.class, null));

        // Key 256 is Escape, which closes the menu on the server as well.
        host.mc.screen.keyPressed(256, 0, 0);
        assertNull(player.containerMenu);
        // With a profession the right-click opens trading instead and sends no combat payload, so
        // seen keeps its two entries.
        companion.setVillagerData(companion.getVillagerData().setProfession(VillagerProfession.FARMER));
        open();
        assertInstanceOf(MerchantScreen.class, host.mc.screen);
        assertEquals(player, companion.getTradingPlayer());
        assertEquals(2, seen.size());

        host.mc.screen.keyPressed(256, 0, 0);
        companion.setVillagerData(companion.getVillagerData().setProfession(VillagerProfession.NONE));
        // Another player's right-click opens nothing and sends nothing.
        ServerPlayer other = host.server.getPlayerList().login("Other");
        other.interactOn(companion, InteractionHand.MAIN_HAND);
        assertNull(other.containerMenu);
        assertNull(host.mc.screen);
        assertEquals(2, seen.size());
    }

    @Test
    void shiftRightClickCyclesTheStateAboveTheHotbar() throws Exception {
        start(VillagerProfession.NONE);
        player.setShiftKeyDown(true);
        // Each sneaking right-click shows the next state on the action bar, Stand Ground, then
        // Follow, then Roaming. The state ends at CompanionState 0, and no menu opens.
        for (int i = 0; i < 3; i++) open();
        assertEquals(List.of("[action bar] §c[" + name + "] State: Stand Ground", "[action bar] §e[" + name + "] State: Follow",
                "[action bar] §a[" + name + "] State: Roaming"), player.messages.subList(player.messages.size() - 3, player.messages.size()));
        assertEquals(0, companion.getPersistentData().getInt("CompanionState"));
        assertNull(player.containerMenu);
    }

    @Test
    void slotRulesAndShiftClickRouting() throws Exception {
        // Shift-clicking hotbar slots 0 to 6 routes the first helmet, the boots, the sword and the
        // arrows to slots 15, 18, 19 and 20. The second helmet, the bow and the dirt fall into
        // storage 0 to 2, because their equipment slots are already taken. The chestplate stays in
        // hotbar slot 7, which is menu slot 55.
        start(VillagerProfession.NONE, Items.IRON_HELMET, Items.IRON_HELMET, Items.IRON_BOOTS, Items.IRON_SWORD, Items.BOW, Items.ARROW, Items.DIRT, Items.IRON_CHESTPLATE);
        open();
        for (int hotbar = 0; hotbar < 7; hotbar++) click(48 + hotbar, true);
        Container c = serverSlots();
        assertEquals(List.of(Items.IRON_HELMET, Items.BOW, Items.DIRT, Items.AIR), List.of(at(c, 0), at(c, 1), at(c, 2), at(c, 3)));
        assertEquals(List.of(Items.IRON_HELMET, Items.AIR, Items.AIR, Items.IRON_BOOTS, Items.IRON_SWORD, Items.ARROW),
                IntStream.range(15, 21).mapToObj(i -> at(c, i)).toList());
        assertEquals(64, c.getItem(20).getCount());
        // All 57 slots agree between server and client after the clicks.
        for (int i = 0; i < 57; i++) {
            ItemStack onServer = player.containerMenu.getSlot(i).getItem(), onClient = clientMenu().getSlot(i).getItem();
            assertTrue(onServer.getItem() == onClient.getItem() && onServer.getCount() == onClient.getCount(), "slot " + i);
        }

        // The legs slot 17 refuses the chestplate, so it stays carried until the chest slot 16
        // takes it.
        click(55, false);
        click(17, false);
        assertEquals(Items.IRON_CHESTPLATE, clientMenu().getCarried().getItem());
        click(16, false);
        assertEquals(Items.IRON_CHESTPLATE, at(c, 16));
        assertTrue(player.containerMenu.getCarried().isEmpty());

        // Shift-clicking the sword out puts it in player inventory index 8, the last hotbar slot,
        // even though indices 0 to 7 are empty by now.
        click(19, true);
        assertEquals(Items.IRON_SWORD, player.getInventory().getItem(8).getItem());
        assertEquals(Items.AIR, at(c, 19));
        // Taking the helmet from slot 15 also empties the companion's head slot, since the armour
        // slots are its worn equipment.
        click(15, false);
        assertEquals(Items.IRON_HELMET, player.containerMenu.getCarried().getItem());
        assertTrue(companion.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
    }

    @Test
    void itemsPersistInTheBaggageAreWornReloadWhenFlaggedAndTheMenuClosesFarAway() throws Exception {
        start(VillagerProfession.NONE, Items.IRON_HELMET, Items.IRON_SWORD, Items.DIRT);
        open();
        // Three shift-clicks leave three compounds in CompanionBaggage, with the helmet worn and
        // the sword held.
        for (int hotbar = 0; hotbar < 3; hotbar++) click(48 + hotbar, true);
        assertEquals(3, companion.getPersistentData().getList("CompanionBaggage", Tag.TAG_COMPOUND).size());
        assertEquals(Items.IRON_HELMET, companion.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(Items.IRON_SWORD, companion.getMainHandItem().getItem());
        host.mc.screen.keyPressed(256, 0, 0);

        // Saving, discarding and loading a new villager from the tag rebuilds the same menu items
        // and re-equips the sword.
        CompoundTag saved = companion.saveWithoutId(new CompoundTag());
        companion.discard();
        companion = EntityType.VILLAGER.create(player.serverLevel());
        companion.load(saved);
        player.serverLevel().addFreshEntity(companion);
        open();
        assertEquals(List.of(Items.DIRT, Items.IRON_HELMET, Items.IRON_SWORD), List.of(clientMenu().getSlot(0).getItem().getItem(),
                clientMenu().getSlot(15).getItem().getItem(), clientMenu().getSlot(19).getItem().getItem()));
        assertEquals(Items.IRON_SWORD, companion.getMainHandItem().getItem());

        // Once InventoryUpdated is set, items written through store appear in the open menu on
        // both sides after one tick, and the flag is cleared.
        store(4, new ItemStack(Items.BREAD, 3));
        companion.getPersistentData().putBoolean("InventoryUpdated", true);
        host.tick(1);
        assertEquals(Items.BREAD, at(serverSlots(), 4));
        assertEquals(Items.BREAD, clientMenu().getSlot(4).getItem().getItem());
        assertFalse(companion.getPersistentData().getBoolean("InventoryUpdated"));

        // At 20 blocks away the menu closes on the server, and the client screen closes with it.
        player.teleportTo(companion.getX() + 20, companion.getY(), companion.getZ());
        host.tick(1);
        assertNull(player.containerMenu);
        assertNull(host.mc.screen);
    }

    @Test
    void screenRefusesWithANoSoundListsEffectsAndPopsNewStacks() throws Exception {
        start(VillagerProfession.NONE, Items.DIRT);
        open();
        // An effect lasting 1250 ticks, or 62.5 seconds, is shown as 1:02, and a duration of -1
        // shows as **:**.
        assertTrue(frame().stream().anyMatch(s -> s.endsWith(" No Active Effects")));
        companion.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1250, 0));
        companion.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0));
        List<String> drawn = frame();
        assertTrue(drawn.stream().anyMatch(s -> s.endsWith(" 1:02")) && drawn.stream().anyMatch(s -> s.endsWith(" **:**")), drawn::toString);

        // The weapon slot 19 refuses the dirt and plays the villager no sound, so the dirt stays
        // carried. Storage slot 3 then takes it with no pop animation.
        click(48, false);
        click(19, false);
        assertEquals(List.of("minecraft:entity.villager.no"), host.mc.level.sounds);
        assertEquals(Items.DIRT, player.containerMenu.getCarried().getItem());
        assertEquals(Items.AIR, at(serverSlots(), 19));
        click(3, false);
        assertEquals(0, clientMenu().getSlot(3).getItem().getPopTime());

        // A reload that changes slot 3 gives its stack pop time 4, and four ticks count it down to
        // 0. The hotbar slot the player changed stays at 0.
        store(3, new ItemStack(Items.DIRT, 5));
        companion.getPersistentData().putBoolean("InventoryUpdated", true);
        player.getInventory().setItem(0, new ItemStack(Items.STICK));
        host.tick(1);
        assertEquals(4, clientMenu().getSlot(3).getItem().getPopTime());
        assertEquals(0, clientMenu().getSlot(48).getItem().getPopTime());
        host.tick(4);
        assertEquals(0, clientMenu().getSlot(3).getItem().getPopTime());
    }

    @Test
    void tradeAndInventoryTabsSwitchScreens() throws Exception {
        // The tab buttons switch both the screen and the server menu between trading and the
        // companion inventory, and the player stays the trader.
        start(VillagerProfession.FARMER);
        open();
        assertInstanceOf(MerchantScreen.class, host.mc.screen);
        press(widget(IconButton.class, "   Inventory"));
        assertInstanceOf(CompanionScreen.class, host.mc.screen);
        assertInstanceOf(CompanionMenu.class, player.containerMenu);
        press(widget(IconButton.class, "   Trade"));
        assertInstanceOf(MerchantScreen.class, host.mc.screen);
        assertInstanceOf(MerchantMenu.class, player.containerMenu);
        assertEquals(player, companion.getTradingPlayer());

        host.mc.screen.keyPressed(256, 0, 0);
        // From 20 blocks away the trade screen still opens, but without tab buttons.
        player.teleportTo(companion.getX() + 20, companion.getY(), companion.getZ());
        host.syncClient();
        open();
        assertInstanceOf(MerchantScreen.class, host.mc.screen);
        assertNull(widget(IconButton.class, null));

        // Calls the server handlers directly. The far owner's tab switch still leaves the trade
        // menu open. A tab switch or combat toggle from another player standing at the companion
        // opens no menu and leaves IsAttacking false.
        PayloadRegistrar.Entry tab = PayloadRegistrar.TO_SERVER.get(SwitchTabPayload.TYPE.id());
        tab.handler().handle(new SwitchTabPayload(companion.getId(), false), () -> player);
        assertInstanceOf(MerchantMenu.class, player.containerMenu);
        ServerPlayer other = host.server.getPlayerList().login("Other");
        other.teleportTo(companion.getX(), companion.getY(), companion.getZ());
        tab.handler().handle(new SwitchTabPayload(companion.getId(), false), () -> other);
        PayloadRegistrar.TO_SERVER.get(CombatTogglePayload.TYPE.id()).handler().handle(new CombatTogglePayload(companion.getId(), 1), () -> other);
        assertNull(other.containerMenu);
        assertFalse(companion.getPersistentData().getBoolean("IsAttacking"));
    }

    @Test
    void combatToggleUnsheathesAndSheathesIntoFreeStorage() throws Exception {
        start(VillagerProfession.NONE);
        // The sword sits in the weapon slot, the arrows in slot 20 and AutoEquipped is set before
        // the screen opens; the first press turns attacking on and puts the sword in hand.
        store(0, new ItemStack(Items.DIRT));
        store(19, new ItemStack(Items.IRON_SWORD));
        store(20, new ItemStack(Items.ARROW, 16));
        companion.getPersistentData().putBoolean("AutoEquipped", true);
        open();
        CombatToggleButton button = widget(CombatToggleButton.class, null);
        press(button);
        assertTrue(button.isAttacking && companion.getPersistentData().getBoolean("IsAttacking"));
        assertEquals(Items.IRON_SWORD, companion.getMainHandItem().getItem());
        // The second press clears IsAttacking and AutoEquipped and empties the hand. After a tick
        // the sword and arrows move from slots 19 and 20 into the first free storage slots, 1 and
        // 2, next to the dirt in 0.
        press(button);
        assertFalse(button.isAttacking || companion.getPersistentData().getBoolean("IsAttacking") || companion.getPersistentData().getBoolean("AutoEquipped"));
        assertTrue(companion.getMainHandItem().isEmpty());
        host.tick(1);
        Container c = serverSlots();
        assertEquals(List.of(Items.DIRT, Items.IRON_SWORD, Items.ARROW, Items.AIR, Items.AIR), List.of(at(c, 0), at(c, 1), at(c, 2), at(c, 19), at(c, 20)));
        assertEquals(Items.IRON_SWORD, clientMenu().getSlot(1).getItem().getItem());
    }
}
