// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public record DamageSource(String msgId, Entity attacker) {
    public Entity getEntity() { return attacker; }

    /**
     * Fixed English text; the game uses translatable death.attack messages.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.getDisplayName().getString();
        return Component.literal(attacker == null ? name + " died" : name + " was slain by " + attacker.getDisplayName().getString());
    }
}
