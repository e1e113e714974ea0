// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    /**
     * Object here; Minecraft gives these WalkTarget, PositionTracker and Path types.
     */
    public static final MemoryModuleType<Object> WALK_TARGET = new MemoryModuleType<>(), LOOK_TARGET = new MemoryModuleType<>(), PATH = new MemoryModuleType<>();
    public static final MemoryModuleType<LivingEntity> NEAREST_HOSTILE = new MemoryModuleType<>(), HURT_BY_ENTITY = new MemoryModuleType<>();
    public static final MemoryModuleType<DamageSource> HURT_BY = new MemoryModuleType<>();
}
