// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void tick() {
        List<WrappedGoal> goals = availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal w : goals)
            if (w.running && !w.getGoal().canContinueToUse()) w.stop();
        for (WrappedGoal w : goals) {
            // Running goals are replaced by any conflicting goal with a lower priority number,
            // without Minecraft's interruptable check.
            if (w.running || goals.stream().anyMatch(r -> r.conflicts(w) && r.getPriority() <= w.getPriority()) || !w.getGoal().canUse()) continue;
            for (WrappedGoal r : goals)
                if (r.conflicts(w)) r.stop();
            w.running = true;
            w.getGoal().start();
        }
        for (WrappedGoal w : goals)
            if (w.running) w.getGoal().tick();
    }
}
