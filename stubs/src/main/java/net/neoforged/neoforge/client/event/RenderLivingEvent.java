// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final T entity;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLight;
    private final float partialTick;

    protected RenderLivingEvent(T entity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) {
        this.entity = entity;
        this.poseStack = poseStack;
        this.buffer = buffer;
        this.packedLight = packedLight;
        this.partialTick = partialTick;
    }

    public T getEntity() { return entity; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return buffer; }

    public int getPackedLight() { return packedLight; }

    public float getPartialTick() { return partialTick; }

    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> implements ICancellableEvent {
        public Pre(T entity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) { super(entity, poseStack, buffer, packedLight, partialTick); }
    }

    public static class Post<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Post(T entity, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) { super(entity, poseStack, buffer, packedLight, partialTick); }
    }
}
