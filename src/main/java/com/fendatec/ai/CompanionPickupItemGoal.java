/*
 * Walks the villager to a dropped item, within 8 blocks horizontally and 4 vertically, that its
 * inventory has room for. Once close, the villager moves the item into that inventory. canUse
 * picks the first fitting item, and start and tick path to it. tick then adds the stack, sets an
 * "InventoryUpdated" flag in persistent data, and discards or shrinks the item entity.
 */
package com.fendatec.ai;

import com.fendatec.inventory.CompanionInventory;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

public class CompanionPickupItemGoal extends Goal {
    private final Villager villager;
    private ItemEntity targetItem;
    private final CompanionInventory customInventory;

    public CompanionPickupItemGoal(Villager villager) {
        this.villager = villager;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        this.customInventory = new CompanionInventory(villager);
    }

    @Override
    public boolean canUse() {
        customInventory.loadFromNBT();
        // Items still under pickup delay are skipped, as are stacks canAddItem rejects, so the
        // villager doesn't walk to something it can't take.
        List<ItemEntity> items = villager.level().getEntitiesOfClass(ItemEntity.class,
                villager.getBoundingBox().inflate(8.0, 4.0, 8.0),
                item -> item.isAlive() && !item.hasPickUpDelay() && customInventory.canAddItem(item.getItem()));

        if (items.isEmpty())
            return false;
        targetItem = items.get(0);
        return true;
    }

    @Override
    public void start() {
        villager.getNavigation().moveTo(targetItem, 0.6D);
    }

    @Override
    public void stop() {
        targetItem = null;
        villager.getNavigation().stop();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal also ends when navigation reports done, even if the item hasn't been reached.
        return targetItem != null && targetItem.isAlive() && !villager.getNavigation().isDone();
    }

    @Override
    public void tick() {
        if (targetItem != null && targetItem.isAlive()) {
            villager.getLookControl().setLookAt(targetItem, 30.0F, 30.0F);
            villager.getNavigation().moveTo(targetItem, 0.6D);
            // 2.0 is a squared distance of about 1.41 blocks.
            if (villager.distanceToSqr(targetItem) < 2.0D) {
                customInventory.loadFromNBT();
                ItemStack stack = targetItem.getItem();
                ItemStack leftover = customInventory.addItem(stack);
                villager.getPersistentData().putBoolean("InventoryUpdated", true);

                // The amount taken is the original count less what addItem handed back: a 64-item
                // stack with 24 left over gives 40.
                int pickedUpCount = stack.getCount() - leftover.getCount();
                if (pickedUpCount > 0) {
                    villager.take(targetItem, pickedUpCount);
                }

                // The pitch falls between 0.8 and 1.2, since two random floats in [0,1) are
                // subtracted and scaled by 0.2.
                villager.level().playSound(null, villager.getX(), villager.getY(), villager.getZ(),
                        SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.2F,
                        ((villager.getRandom().nextFloat() - villager.getRandom().nextFloat()) * 0.2F + 1.0F));

                // When only part fits, the entity stays in the world holding the leftover.
                if (leftover.isEmpty()) {
                    targetItem.discard();
                } else {
                    targetItem.setItem(leftover);
                }
                // Clearing the target makes canContinueToUse fail, so the goal stops and canUse
                // may pick another item.
                targetItem = null;
            }
        }
    }
}
