// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed at 427×240 here, whereas Minecraft derives these from the window size and GUI scale.
     */
    public int guiScaledWidth = 427, guiScaledHeight = 240;

    public int getGuiScaledWidth() { return guiScaledWidth; }

    public int getGuiScaledHeight() { return guiScaledHeight; }
}
