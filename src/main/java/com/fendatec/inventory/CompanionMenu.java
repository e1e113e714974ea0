package com.fendatec.inventory;

import com.fendatec.registry.ModMenus;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu slot order matches container indices: menu slots 0-20 are the companion slots 0-20, and 21
 * onward are the 36 player slots.
 */
public class CompanionMenu extends AbstractContainerMenu {

    private final Container companionInventory;

    public CompanionMenu(int windowId, Inventory playerInventory) {
        // Client-side constructor; the plain 21-slot container must match the server's size, or
        // the slot indices below go out of range.
        this(windowId, playerInventory, new SimpleContainer(21));
    }

    public CompanionMenu(int windowId, Inventory playerInventory, Container companionInventory) {
        super(ModMenus.COMPANION_MENU.get(), windowId);
        this.companionInventory = companionInventory;
        companionInventory.startOpen(playerInventory.player);

        // --- Companion Storage (3x5 Grid at top) ---
        // We start our internal indices at 0
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Index col + row * 5 fills 0-14 row by row, e.g. row 2, col 4 gives 14.
                this.addSlot(new Slot(companionInventory, col + row * 5, 80 + col * 18, 18 + row * 18));
                // Container indices: 0 to 14
            }
        }

        // --- Armor & Hand Slots ---
        // Container indices: 15 to 20
        this.addSlot(new CompanionArmorSlot(companionInventory, 15, -27, 17, EquipmentSlot.HEAD));
        this.addSlot(new CompanionArmorSlot(companionInventory, 16, -27, 35, EquipmentSlot.CHEST));
        this.addSlot(new CompanionArmorSlot(companionInventory, 17, -27, 53, EquipmentSlot.LEGS));
        this.addSlot(new CompanionArmorSlot(companionInventory, 18, -27, 71, EquipmentSlot.FEET));

        // Main hand accepts only swords, axes, bows, crossbows and tridents, one at a time; keep
        // in step with isWeapon.
        this.addSlot(new Slot(companionInventory, 19, 80, 75) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof net.minecraft.world.item.SwordItem ||
                        stack.getItem() instanceof net.minecraft.world.item.AxeItem ||
                        stack.getItem() instanceof net.minecraft.world.item.BowItem ||
                        stack.getItem() instanceof net.minecraft.world.item.CrossbowItem ||
                        stack.getItem() instanceof net.minecraft.world.item.TridentItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        this.addSlot(new Slot(companionInventory, 20, 98, 75) {
            @Override // Offhand
            public boolean mayPlace(ItemStack stack) {
                // Offhand takes only items tagged as arrows, at normal stack size.
                return stack.is(ItemTags.ARROWS);
            }
        });

        // --- Player Inventory ---
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9-35 are the main rows; the + 9 skips the hotbar, which
                // is added separately at 0-8.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 161));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return this.companionInventory.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.companionInventory.stopOpen(player);
    }

    private boolean isWeapon(net.minecraft.world.item.Item item) {
        return item instanceof net.minecraft.world.item.SwordItem ||
                item instanceof net.minecraft.world.item.AxeItem ||
                item instanceof net.minecraft.world.item.BowItem ||
                item instanceof net.minecraft.world.item.CrossbowItem ||
                item instanceof net.minecraft.world.item.TridentItem;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack resultStack = ItemStack.EMPTY;
        // Menu index equals container index for 0-20, which is why the fixed ranges below line up
        // with CompanionInventory slots.
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack originalStack = slot.getItem();
            resultStack = originalStack.copy();

            // --- SHIFT-CLICKING FROM COMPANION SLOTS TO PLAYER ---
            if (index < 21) {
                // Move from Companion to Player (starting at index 21)
                // slots.size() will include both player rows (36 slots total)
                if (!this.moveItemStackTo(originalStack, 21, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            }
            // --- SHIFT-CLICKING FROM PLAYER TO COMPANION ---
            else {

                if (originalStack.getItem() instanceof net.minecraft.world.item.ArmorItem) {
                    // Try the armor slots (15 to 18) first.
                    if (!this.moveItemStackTo(originalStack, 15, 19, false)) {
                        // As a fallback, try general storage
                        if (!this.moveItemStackTo(originalStack, 0, 15, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
                // 2. If it's a Weapon -> Move to Main Hand (Slot 19)
                else if (isWeapon(originalStack.getItem())) {
                    if (!this.moveItemStackTo(originalStack, 19, 20, false)) {
                        if (!this.moveItemStackTo(originalStack, 0, 15, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
                // 3. Else If it's an Arrow -> Move to Offhand (Slot 20)
                else if (originalStack.is(ItemTags.ARROWS)) {
                    if (!this.moveItemStackTo(originalStack, 20, 21, false)) {
                        if (!this.moveItemStackTo(originalStack, 0, 15, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                } else {
                    // move to storage slots (0 to 14)
                    if (!this.moveItemStackTo(originalStack, 0, 15, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            // moveItemStackTo shrinks originalStack in place; an empty result means everything
            // moved and the source slot must be cleared.
            if (originalStack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        // Returns the pre-move copy; vanilla keeps calling quick move while the result is
        // non-empty.
        return resultStack;
    }

    @Override
    public void broadcastChanges() {
        // Reload the container from the companion's NBT if it was flagged as updated.
        if (this.companionInventory instanceof CompanionInventory compInv) {
            // Reloads from NBT before changes are sent, so edits to the persistent data made
            // elsewhere reach open viewers.
            compInv.syncWithNBT();
        }
        super.broadcastChanges();
    }

    @Override
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // Read before super.setItem replaces it, since the comparison needs the old count.
        ItemStack oldStack = this.slots.get(slotId).getItem();

        // 1. Check if this is a NEW item or an INCREASE in quantity
        // We ignore decreases (moving items to player inventory)
        boolean isNewOrIncreased = false;

        if (!stack.isEmpty()) {
            if (oldStack.isEmpty()) {
                // Item was moved into an empty slot
                isNewOrIncreased = true;
            } else if (ItemStack.isSameItem(oldStack, stack)) {
                // Same item, but count increased
                if (stack.getCount() > oldStack.getCount()) {
                    isNewOrIncreased = true;
                }
            }
        }

        // 2. Set the item in the menu/container normally
        super.setItem(slotId, stateId, stack);

        // 3. Only trigger the pop-up if it wasn't a decrease or a removal
        if (isNewOrIncreased && slotId < 21) {
            ItemStack targetStack = this.slots.get(slotId).getItem();
            // Pop time only animates the stack; it is applied to companion slots only, never to
            // player slots.
            targetStack.setPopTime(5);
        }
    }

    public Container getCompanionInventory() {
        return this.companionInventory;
    }

}
