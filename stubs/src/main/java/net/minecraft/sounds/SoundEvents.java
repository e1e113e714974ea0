// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Sounds here are built directly, not registered as in the game.
 */
public class SoundEvents {
    public static final SoundEvent GENERIC_EAT = of("entity.generic.eat"), ITEM_BREAK = of("entity.item.break"),
            ITEM_PICKUP = of("entity.item.pickup"), PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep"),
            SKELETON_SHOOT = of("entity.skeleton.shoot"), VILLAGER_NO = of("entity.villager.no");

    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }
}
