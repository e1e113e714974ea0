// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private int menuCounter;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /**
     * Appends the text to messages, marked when meant for the action bar, instead of sending a
     * chat packet to the client.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) { messages.add((actionBar ? "[action bar] " : "") + message.getString()); }

    @Override
    public void sendSystemMessage(Component message) { messages.add(message.getString()); }

    /**
     * Returns nothing and sends no open-screen packet; ids count up without limit, whereas the
     * game cycles them from 1 to 100.
     */
    @Override
    public void openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        AbstractContainerMenu menu = provider.createMenu(++menuCounter, getInventory(), this);
        if (menu == null) return;
        containerMenu = menu;
        server.menuOpened.accept(this, menu, provider.getDisplayName());
    }

    @Override
    public Entity changeDimension(DimensionTransition t) {
        ResourceKey<Level> from = level().dimension();
        super.changeDimension(t);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from));
        return this;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
    }
}
