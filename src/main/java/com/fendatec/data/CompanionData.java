/*
 * Keeps one server-wide map from UUID to a saved tag and persists it through the overworld's data
 * storage. get finds or creates the instance. load rebuilds the map from a Queue list of UUID/Data
 * pairs, and save writes that same shape back, so both must use the same key names.
 */
package com.fendatec.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CompanionData extends SavedData {
    public final Map<UUID, CompoundTag> respawnQueue = new HashMap<>();

    /**
     * The lookup always goes through the overworld whatever level is passed, so every dimension
     * shares one instance stored as companion_data; when nothing is saved yet the no-arg
     * constructor supplies an empty map.
     */
    public static CompanionData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CompanionData::new, CompanionData::load), "companion_data");
    }

    public static CompanionData load(CompoundTag tag, HolderLookup.Provider provider) {
        CompanionData data = new CompanionData();
        // A missing Queue key yields an empty list here, so the map simply starts empty.
        ListTag list = tag.getList("Queue", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            UUID uuid = t.getUUID("UUID");
            // If a UUID appears twice in the list, the later entry's Data wins.
            data.respawnQueue.put(uuid, t.getCompound("Data"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // HashMap iteration gives no fixed order, which is fine because load does not depend on
        // order.
        for (Map.Entry<UUID, CompoundTag> entry : respawnQueue.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("UUID", entry.getKey());
            t.put("Data", entry.getValue());
            list.add(t);
        }
        tag.put("Queue", list);
        return tag;
    }
}
