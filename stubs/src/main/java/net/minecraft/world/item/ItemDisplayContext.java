// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED, GROUND }
