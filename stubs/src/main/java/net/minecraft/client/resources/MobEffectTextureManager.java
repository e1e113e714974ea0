// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.resources;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * The sprite name comes from the matching MobEffects field name, not from the effect's registry
 * key as in the game, and no match gives null.
 */
public class MobEffectTextureManager {
    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        for (Field f : MobEffects.class.getFields()) {
            try {
                if (f.get(null) == effect) return new TextureAtlasSprite(ATLAS, ResourceLocation.withDefaultNamespace("mob_effect/" + f.getName().toLowerCase()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
