// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<ResourceLocation> values) {
}
