// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private double x, y, z, speed;
    private boolean done = true;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public void moveTo(double x, double y, double z, double speed) {
        this.x = x; this.y = y; this.z = z; this.speed = speed; done = false;
    }

    public void moveTo(Entity entity, double speed) { moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    public void stop() { done = true; }

    public boolean isDone() { return done; }

    public void tick() {
        if (done) return;
        double dx = x - mob.getX(), dy = y - mob.getY(), dz = z - mob.getZ(), dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = Math.min(speed * 0.25, dist) / Math.max(dist, 1.0E-7);
        // Sets the position directly along a straight line; Minecraft plans a path and moves
        // through the move control.
        if (dist >= 1.0) mob.setPos(mob.getX() + dx * step, mob.getY() + dy * step, mob.getZ() + dz * step);
        done = dist - speed * 0.25 < 1.0;
    }
}
