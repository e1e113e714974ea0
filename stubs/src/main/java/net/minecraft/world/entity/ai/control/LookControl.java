// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double x, y, z;
    private float yMaxRotSpeed, xMaxRotAngle;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.x = x; this.y = y; this.z = z; this.yMaxRotSpeed = yMaxRotSpeed; this.xMaxRotAngle = xMaxRotAngle; looking = true;
    }

    public void tick() {
        if (!looking) return;
        looking = false;
        double dx = x - mob.getX(), dy = y - mob.getEyeY(), dz = z - mob.getZ();
        float yRot = turn(mob.getYHeadRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, yMaxRotSpeed);
        mob.setYHeadRot(yRot);
        // Turns the body along with the head; Minecraft's look control only turns the head and
        // pitch.
        mob.setYRot(yRot);
        mob.setXRot(turn(mob.getXRot(), (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))), xMaxRotAngle));
    }

    private static float turn(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, d));
    }
}
