package com.fendatec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Host;

/** Boots the stand-in host with the mod, as the launcher does, in a fresh game folder. */
public final class TestHost {
    private TestHost() {}

    public static Host boot(Path gameDir, String hudConfig) throws Exception {
        if (hudConfig != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/companion_hud.json"), hudConfig);
        }
        return new Host(gameDir);
    }

    public static List<Villager> companions(Host host) {
        return host.player.serverLevel().getEntitiesOfClass(Villager.class, new AABB(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6),
                v -> v.getPersistentData().getBoolean("IsCompanion"));
    }
}
