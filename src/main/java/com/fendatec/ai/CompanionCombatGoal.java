/*
 * Drives a villager companion's fight against hostile mobs around its owner, gated by an
 * "IsAttacking" flag in the companion's persistent data. canUse picks a target. start moves a
 * weapon from the first fifteen inventory slots into slot 19 when that slot is empty, and arrows
 * into slot 20 for a bow or crossbow. tick mirrors those two slots into the hands and then either
 * shoots from range or closes in to strike. shootArrow and meleeAttack spend arrows and durability
 * through the inventory, and stop puts back whatever start moved.
 */
package com.fendatec.ai;

import com.fendatec.inventory.CompanionInventory;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;

public class CompanionCombatGoal extends Goal {
    private final Villager companion;
    /**
     * Chosen in canUse and cleared in stop; the attack helpers read it without their own null
     * check and rely on tick's guard.
     */
    private LivingEntity target;
    /**
     * Ticks left before the next shot or swing; tick counts it down once per call, before any
     * attack check.
     */
    private int attackCooldown = 0;
    /**
     * Countdown for drawing a bow or loading a crossbow, set when item use begins and decremented
     * on each following tick.
     */
    private int chargeTime = 0;
    /**
     * True between a finished crossbow load and the shot; losing line of sight clears it, so the
     * crossbow must load again.
     */
    private boolean isCrossbowLoaded = false;
    /**
     * Records that start moved a weapon into slot 19 so that stop knows to put it back; only stop
     * clears it.
     */
    private boolean autoEquippedWeapon = false;

    private boolean autoEquippedArrow = false;

    public CompanionCombatGoal(Villager companion) {
        this.companion = companion;
        // MOVE and LOOK flags keep other goals that need movement or head control from running at
        // the same time.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private Player getOwner() {
        // Null when no UUID is stored under "OwnerUUID" or that player is not found in the
        // companion's level.
        UUID ownerUUID = companion.getPersistentData().hasUUID("OwnerUUID") ? companion.getPersistentData().getUUID("OwnerUUID") : null;
        if (ownerUUID != null) {
            return companion.level().getPlayerByUUID(ownerUUID);
        }
        return null;
    }

    @Override
    public boolean canUse() {
        if (!companion.getPersistentData().getBoolean("IsAttacking"))
            return false;
        Player owner = getOwner();
        if (owner == null)
            return false;

        // The box is grown by 12 blocks around the owner, not the companion, so the companion
        // defends the owner's surroundings. It keeps living Enemy entities the companion can see,
        // and takes the first match rather than the nearest.
        List<LivingEntity> enemies = companion.level().getEntitiesOfClass(LivingEntity.class,
                owner.getBoundingBox().inflate(12.0), e -> e instanceof Enemy && e.isAlive()
                        && companion.hasLineOfSight(e));
        if (!enemies.isEmpty()) {
            target = enemies.get(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (!companion.getPersistentData().getBoolean("IsAttacking"))
            return false;
        Player owner = getOwner();
        // When the owner isn't found this check is skipped and only the target rules below apply.
        if (owner != null && companion.distanceToSqr(owner) > 625.0) { // 25 blocks from owner
            return false;
        }
        // 400 is 20 squared, so the fight ends once the target dies or is 20 or more blocks away.
        return target != null && target.isAlive() && companion.distanceToSqr(target) < 400.0;
    }

    @Override
    public void start() {
        // Charge and load state start fresh, so a draw that was half finished in an earlier run of
        // the goal doesn't fire at once.
        this.chargeTime = 0;
        this.isCrossbowLoaded = false;

        CompanionInventory inv = new CompanionInventory(companion);

        // Auto-equip weapon from main inventory if empty
        if (inv.getItem(19).isEmpty()) {
            // Slots 0 to 14 are scanned in order. The first sword, axe, trident, bow or crossbow
            // found is moved rather than copied, since its source slot is emptied.
            for (int i = 0; i < 15; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.getItem() instanceof SwordItem || stack.getItem() instanceof AxeItem
                        || stack.getItem() instanceof TridentItem
                        || stack.getItem() instanceof BowItem
                        || stack.getItem() instanceof CrossbowItem) {
                    inv.setItem(19, stack.copy());
                    inv.setItem(i, ItemStack.EMPTY);
                    autoEquippedWeapon = true;
                    break;
                }
            }
        }

        // Auto-equip arrow from main inventory if empty AND if using a ranged weapon
        ItemStack activeWeapon = inv.getItem(19);
        // Arrows are pulled into slot 20 only for a bow or crossbow, so a melee fighter keeps its
        // arrows in the main slots.
        boolean isRangedWeapon = activeWeapon.getItem() instanceof BowItem
                || activeWeapon.getItem() instanceof CrossbowItem;

        if (isRangedWeapon && inv.getItem(20).isEmpty()) {
            for (int i = 0; i < 15; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.is(ItemTags.ARROWS)) {
                    inv.setItem(20, stack.copy());
                    inv.setItem(i, ItemStack.EMPTY);
                    autoEquippedArrow = true;
                    break;
                }
            }
        }

        // Marks the inventory changed once, after both possible moves.
        inv.setChanged();
    }

