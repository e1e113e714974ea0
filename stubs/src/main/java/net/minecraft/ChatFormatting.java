// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF), GREEN(0x55FF55), RED(0xFF5555), YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
