// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.food;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public record FoodProperties(int nutrition, float saturation, List<PossibleEffect> effects) {
    public record PossibleEffect(MobEffectInstance effect, float probability) {
    }
}
