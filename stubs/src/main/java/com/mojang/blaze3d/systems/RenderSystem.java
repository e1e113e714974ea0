// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    /**
     * All empty here, whereas Minecraft issues the matching render calls.
     */
    public static void clear(int mask, boolean checkError) {}

    public static void setShaderColor(float r, float g, float b, float a) {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {}
}
