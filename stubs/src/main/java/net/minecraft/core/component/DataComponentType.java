// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
