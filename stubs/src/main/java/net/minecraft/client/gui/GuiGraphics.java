// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(drawn);
    private final int width, height;

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return buffers; }

    /**
     * Does nothing here; Minecraft's flush draws the buffered vertices.
     */
    public void flush() {}

    private String at(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    private void rect(String what, int x, int y, int w, int h, String detail) {
        Vector3f s = pose.last().pose().transformDirection(w, h, 0, new Vector3f());
        drawn.add(what + " " + at(x, y) + " " + Math.round(s.x) + "x" + Math.round(s.y) + detail);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { rect("fill", x1, y1, x2 - x1, y2 - y1, " " + Integer.toHexString(color)); }

    public void renderOutline(int x, int y, int w, int h, int color) { rect("outline", x, y, w, h, " " + Integer.toHexString(color)); }

    public void enableScissor(int x1, int y1, int x2, int y2) { rect("scissor", x1, y1, x2 - x1, y2 - y1, ""); }

    public void disableScissor() { drawn.add("scissor off"); }

    /**
     * The shadow flag is ignored, and the text is logged rather than drawn.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + at(x, y) + " " + Integer.toHexString(color) + " " + text);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void renderTooltip(Font font, Component text, int x, int y) { drawn.add("tooltip " + at(x, y) + " " + text.getString()); }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) { drawn.add("tooltip " + at(x, y) + " " + stack); }

    /**
     * The UV and texture size arguments of these blits are ignored; only the placed rectangle is
     * recorded.
     */
    public void blit(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { rect("blit " + tex, x, y, w, h, ""); }

    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { rect("blit " + tex, x, y, w, h, ""); }

    public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) { rect("blit " + tex, x, y, w, h, ""); }

    public void blit(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) { rect("sprite " + sprite.name(), x, y, w, h, ""); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { rect("sprite " + sprite, x, y, w, h, ""); }

    public void renderItem(ItemStack stack, int x, int y) { if (!stack.isEmpty()) rect("item", x, y, 16, 16, " " + stack); }

    public void renderItem(LivingEntity entity, ItemStack stack, int x, int y, int seed) { renderItem(stack, x, y); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF, true);
        // The bar color is fixed green here, where Minecraft uses the item's own bar color.
        if (stack.isDamageableItem() && stack.getDamageValue() > 0) fill(x + 2, y + 13, x + 2 + Math.round(13f * (stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage()), y + 15, 0xFF00FF00);
    }
}
