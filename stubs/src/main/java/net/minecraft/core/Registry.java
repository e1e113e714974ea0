// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation key, T value) {
        registry.entries.put(key, value);
        return value;
    }

    public Stream<T> stream() { return entries.values().stream(); }

    public T get(ResourceLocation key) { return entries.get(key); }

    public ResourceLocation getKey(T value) {
        // An unregistered value gives null here, whereas the game's defaulted registries, such as
        // items, return their default key.
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
