// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.neoforge.network;

import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Runs in a single process with no network connection: each send looks up the handler for the
 * payload's id in the chosen direction's map. It encodes the payload and decodes it again, then
 * calls the handler at once. The local player is the only receiver, so broadcasting reaches just
 * that player.
 */
public class PacketDistributor {
    @SuppressWarnings("unchecked")
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Entry> map, CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry entry = map.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("No handler registered for payload " + payload.type().id() + " in this direction");
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) entry.codec();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        entry.handler().handle(decoded, () -> receiver);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer player = Minecraft.getInstance().player;
        deliver(PayloadRegistrar.TO_SERVER, payload, player == null ? null : player.serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.serverPlayer == player) deliver(PayloadRegistrar.TO_CLIENT, payload, local);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null) sendToPlayer(local.serverPlayer, payload);
    }
}
