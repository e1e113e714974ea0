// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.schedule;

public class Activity {
    public static final Activity IDLE = new Activity();
}
