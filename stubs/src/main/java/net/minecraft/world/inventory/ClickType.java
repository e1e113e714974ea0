// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
