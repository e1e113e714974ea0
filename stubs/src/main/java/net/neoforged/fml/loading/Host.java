// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Host {
    public final Path gameDir;
    public final Minecraft mc = Minecraft.getInstance();
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    public MinecraftServer server;
    public ServerPlayer player;
    public GuiGraphics lastFrame;
    private int printed;

    public Host(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        ModLoader.load(gameDir);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        startServer();
    }

    public void startServer() {
        server = new MinecraftServer(gameDir.resolve("saves/world"));
        server.playerConnected = p -> {
            player = p;
            mc.level = new ClientLevel(p.serverLevel());
            mc.player = new LocalPlayer(mc.level, p);
        };
        server.menuOpened = (p, menu, title) -> {
            if (mc.player == null || mc.player.serverPlayer != p) return;
            AbstractContainerMenu copy = menu.getType().create(menu.containerId, mc.player.getInventory());
            for (int i = 0; i < menu.slots.size(); i++) copy.getSlot(i).set(menu.getSlot(i).getItem().copy());
            if (copy instanceof MerchantMenu m) m.setOffers(((MerchantMenu) menu).getOffers());
            menu.setSynchronizer((from, slot, stack) -> copy.setItem(slot, 0, stack));
            mc.player.containerMenu = copy;
            MenuScreens.open(copy, title);
        };
    }

    public ServerPlayer login(String name) { return server.getPlayerList().login(name); }

    public void logout() {
        mc.disconnect();
        server.getPlayerList().logout(player);
    }

    public void restart() {
        logout();
        server.saveAll();
        startServer();
    }

    public void respawn() { player = server.getPlayerList().respawn(player); syncClient(); }

    public void syncClient() {
        if (mc.player == null) return;
        if (mc.player.serverPlayer != player || mc.level.source != player.serverLevel()) {
            mc.level = new ClientLevel(player.serverLevel());
            mc.player = new LocalPlayer(mc.level, player);
        }
        mc.player.follow();
        if (player.containerMenu == null && mc.player.containerMenu != null && mc.screen != null) mc.screen.onClose();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            syncClient();
            mc.tick();
            lastFrame = mc.renderFrame(0);
        }
    }

    public void command(String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try {
            clientCommands.execute(cmd, new CommandSourceStack(c -> player.sendSystemMessage(c)));
        } catch (CommandSyntaxException e) {
            server.performCommand(player, cmd);
        }
    }

    public List<String> newMessages() {
        List<String> out = new ArrayList<>(player.messages.subList(Math.min(printed, player.messages.size()), player.messages.size()));
        printed = player.messages.size();
        return out;
    }
}
