// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
        follow();
    }

    public void follow() { moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot()); }

    @Override
    public Component getName() { return serverPlayer.getName(); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { serverPlayer.displayClientMessage(message, actionBar); }

    @Override
    public void closeContainer() {
        // The server side closes directly here; Minecraft sends a close packet instead.
        serverPlayer.closeContainer();
        super.closeContainer();
    }

    @Override
    public void sendSystemMessage(Component message) { serverPlayer.sendSystemMessage(message); }
}