    @Override
    public void tick() {
        // With no living target the goal only cancels any draw in progress; canContinueToUse then
        // ends it.
        if (target == null || !target.isAlive()) {
            if (companion.isUsingItem()) {
                companion.stopUsingItem();
            }
            return;
        }

        // A fresh inventory view each tick means slots 19 and 20 are read again after any arrow
        // use or breakage in the previous tick.
        CompanionInventory inv = new CompanionInventory(companion);
        ItemStack weapon = inv.getItem(19);
        ItemStack arrow = inv.getItem(20);

        // Only equip from inventory if it isn't already being held
        ItemStack currentMain = companion.getMainHandItem();
        // isSameItemSameComponents ignores stack size, so the hand copy is replaced only when the
        // item or its components, such as durability, differ. An empty slot 19 clears the main
        // hand.
        if (!ItemStack.isSameItemSameComponents(currentMain, weapon)) {
            companion.setItemSlot(EquipmentSlot.MAINHAND, weapon.copy());
        }

        ItemStack currentOff = companion.getOffhandItem();
        // The off hand follows slot 20 by the same rule, so the item shown there is whatever slot
        // 20 holds.
        if (!ItemStack.isSameItemSameComponents(currentOff, arrow)) {
            companion.setItemSlot(EquipmentSlot.OFFHAND, arrow.copy());
        }

        companion.getLookControl().setLookAt(target, 30.0F, 30.0F);

        double distSq = companion.distanceToSqr(target);
        boolean isBow = weapon.getItem() instanceof BowItem;
        boolean isCrossbow = weapon.getItem() instanceof CrossbowItem;
        // Any item tagged as an arrow counts. A bow or crossbow with slot 20 empty falls to the
        // melee branch below and strikes with the ranged weapon.
        boolean hasArrow = !arrow.isEmpty() && arrow.is(ItemTags.ARROWS);

        boolean canShoot = (isBow || isCrossbow) && hasArrow;

        if (attackCooldown > 0)
            attackCooldown--;

        if (canShoot) {
            // 100 is 10 squared: farther than that the companion walks in at 0.7 speed, and within
            // it the companion stands still and shoots.
            if (distSq > 100.0) { // Keep 10 blocks distance
                companion.getNavigation().moveTo(target, 0.7);
            } else {
                companion.getNavigation().stop();
            }

            // Without sight, any draw is cancelled and a loaded crossbow counts as unloaded, so it
            // starts over when the target reappears.
            if (!companion.hasLineOfSight(target)) {
                if (companion.isUsingItem())
                    companion.stopUsingItem();
                isCrossbowLoaded = false;
                return;
            }

            if (attackCooldown <= 0) {
                // Bow timing: the first tick starts the draw with chargeTime 10, and the next ten
                // ticks count it down, the tenth of them firing. A cooldown of 10 then delays the
                // next draw by about ten ticks.
                if (isBow) {
                    if (!companion.isUsingItem()) {
                        companion.startUsingItem(InteractionHand.MAIN_HAND);
                        chargeTime = 10;
                    } else {
                        chargeTime--;
                        if (chargeTime <= 0) {
                            companion.stopUsingItem();
                            shootArrow(weapon, arrow, inv);
                            attackCooldown = 10;
                        }
                    }
                } else if (isCrossbow) {
                    // Crossbow timing: after 16 ticks of loading, the next tick fires while
                    // attackCooldown is still 0. A cooldown of 15 then runs before loading starts
                    // again.
                    if (!isCrossbowLoaded) {
                        // Try to load it
                        if (!companion.isUsingItem()) {
                            companion.startUsingItem(InteractionHand.MAIN_HAND);
                            chargeTime = 16; // Loading time in ticks
                        } else {
                            chargeTime--;
                            if (chargeTime <= 0) {
                                companion.stopUsingItem();
                                isCrossbowLoaded = true;
                            }
                        }
                    } else {
                        // Shoot it
                        shootArrow(weapon, arrow, inv);
                        isCrossbowLoaded = false;
                        attackCooldown = 15;
                    }
                }
            }
        } else {
            // Melee combat fallback
            if (companion.isUsingItem()) {
                companion.stopUsingItem();
            }
            companion.getNavigation().moveTo(target, 0.85);
            // 5.0 is a squared distance of about 2.24 blocks; swings come at most once every 15
            // ticks.
            if (distSq < 5.0 && attackCooldown <= 0) {
                meleeAttack(weapon, inv);
                attackCooldown = 15;
            }
        }
    }

