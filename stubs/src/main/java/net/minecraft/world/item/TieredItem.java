// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties p) { super(p.durability(tier.getUses())); this.tier = tier; }

    public Tier getTier() { return tier; }
}
