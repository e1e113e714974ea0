// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager"), POOF = new SimpleParticleType("poof"), SOUL = new SimpleParticleType("soul");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");
}
