// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final Consumer<Component> output;

    public CommandSourceStack(ServerPlayer player) { this.player = player; this.output = player::sendSystemMessage; }

    public CommandSourceStack(Consumer<Component> output) { this.player = null; this.output = output; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * This is always empty here, unlike the game, which returns the server's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /**
     * allowLogging is ignored here; in the game, a true value can also relay the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { output.accept(message.get()); }

    public void sendSystemMessage(Component message) { output.accept(message); }
}
