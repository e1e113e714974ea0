// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();
}
