// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> {
    private final ModelPart root;

    public VillagerModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }

    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) { root.render(pose, buffer, light, overlay, color); }
}
