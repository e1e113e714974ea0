/*
 * Every so often puts one random item from the companion's first fifteen inventory slots into its
 * main hand for display, for 160 to 300 ticks. It holds back while a player is trading or the
 * "IsAttacking" flag is set, and it drops the display as soon as either happens. The inventory
 * object lasts as long as the goal and is reloaded from NBT before each read.
 */
package com.fendatec.ai;

import com.fendatec.inventory.CompanionInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

public class CompanionHoldItemGoal extends Goal {
    private final Villager villager;
    private final CompanionInventory customInventory;
    private int holdTimer;
    private ItemStack currentItem = ItemStack.EMPTY;

    /**
     * No control flags are set, so the goal selector doesn't block this goal against movement or
     * look goals.
     */
    public CompanionHoldItemGoal(Villager villager) {
        this.villager = villager;
        this.customInventory = new CompanionInventory(villager);
    }

    @Override
    public boolean canUse() {
        if (villager.getTradingPlayer() != null) {
            return false; // Don't display items when trading
        }

        // 1/100 chance per tick to start holding an item
        if (villager.getRandom().nextInt(100) != 0) {
            return false;
        }

        // Don't show off if actively attacking a mob
        if (villager.getPersistentData().getBoolean("IsAttacking")) {
            return false;
        }

        customInventory.loadFromNBT();

        // One non-empty slot among 0 to 14 is enough to start.
        for (int i = 0; i < 15; i++) {
            if (!customInventory.getItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        customInventory.loadFromNBT();
        List<ItemStack> availableItems = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            ItemStack stack = customInventory.getItem(i);
            if (!stack.isEmpty()) {
                availableItems.add(stack);
            }
        }

        if (!availableItems.isEmpty()) {
            // The chosen stack is copied and cut to one item, so the hand shows a single item and
            // nothing is written back to the inventory.
            ItemStack randomItem = availableItems.get(villager.getRandom().nextInt(availableItems.size()));
            currentItem = randomItem.copy();
            currentItem.setCount(1);

            villager.setItemInHand(InteractionHand.MAIN_HAND, currentItem);

            // Random duration between 8 and 15 seconds (160-300 ticks)
            holdTimer = 160 + villager.getRandom().nextInt(141);
        }
    }

    @Override
    public boolean canContinueToUse() {
        return holdTimer > 0 && villager.getTradingPlayer() == null
                && !villager.getPersistentData().getBoolean("IsAttacking");
    }

    @Override
    public void tick() {
        holdTimer--;
        // If something else empties the main hand mid-display, the item is put back on the next
        // tick.
        if (villager.getMainHandItem().isEmpty() && !currentItem.isEmpty()) {
            villager.setItemInHand(InteractionHand.MAIN_HAND, currentItem);
        }
    }

    @Override
    public void stop() {
        // Clears the hand whether the timer ran out or trading or fighting cut the display short.
        villager.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        currentItem = ItemStack.EMPTY;
    }
}
