// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.schedule;

public class Schedule {
    public static final Schedule EMPTY = new Schedule(), VILLAGER_DEFAULT = new Schedule();
}
