// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Records draws as strings in out.
     */
    class BufferSource implements MultiBufferSource {
        private final List<String> out;

        public BufferSource(List<String> out) { this.out = out; }

        public VertexConsumer getBuffer(RenderType type) { return new VertexConsumer(out, type.toString()); }
    }
}
