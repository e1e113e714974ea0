// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.put(member, team);
        if (old != null) old.players.remove(member);
        return team.players.add(member);
    }

    public PlayerTeam getPlayersTeam(String member) { return teamOf.get(member); }
}
