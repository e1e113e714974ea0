// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
