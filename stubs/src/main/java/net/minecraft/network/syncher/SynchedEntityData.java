// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
    private final List<DataValue<?>> changed = new java.util.ArrayList<>();

    public record DataValue<T>(int id, T value) {
    }

    /**
     * Nothing fills the list, so this is always null. Minecraft lists the non-default values.
     */
    public List<DataValue<?>> getNonDefaultValues() { return changed.isEmpty() ? null : List.copyOf(changed); }
}
