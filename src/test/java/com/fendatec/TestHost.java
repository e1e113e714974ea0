/*
 * Shared base for the game tests: each test gets a fresh temporary folder, boots the host there
 * with an optional HUD config, logs in a player and finds the companion given on first join. The
 * static boot and companions helpers need no instance.
 */
package com.fendatec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.fendatec.inventory.CompanionInventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Host;
import org.junit.jupiter.api.io.TempDir;

/** Boots the stand-in host with the mod, as the launcher does, in a fresh game folder. */
public abstract class TestHost {
    /**
     * A million blocks in each direction, so entity searches cover the whole level.
     */
    protected static final AABB ALL = new AABB(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6);

    @TempDir
    protected Path dir;
    protected Host host;
    protected ServerPlayer player;
    protected Villager companion;
    protected String name;

    /**
     * A null config writes no companion_hud.json.
     */
    public static Host boot(Path gameDir, String hudConfig) throws Exception {
        if (hudConfig != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/companion_hud.json"), hudConfig);
        }
        return new Host(gameDir);
    }

    /**
     * Searches only the level host.player is in, and picks villagers by the IsCompanion flag, not
     * by owner.
     */
    public static List<Villager> companions(Host host) {
        return host.player.serverLevel().getEntitiesOfClass(Villager.class, ALL, v -> v.getPersistentData().getBoolean("IsCompanion"));
    }

    /** Boots the host, logs in "Alex" and takes the companion the first join gave them. */
    protected void join(String hudConfig) throws Exception {
        host = boot(dir, hudConfig);
        player = host.login("Alex");
        companion = companions(host).get(0);
        name = companion.getCustomName().getString();
    }

    /**
     * Writes one slot through a new CompanionInventory made for each call.
     */
    protected void store(int slot, ItemStack stack) { new CompanionInventory(companion).setItem(slot, stack); }

    /**
     * Renders one frame and keeps it in host.lastFrame before returning what was drawn.
     */
    protected List<String> frame() {
        host.lastFrame = host.mc.renderFrame(0);
        return host.lastFrame.drawn;
    }
}
