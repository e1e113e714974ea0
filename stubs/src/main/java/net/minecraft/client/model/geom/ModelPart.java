// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

public class ModelPart {
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible) return;
        pose.pushPose();
        pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        // Parts have no offset or cubes here; each childless part emits one vertex, unlike
        // Minecraft.
        if (children.isEmpty()) buffer.addVertex(pose.last().pose(), 0, 1, 0);
        for (ModelPart child : children.values()) child.render(pose, buffer, light, overlay, color);
        pose.popPose();
    }
}
