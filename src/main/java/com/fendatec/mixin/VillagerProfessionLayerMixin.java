package com.fendatec.mixin;

import com.fendatec.client.CompanionHudConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client render hook that hides the villager profession overlay for companions when a custom skin
 * is chosen.
 */
@Mixin(VillagerProfessionLayer.class)
public class VillagerProfessionLayerMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    public void hideCompanionClothes(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            LivingEntity livingEntity,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo ci) {

        // A companion is flagged via NBT or belongs to the companion team
        boolean isActuallyCompanion = livingEntity.getPersistentData().getBoolean("IsCompanion") ||
                (livingEntity.getTeam() != null && livingEntity.getTeam().getName().equals("CompanionTeam"));

        // With the "default" skin the vanilla layer still draws, keeping the normal villager look.
        if (isActuallyCompanion && !CompanionHudConfig.companionSkin.equals("default")) {
            // If our HUD config has a skin selected, we cancel the original
            // profession layer (hat/dress) so it doesn't draw over the plain skin
            ci.cancel();
        }
    }
}
