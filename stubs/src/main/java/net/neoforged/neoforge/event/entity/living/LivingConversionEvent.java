// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingConversionEvent extends LivingEvent {
    protected LivingConversionEvent(LivingEntity entity) { super(entity); }

    public static class Pre extends LivingConversionEvent implements ICancellableEvent {
        private final EntityType<?> outcome;

        public Pre(LivingEntity entity, EntityType<?> outcome) { super(entity); this.outcome = outcome; }

        public EntityType<?> getOutcome() { return outcome; }
    }
}
