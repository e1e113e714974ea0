// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource create() { return new RandomSource(); }
}
