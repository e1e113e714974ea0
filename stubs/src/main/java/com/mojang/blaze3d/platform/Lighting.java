// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.blaze3d.platform;

public class Lighting {
    /**
     * Empty here, whereas Minecraft sets up the shader lights.
     */
    public static void setupForEntityInInventory() {}

    public static void setupFor3DItems() {}
}
