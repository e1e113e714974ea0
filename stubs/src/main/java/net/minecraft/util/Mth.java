// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.util;

public class Mth {
    public static int ceil(double v) { return (int) Math.ceil(v); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
