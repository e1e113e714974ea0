// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, player);
        // The server menu is clicked directly here, where Minecraft sends a container-click
        // packet.
        ServerPlayer server = ((LocalPlayer) player).serverPlayer;
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, button, type, server);
            server.containerMenu.broadcastChanges();
        }
    }
}
