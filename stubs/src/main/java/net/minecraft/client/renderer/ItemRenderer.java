// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffer, Level level, int light, int overlay, int seed) {
        // Only one vertex is emitted here, not the item's model.
        if (!stack.isEmpty()) buffer.getBuffer(new RenderType("item " + context + " " + stack, null)).addVertex(pose.last().pose(), 0, 0, 0);
    }
}
