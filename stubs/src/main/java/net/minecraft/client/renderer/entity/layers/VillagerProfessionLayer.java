// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.fml.loading.Mixins;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class VillagerProfessionLayer<T extends LivingEntity> {
    private final VillagerModel<T> model;

    public VillagerProfessionLayer(VillagerModel<T> model) { this.model = model; }

    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (Mixins.apply(VillagerProfessionLayer.class, "render", new CallbackInfo("render", true), pose, buffer, light, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch).isCancelled()) return;
        // Only the profession texture is drawn; Minecraft also draws the biome-type and
        // level-badge layers.
        if (entity instanceof Villager v) model.renderToBuffer(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/entity/villager/profession/" + v.getVillagerData().getProfession().name() + ".png"))), light, OverlayTexture.NO_OVERLAY, -1);
    }
}
