// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250, 2), DIAMOND(1561, 3);

    private final int uses;
    private final float bonus;

    Tiers(int uses, float bonus) { this.uses = uses; this.bonus = bonus; }

    public int getUses() { return uses; }
    public float getAttackDamageBonus() { return bonus; }
}
