/*
 * Checks what a player's first join does with the default config and with auto-spawn turned off.
 * It counts the companion villagers, checks that the one companion stands within 3 blocks of its
 * owner, carries a generated name and stores the owner's UUID as OwnerUUID, and reads the client's
 * unsummoned flag.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.fendatec.client.CompanionHudConfig;
import com.fendatec.util.CompanionNameGenerator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.fml.loading.Host;
import org.junit.jupiter.api.Test;

class FirstJoinTest extends TestHost {
    @Test
    void firstJoinSpawnsOneNamedCompanionBesideTheOwner() throws Exception {
        Host host = TestHost.boot(dir, null);
        ServerPlayer player = host.login("Alex");
        List<Villager> companions = TestHost.companions(host);
        assertEquals(1, companions.size());
        Villager companion = companions.get(0);
        assertTrue(companion.distanceTo(player) <= 3);
        assertTrue(CompanionNameGenerator.getNames().contains(companion.getCustomName().getString()));
        assertEquals(player.getUUID(), companion.getPersistentData().getUUID("OwnerUUID"));
        assertFalse(CompanionHudConfig.isCompanionUnsummoned);

        // Logging out and back in does not add a second companion.
        host.logout();
        host.login("Alex");
        assertEquals(1, TestHost.companions(host).size());
    }

    @Test
    void autoSpawnOffSpawnsNoneAndOffersSummon() throws Exception {
        Host host = TestHost.boot(dir, "{\"autoSpawnCompanion\": false}");
        host.login("Alex");
        assertTrue(TestHost.companions(host).isEmpty());
        // With auto-spawn off nobody spawns, and the client marks the companion unsummoned, which
        // the settings screen shows as "Summon".
        assertTrue(CompanionHudConfig.isCompanionUnsummoned);
    }
}
