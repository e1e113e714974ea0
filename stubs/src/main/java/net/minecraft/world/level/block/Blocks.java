// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(false), STONE = new Block(true);
}
