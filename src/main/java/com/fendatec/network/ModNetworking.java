/*
 * Registers each fendatec payload with its codec and handler when the mod bus fires the payload
 * registration event. Before touching a companion's persistent data or opening a screen, the
 * server sides of the combat toggle and the tab switch check the companion's IsCompanion flag and
 * OwnerUUID. The client side of the combat toggle and the effect sync handler only look the
 * villager up by id in the local level. Each inline handler defers its body with enqueueWork so it
 * runs on the game thread. Sheathing also moves hand items into free storage slots through
 * forceSheatheWeapon.
 */
package com.fendatec.network;

import com.fendatec.inventory.CompanionInventory;
import com.fendatec.inventory.CompanionMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "fendatec", bus = EventBusSubscriber.Bus.MOD)
public class ModNetworking {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("fendatec");

        // Bidirectional, so the same handler runs on whichever side receives the packet. The
        // ServerPlayer test tells the sides apart, because on the client context.player() is the
        // local player.
        registrar.playBidirectional(
                CombatTogglePayload.TYPE,
                CombatTogglePayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            Entity entity = player.level().getEntity(payload.entityId());
                            // Only a villager flagged IsCompanion whose OwnerUUID equals the
                            // sender's UUID is changed, and any other toggle is dropped without a
                            // reply.
                            if (entity instanceof Villager companion && companion.getPersistentData().getBoolean("IsCompanion")
                                    && player.getUUID().equals(companion.getPersistentData().getUUID("OwnerUUID"))) {
                                // A toggleType other than 0 or 1 matches neither branch and
                                // changes nothing on the server.
                                if (payload.toggleType() == 0) { // Sheathe
                                    companion.getPersistentData().putBoolean("IsAttacking", false);
                                    // After IsAttacking is cleared, the items in slots 19 and 20
                                    // are moved into storage wherever a free slot exists.
                                    forceSheatheWeapon(companion);
                                } else if (payload.toggleType() == 1) { // Unsheathe
                                    companion.getPersistentData().putBoolean("IsAttacking", true);
                                }
                            }
                        } else if (context.player() != null && context.player().level() != null) {
                            // Client side: mirrors the state into the local villager's persistent
                            // data without owner checks. Here any code other than 1 counts as
                            // sheathed, unlike the server branch.
                            Entity entity = context.player().level().getEntity(payload.entityId());
                            if (entity instanceof Villager companion) {
                                companion.getPersistentData().putBoolean("IsAttacking", payload.toggleType() == 1);
                            }
                        }
                    });
                }
        );

        // Tab switches travel only from client to server.
        registrar.playToServer(
                SwitchTabPayload.TYPE,
                SwitchTabPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            Entity entity = player.level().getEntity(payload.entityId());
                            // Only the owner, within the 8 blocks the client searches, may open the companion's tabs.
                            if (entity instanceof Villager companion && companion.getPersistentData().getBoolean("IsCompanion")
                                    && player.getUUID().equals(companion.getPersistentData().getUUID("OwnerUUID")) && CompanionInventory.inReach(player, companion)) {
                                // True opens the vanilla trading screen. The companion is first
                                // marked as trading with this player, and 1 is passed as the level
                                // argument.
                                if (payload.toTradeScreen()) {
                                    companion.setTradingPlayer(player);
                                    companion.openTradingScreen(player, companion.getDisplayName(), 1);
                                } else {
                                    // When opening inventory, also send the combat state
                                    boolean isAtk = companion.getPersistentData().getBoolean("IsAttacking");
                                    // Sends the current combat state to the player before the
                                    // inventory menu is opened, so the client gets it alongside
                                    // the menu.
                                    PacketDistributor.sendToPlayer(player, new CombatTogglePayload(companion.getId(), isAtk ? 1 : 0));
                                    
                                    // The anonymous provider wraps the companion in a fresh
                                    // CompanionInventory for each menu it creates, and titles it
                                    // with the companion's name plus " Inventory".
                                    player.openMenu(new MenuProvider() {
                                        @Override
                                        public Component getDisplayName() {
                                            return Component.literal(companion.getName().getString() + " Inventory");
                                        }
                                        @Override
                                        public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                                            return new CompanionMenu(id, inv, new CompanionInventory(companion));
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
        );

        // Summon and unsummon requests go to SpawnCompanionPayload.handle, which checks for a
        // ServerPlayer itself.
        registrar.playToServer(
                SpawnCompanionPayload.TYPE,
                SpawnCompanionPayload.CODEC,
                SpawnCompanionPayload::handle
        );

        // Carries only the unsummoned flag into the client HUD configuration.
        registrar.playToClient(
                SyncCompanionStatePayload.TYPE,
                SyncCompanionStatePayload.CODEC,
                SyncCompanionStatePayload::handle
        );

        // Client-bound. An id that is unknown or not a villager in the local level is ignored.
        registrar.playToClient(
                EffectSyncPayload.TYPE,
                EffectSyncPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        Player player = context.player();
                        if (player != null && player.level() != null) {
                            Entity entity = player.level().getEntity(payload.entityId());
                            if (entity instanceof Villager companion) {
                                // Overwrites any earlier value for the same villager, so the map
                                // keeps only the latest amount received.
                                com.fendatec.client.ClientModEvents.ABSORPTION_MAP.put(companion, payload.absorption());
                            }
                        }
                    });
                }
        );
    }

    /**
     * Moves the item in slot 19 and then the item in slot 20 into the first empty slot from 0 to
     * 14. An item with no free slot stays where it is. For example, with slots 0 to 3 full, the
     * slot 19 item lands in slot 4.
     */
    private static void forceSheatheWeapon(Villager companion) {
        CompanionInventory inv = new CompanionInventory(companion);
        ItemStack mainHand = inv.getItem(19);
        if (!mainHand.isEmpty()) {
            for (int i = 0; i < 15; i++) {
                if (inv.getItem(i).isEmpty()) {
                    // The copy is stored before the source slot is emptied, leaving a separate
                    // stack in the new slot.
                    inv.setItem(i, mainHand.copy());
                    inv.setItem(19, ItemStack.EMPTY);
                    break;
                }
            }
        }
        ItemStack offHand = inv.getItem(20);
        if (!offHand.isEmpty()) {
            for (int i = 0; i < 15; i++) {
                if (inv.getItem(i).isEmpty()) {
                    inv.setItem(i, offHand.copy());
                    inv.setItem(20, ItemStack.EMPTY);
                    break;
                }
            }
        }
        // Marks the wrapper changed after both moves, then resets AutoEquipped and sets
        // InventoryUpdated in the companion's persistent data.
        inv.setChanged();
        companion.getPersistentData().putBoolean("AutoEquipped", false);
        companion.getPersistentData().putBoolean("InventoryUpdated", true);
    }
}
