// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceLocation location) { return new ResourceKey<>(location); }
}
