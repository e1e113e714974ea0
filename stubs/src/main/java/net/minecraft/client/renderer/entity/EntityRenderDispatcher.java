// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final VillagerRenderer villagerRenderer;

    public EntityRenderDispatcher(EntityModelSet models) { villagerRenderer = new VillagerRenderer(models); }

    public Quaternionf cameraOrientation() {
        // Uses the player's rotation, where Minecraft uses the camera's.
        var p = Minecraft.getInstance().player;
        return p == null ? new Quaternionf() : new Quaternionf().rotationYXZ((float) Math.toRadians(-p.getYRot()), (float) Math.toRadians(p.getXRot()), 0);
    }

    public void render(LivingEntity e, double x, double y, double z, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        pose.pushPose();
        pose.translate(x, y, z);
        if (!NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(e, pose, buffer, light, partialTick)).isCanceled()) {
            if (e instanceof Villager v) villagerRenderer.render(v, pose, buffer, light, partialTick);
            else buffer.getBuffer(RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/entity/" + e.getType().name().toLowerCase().replace(' ', '_') + ".png"))).addVertex(pose.last().pose(), 0, 0, 0);
            TriState tag = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(e)).getCanRender();
            if (tag == TriState.TRUE || tag == TriState.DEFAULT && e.hasCustomName()) buffer.getBuffer(new RenderType("name_tag " + e.getDisplayName().getString(), null)).addVertex(pose.last().pose(), 0, e.getBbHeight() + 0.5F, 0);
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(e, pose, buffer, light, partialTick));
        }
        pose.popPose();
    }
}
