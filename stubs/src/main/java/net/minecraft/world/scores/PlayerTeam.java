// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;
    final Set<String> players = new HashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    public CollisionRule getCollisionRule() { return collisionRule; }

    /**
     * Only stores the rule; Minecraft also notifies the scoreboard here.
     */
    public void setCollisionRule(CollisionRule rule) { collisionRule = rule; }

    public Set<String> getPlayers() { return players; }
}
