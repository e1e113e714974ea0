// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        String plain = text.replaceAll("§.", "");
        // Every character is 6 wide here; real glyph widths vary.
        return plain.codePointCount(0, plain.length()) * 6;
    }
}