    /**
     * Damage comes from the weapon's type rather than its attributes. It is 2 with no recognised
     * weapon; 3, 5 or 1 plus the tier's attack bonus for a sword, an axe or another tiered tool;
     * and a flat 9 for a trident. A sword whose tier bonus is 2.0 deals 5.0.
     */
    private void meleeAttack(ItemStack weapon, CompanionInventory inv) {
        companion.swing(InteractionHand.MAIN_HAND);
        companion.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 1.0F);

        float damage = 2.0F;
        if (weapon.getItem() instanceof TieredItem tieredItem) {
            float materialBonus = tieredItem.getTier().getAttackDamageBonus();
            if (weapon.getItem() instanceof SwordItem) {
                damage = 3.0F + materialBonus;
            } else if (weapon.getItem() instanceof AxeItem) {
                damage = 5.0F + materialBonus;
            } else {
                damage = 1.0F + materialBonus;
            }
        } else if (weapon.getItem() instanceof TridentItem) {
            damage = 9.0F;
        }

        target.hurt(companion.damageSources().mobAttack(companion), damage);

        // Independent wear & tear for melee weapons
        if (!weapon.isEmpty() && weapon.isDamageableItem()) {
            // Each hit adds one point of wear. With 249 of 250 used, the next hit reaches 250, so
            // the weapon leaves slot 19 with a break sound and the following tick clears the main
            // hand.
            int newDamage = weapon.getDamageValue() + 1;
            if (newDamage >= weapon.getMaxDamage()) {
                inv.setItem(19, ItemStack.EMPTY);
                companion.playSound(SoundEvents.ITEM_BREAK, 1.0F, 1.0F);
            } else {
                weapon.setDamageValue(newDamage);
                inv.setItem(19, weapon);
            }
            inv.setChanged();
        }
    }

    private void shootArrow(ItemStack weapon, ItemStack arrow, CompanionInventory inv) {
        // Shoot
        var projectile = new Arrow(companion.level(), companion, arrow.copyWithCount(1), null);
        double deltaX = target.getX() - companion.getX();
        // Aim is taken at one third of the target's height, measured from the projectile's own
        // spawn height.
        double deltaY = target.getY(0.3333333333333333) - projectile.getY();
        double deltaZ = target.getZ() - companion.getZ();
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // 0.2 times the horizontal distance is added upward to allow for arrow drop. A target 10
        // blocks away with deltaY 0 is aimed 2 blocks higher, at speed 1.6 and spread 1.0.
        projectile.shoot(deltaX, deltaY + horizontalDistance * 0.2, deltaZ, 1.6F, 1.0F);

        companion.playSound(SoundEvents.SKELETON_SHOOT, 1.0F, 1.0F);
        companion.level().addFreshEntity(projectile);

        // Consume arrow
        if (!arrow.isEmpty()) {
            // Each shot uses one arrow. The slot is set to EMPTY when the last arrow goes;
            // otherwise the shrunk stack is written back.
            arrow.shrink(1);
            if (arrow.isEmpty()) {
                inv.setItem(20, ItemStack.EMPTY);
            } else {
                inv.setItem(20, arrow);
            }
        }

        // Independent wear & tear for ranged weapons
        if (!weapon.isEmpty() && weapon.isDamageableItem()) {
            // Wear follows the same one-point-per-use rule as meleeAttack, so a bow or crossbow
            // leaves slot 19 on the shot that reaches its maximum damage.
            int newDamage = weapon.getDamageValue() + 1;
            if (newDamage >= weapon.getMaxDamage()) {
                inv.setItem(19, ItemStack.EMPTY);
                companion.playSound(SoundEvents.ITEM_BREAK, 1.0F, 1.0F);
            } else {
                weapon.setDamageValue(newDamage);
                inv.setItem(19, weapon);
            }
        }

        inv.setChanged();
    }

    @Override
    public void stop() {
        this.target = null;
        companion.getNavigation().stop();
        // Ends any bow draw or crossbow load left over from tick.
        if (companion.isUsingItem()) {
            companion.stopUsingItem();
        }

        CompanionInventory inv = new CompanionInventory(companion);

        // The weapon goes to the first empty main slot. If all fifteen are full it stays in slot
        // 19, but the flag is still cleared, so a later stop won't move it.
        if (autoEquippedWeapon) {
            ItemStack weapon = inv.getItem(19);
            for (int i = 0; i < 15; i++) {
                if (inv.getItem(i).isEmpty()) {
                    inv.setItem(i, weapon.copy());
                    inv.setItem(19, ItemStack.EMPTY);
                    break;
                }
            }
            autoEquippedWeapon = false;
        }

        // Arrows are returned by the same rule; a stack used up in the fight leaves slot 20 empty,
        // so nothing is moved.
        if (autoEquippedArrow) {
            ItemStack arrow = inv.getItem(20);
            for (int i = 0; i < 15; i++) {
                if (inv.getItem(i).isEmpty()) {
                    inv.setItem(i, arrow.copy());
                    inv.setItem(20, ItemStack.EMPTY);
                    break;
                }
            }
            autoEquippedArrow = false;
        }

        inv.setChanged();
    }
}
