// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.npc;

/**
 * Level is kept as given; Minecraft raises it to at least 1.
 */
public record VillagerData(VillagerType type, VillagerProfession profession, int level) {
    public VillagerType getType() { return type; }

    public VillagerProfession getProfession() { return profession; }

    public int getLevel() { return level; }

    public VillagerData setType(VillagerType t) { return new VillagerData(t, profession, level); }

    public VillagerData setProfession(VillagerProfession p) { return new VillagerData(type, p, level); }
}
