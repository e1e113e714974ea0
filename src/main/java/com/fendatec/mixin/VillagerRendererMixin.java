/*
 * Replaces the texture of villagers treated as companions with the skin chosen in the client's HUD
 * config. It runs ahead of the renderer's texture lookup and supplies its own result when a skin
 * is set.
 */
package com.fendatec.mixin;

import com.fendatec.client.CompanionHudConfig;
import com.fendatec.client.CompanionSkinManager;

import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(VillagerRenderer.class)
public class VillagerRendererMixin {
    @Inject(at = @At("HEAD"), method = "getTextureLocation", cancellable = true)
    public void getCompanionTexture(Villager entity, CallbackInfoReturnable<ResourceLocation> cir) {
        // Either the IsCompanion flag in persistent data or membership in the team named
        // CompanionTeam is enough to count as a companion.
        boolean isCompanion = entity.getPersistentData().getBoolean("IsCompanion")
                || (entity.getTeam() != null && entity.getTeam().getName().equals("CompanionTeam"));

        if (isCompanion) {
            String currentSkin = CompanionHudConfig.companionSkin;
            // At the default setting no return value is set and the normal texture renders; any
            // other setting gives every companion the same skin from the skin manager.
            if (!currentSkin.equals("default")) {
                cir.setReturnValue(CompanionSkinManager.getSkin(currentSkin));
            }
        }
    }

}
