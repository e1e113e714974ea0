// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    void register(Object target);

    <T extends Event> T post(T event);
}
