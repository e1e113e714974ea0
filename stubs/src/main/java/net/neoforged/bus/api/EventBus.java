// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.bus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {}
    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, e -> listener.accept((T) e)));
    }

    /**
     * Takes only a Class with static handlers; NeoForge also accepts objects for instance
     * handlers.
     */
    public void register(Object target) {
        for (Method m : ((Class<?>) target).getDeclaredMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                    try { m.invoke(null, e); } catch (ReflectiveOperationException ex) { throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex); }
                }));
            }
        }
    }

    public <T extends Event> T post(T event) {
        // Ignores priorities and cancellation, unlike NeoForge.
        for (Listener l : List.copyOf(listeners)) if (l.type.isInstance(event)) l.call.accept(event);
        return event;
    }
}
