/*
 * Holds a villager companion's 21 item slots and mirrors them into the villager's persistent data
 * under CompanionBaggage. Slots 15 to 20 also set what the villager wears and holds. Every
 * setChanged rewrites the whole saved list. loadFromNBT reads it back on construction and whenever
 * syncWithNBT finds the InventoryUpdated flag. Pickups pass through a temporary 15-slot copy, so
 * only storage slots receive them.
 */
package com.fendatec.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.npc.Villager;

public class CompanionInventory extends SimpleContainer {
    private final Villager companion;

    public CompanionInventory(Villager companion) {
        // Slots 0-14 are storage, 15-18 are head, chest, legs and feet, 19 is the main hand and 20
        // the offhand, matching the mapping in setItem.
        super(21); // 15 storage + 4 armor + main hand + offhand
        this.companion = companion;
        // Loading has to come after companion is assigned, because loadFromNBT reads its
        // persistent data and setItem pushes equipment onto it.
        loadFromNBT();
    }

    public void loadFromNBT() {
        CompoundTag data = companion.getPersistentData();

        // With no saved list the container keeps its current contents; a saved but empty list
        // still clears it.
        if (data.contains("CompanionBaggage", Tag.TAG_LIST)) {
            // The list is held in a local before clearing, because clearContent and each setItem
            // below rewrite CompanionBaggage through setChanged.
            ListTag list = data.getList("CompanionBaggage", Tag.TAG_COMPOUND);

            // Wipe current memory so we have a clean slate to load from NBT
            this.clearContent();

            for (int i = 0; i < list.size(); ++i) {
                CompoundTag wrapperTag = list.getCompound(i);

                // The & 255 reads the signed byte as 0-255, so indices 0-20 round-trip through
                // putByte, and the range check below drops any index past 20.
                int slot = wrapperTag.getByte("Slot") & 255;

                if (wrapperTag.contains("Item")) {
                    // parseOptional gives an empty stack for an empty or unreadable tag instead of
                    // failing.
                    net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.parseOptional(
                            companion.registryAccess(),
                            wrapperTag.getCompound("Item"));

                    if (slot >= 0 && slot < this.getContainerSize()) {
                        this.setItem(slot, stack);
                    }
                }
            }
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();

        // The list is rebuilt from scratch each time and stores only non-empty slots together with
        // their index, so a cleared slot just disappears from the saved data.
        ListTag list = new ListTag();
        for (int i = 0; i < this.getContainerSize(); ++i) {
            net.minecraft.world.item.ItemStack stack = this.getItem(i);

            if (!stack.isEmpty()) {
                CompoundTag wrapperTag = new CompoundTag();
                wrapperTag.putByte("Slot", (byte) i);

                wrapperTag.put("Item", stack.saveOptional(companion.registryAccess()));
                list.add(wrapperTag);
            }
        }

        companion.getPersistentData().put("CompanionBaggage", list);
    }

    public void syncWithNBT() {
        // The flag lets other code request a reload; it is cleared once handled so the next call,
        // such as the menu's next broadcastChanges, does not reload again.
        if (companion.getPersistentData().getBoolean("InventoryUpdated")) {
            loadFromNBT();
            companion.getPersistentData().putBoolean("InventoryUpdated", false);
        }
    }

    // Pickups go into the storage slots 0-14 only, never into the worn or held slots 15-20.
    private SimpleContainer storage() {
        // A fresh container seeded from slots 0-14 lets the vanilla fill logic run without ever
        // seeing slots 15-20.
        SimpleContainer storage = new SimpleContainer(15);
        for (int i = 0; i < 15; i++) storage.setItem(i, getItem(i));
        return storage;
    }

    @Override
    public boolean canAddItem(net.minecraft.world.item.ItemStack stack) { return storage().canAddItem(stack); }

    @Override
    public net.minecraft.world.item.ItemStack addItem(net.minecraft.world.item.ItemStack stack) {
        SimpleContainer storage = storage();
        net.minecraft.world.item.ItemStack rest = storage.addItem(stack);
        // Copying each storage slot back through setItem stores the merged result here and
        // triggers setChanged, so the saved list reflects the pickup.
        for (int i = 0; i < 15; i++) setItem(i, storage.getItem(i));
        return rest;
    }

    @Override
    public net.minecraft.world.item.ItemStack removeItem(int index, int count) {
        net.minecraft.world.item.ItemStack taken = super.removeItem(index, count);
        // Taking from a worn or held slot mirrors what is left onto the villager, as setItem does.
        setItem(index, getItem(index));
        return taken;
    }

    @Override
    public boolean stillValid(net.minecraft.world.entity.player.Player player) {
        // The menu closes once the companion dies or its viewer is more than 8 blocks away.
        return companion.isAlive() && inReach(player, companion);
    }

    // 8 blocks: the range in which the menu may open and stays open.
    public static boolean inReach(net.minecraft.world.entity.player.Player player, Villager companion) {
        // Squared distance avoids a square root: 8 blocks squared is 64, so a player 8 blocks away
        // is in reach and one at 8.1 blocks is not.
        return player.distanceToSqr(companion) <= 64.0;
    }

    @Override
    public void setItem(int index, net.minecraft.world.item.ItemStack stack) {
        // The container stores the stack first, then indices 15-20 are mirrored onto the villager;
        // every other index is only stored.
        super.setItem(index, stack);

        // Only sync armor and held items!
        if (index == 15) {
            // The villager receives a copy, so its worn item and the container's stack are
            // separate objects.
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, stack.copy());
        } else if (index == 16) {
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, stack.copy());
        } else if (index == 17) {
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.LEGS, stack.copy());
        } else if (index == 18) {
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, stack.copy());
        } else if (index == 19) {
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, stack.copy());
        } else if (index == 20) {
            companion.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, stack.copy());
        }
    }
}
