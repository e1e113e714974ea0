// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path folder;

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag saved = folder == null ? null : NbtIo.read(folder.resolve(n + ".dat"));
            return saved == null ? factory.constructor().get() : factory.deserializer().apply(saved.getCompound("data"), RegistryAccess.EMPTY);
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (folder == null || !data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // Unlike the game, no DataVersion entry is added beside data.
            root.put("data", data.save(new CompoundTag(), RegistryAccess.EMPTY));
            NbtIo.write(root, folder.resolve(name + ".dat"));
            data.setDirty(false);
        });
    }
}
