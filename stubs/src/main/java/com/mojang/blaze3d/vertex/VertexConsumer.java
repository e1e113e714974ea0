// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    private final List<String> out;
    private final String type;

    public VertexConsumer(List<String> out, String type) { this.out = out; this.type = type; }

    public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(x, y, z, new Vector3f());
        out.add("vertex " + type + " " + r(v.x) + "," + r(v.y) + "," + r(v.z));
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        out.set(out.size() - 1, out.get(out.size() - 1) + " uv " + r(u) + "," + r(v));
        return this;
    }

    /**
     * Color, overlay, light and normal are ignored here; Minecraft writes them into the vertex.
     */
    public VertexConsumer setColor(int r, int g, int b, int a) { return this; }

    public VertexConsumer setOverlay(int overlay) { return this; }

    public VertexConsumer setLight(int light) { return this; }

    public VertexConsumer setNormal(float x, float y, float z) { return this; }

    private static float r(float f) { return Math.round(f * 1000) / 1000f; }
}
