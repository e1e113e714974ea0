// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String getName();

    public enum CollisionRule { ALWAYS, NEVER, PUSH_OTHER_TEAMS, PUSH_OWN_TEAM }
}
