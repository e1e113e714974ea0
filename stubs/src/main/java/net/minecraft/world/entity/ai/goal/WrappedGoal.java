// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    boolean running;

    WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

    public int getPriority() { return priority; }

    public Goal getGoal() { return goal; }

    boolean conflicts(WrappedGoal other) {
        return running && goal.getFlags().stream().anyMatch(other.goal.getFlags()::contains);
    }

    /**
     * Calls goal.stop even when not running, unlike Minecraft.
     */
    void stop() { running = false; goal.stop(); }
}
