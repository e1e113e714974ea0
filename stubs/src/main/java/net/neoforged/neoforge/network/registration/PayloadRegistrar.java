// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registers each payload by its type id in one of two shared static maps, one per direction,
 * rather than per registrar. A later registration with the same id replaces the earlier one, and
 * the version string is ignored.
 */
public class PayloadRegistrar {
    public record Entry(StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> codec, IPayloadHandler<CustomPacketPayload> handler) {}
    public static final Map<ResourceLocation, Entry> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> PayloadRegistrar add(Map<ResourceLocation, Entry> map, CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        map.put(type.id(), new Entry(codec, (IPayloadHandler<CustomPacketPayload>) handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { return add(TO_SERVER, type, codec, handler); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { return add(TO_CLIENT, type, codec, handler); }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_SERVER, type, codec, handler);
        return add(TO_CLIENT, type, codec, handler);
    }
}
