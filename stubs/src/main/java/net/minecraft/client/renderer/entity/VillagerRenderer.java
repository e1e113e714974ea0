// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Mixins;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class VillagerRenderer {
    private final VillagerModel<Villager> model;
    private final VillagerProfessionLayer<Villager> professionLayer;

    public VillagerRenderer(EntityModelSet models) {
        model = new VillagerModel<>(models.bakeLayer(ModelLayers.VILLAGER));
        professionLayer = new VillagerProfessionLayer<>(model);
    }

    public ResourceLocation getTextureLocation(Villager villager) {
        // Mixin hooks run through this explicit call here, rather than being woven into the method
        // at class load.
        CallbackInfoReturnable<ResourceLocation> ci = Mixins.apply(VillagerRenderer.class, "getTextureLocation", new CallbackInfoReturnable<>("getTextureLocation", true), villager);
        return ci.isCancelled() ? ci.getReturnValue() : ResourceLocation.withDefaultNamespace("textures/entity/villager/villager.png");
    }

    public void render(Villager villager, PoseStack pose, MultiBufferSource buffer, int light, float partialTick) {
        model.renderToBuffer(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(villager))), light, OverlayTexture.NO_OVERLAY, -1);
        professionLayer.render(pose, buffer, light, villager, 0, 0, partialTick, villager.tickCount + partialTick, 0, 0);
        // Both hands are drawn here; Minecraft's villager shows only the main-hand item, held
        // across its arms.
        for (ItemStack held : new ItemStack[] {villager.getMainHandItem(), villager.getOffhandItem()}) Minecraft.getInstance().getItemRenderer().renderStatic(villager, held, ItemDisplayContext.GROUND, false, pose, buffer, villager.level(), light, OverlayTexture.NO_OVERLAY, villager.getId());
    }
}
