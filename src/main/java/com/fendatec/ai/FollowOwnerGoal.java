/*
 * Keeps a villager near the player whose UUID it is given, in a way set by the "CompanionState"
 * value in its persistent data. In state 1 the goal stays active and holds the villager still,
 * facing the owner. In state 0 canUse never activates the goal, but it teleports the villager to
 * the owner on a timer or when the villager is more than 40 blocks away. In state 2 the villager
 * walks back when the owner is beyond startDistance, and now and then walks back more slowly when
 * the owner is between stopDistance and startDistance. The owner is looked up on each canUse and
 * reused by the other methods.
 */
package com.fendatec.ai;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class FollowOwnerGoal extends Goal {
    private final Villager villager;
    private final UUID ownerUUID;
    private Player owner;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;
    private int timeToRecalcPath;
    /**
     * Set by canUse to choose between full speed and 70% speed in tick.
     */
    private boolean isCasualReturn = false;
    /**
     * Game tick of the next timed teleport in state 0; 0 means none is scheduled, and states 1 and
     * 2 reset it.
     */
    private long nextTeleportTick = 0;

    public FollowOwnerGoal(Villager villager, UUID ownerUUID, double speedModifier, float startDistance,
            float stopDistance) {
        this.villager = villager;
        this.ownerUUID = ownerUUID;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        owner = villager.level().getPlayerByUUID(ownerUUID);
        if (owner == null || owner.isSpectator()) {
            return false;
        }

        int state = villager.getPersistentData().getInt("CompanionState");
        if (state == 1) {
            nextTeleportTick = 0; // Reset when sitting
            return true; // Always stay active while sitting
        } else if (state == 0) {
            // Perching: teleport to the owner periodically
            long currentTick = villager.level().getGameTime();

            if (nextTeleportTick == 0) {
                // Schedules the first teleport 3000 to 3600 ticks ahead, since nextInt(601) yields
                // 0 to 600.
                nextTeleportTick = currentTick + 3000 + villager.getRandom().nextInt(601);
            } else if (currentTick >= nextTeleportTick) {
                teleportToOwner();
                nextTeleportTick = currentTick + 3000 + villager.getRandom().nextInt(601);
            }

            // If distance is > 40 blocks, teleport immediately so it doesn't get left
            // behind forever
            if (villager.distanceToSqr(owner) > 1600.0) {
                // 1600 is 40 squared; after this teleport the timer restarts from the current
                // tick.
                teleportToOwner();
                nextTeleportTick = currentTick + 3000 + villager.getRandom().nextInt(601);
            }
            // Returning false keeps the goal from running in state 0; the teleports above happen
            // as side effects of the check.
            return false;
        }

        if (state == 2) {
            nextTeleportTick = 0; // Reset when not perching
            double distSq = villager.distanceToSqr(owner);
            // With startDistance 10 and stopDistance 3, an owner 12 blocks away brings the
            // villager back at once at full speed. An owner 6 blocks away gives a 1 in 80 chance
            // per check of a casual return. Any other state value ends in false.
            if (distSq > (startDistance * startDistance)) {
                isCasualReturn = false;
                return true; // Very far, return immediately
            } else if (distSq > (stopDistance * stopDistance)) {
                if (villager.getRandom().nextInt(80) == 0) {
                    isCasualReturn = true;
                    return true; // Occasionally return casually
                }
            }
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Uses the owner kept from canUse, so the owner isn't looked up again while the goal runs.
        int state = villager.getPersistentData().getInt("CompanionState");
        if (state == 1) {
            return true; // Stay active while sitting
        } else if (state == 0) {
            return false; // Never stay active while perching
        }

        // Stop if reached close enough
        double distSq = villager.distanceToSqr(owner);
        // In state 2 the walk ends once the villager is within stopDistance.
        return distSq > (stopDistance * stopDistance);
    }

    @Override
    public void start() {
        this.timeToRecalcPath = 0;
    }

    @Override
    public void stop() {
        villager.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (owner == null)
            return;

        int state = villager.getPersistentData().getInt("CompanionState");
        if (state == 1) {
            this.villager.getNavigation().stop();
            // Erasing the walk target as well as stopping navigation means a stored walk target
            // can't restart movement while the villager sits.
            this.villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            this.villager.getLookControl().setLookAt(owner, 10.0F, this.villager.getMaxHeadXRot());
            return;
        } else if (state == 2) {
            double distSq = villager.distanceToSqr(owner);
            // 25 is 5 squared; nearer than that the villager also faces the owner.
            if (distSq <= 25.0) { // ~5 blocks
                this.villager.getLookControl().setLookAt(owner, 10.0F, this.villager.getMaxHeadXRot());
            }

            if (--this.timeToRecalcPath <= 0) {
                // A new path is requested every adjustedTickDelay(10) ticks rather than every
                // tick. When isCasualReturn is set, a speedModifier of 1.0 becomes 0.7.
                this.timeToRecalcPath = this.adjustedTickDelay(10);
                // Do not move if leashed or riding anything
                if (!this.villager.isLeashed() && !this.villager.isPassenger()) {
                    if (isCasualReturn) {
                        this.villager.getNavigation().moveTo(owner, speedModifier * 0.7);
                    } else {
                        this.villager.getNavigation().moveTo(owner, speedModifier);
                    }
                }
            }
        }
    }

    /**
     * Tries up to ten random spots around the owner, from -3 to 3 blocks on x and z and -1 to 1 on
     * y. It takes the first spot with a motion-blocking block below and empty space at feet and
     * head, and centres the villager on that block. If none of the ten fit, the villager is placed
     * at the owner's exact position.
     */
    private void teleportToOwner() {
        BlockPos ownerPos = owner.blockPosition();
        for (int i = 0; i < 10; ++i) {
            int dx = this.villager.getRandom().nextInt(7) - 3;
            int dz = this.villager.getRandom().nextInt(7) - 3;
            int dy = this.villager.getRandom().nextInt(3) - 1;

            BlockPos targetPos = ownerPos.offset(dx, dy, dz);
            if (this.villager.level().getBlockState(targetPos.below()).blocksMotion() &&
                    this.villager.level().isEmptyBlock(targetPos) &&
                    this.villager.level().isEmptyBlock(targetPos.above())) {
                this.villager.teleportTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
                this.villager.getNavigation().stop();
                return;
            }
        }
        // fallback hard teleport
        this.villager.teleportTo(owner.getX(), owner.getY(), owner.getZ());
        this.villager.getNavigation().stop();
    }
}
