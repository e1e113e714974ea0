// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only NEUTRAL exists in this stub; Minecraft has several more sources.
     */
    NEUTRAL
}
