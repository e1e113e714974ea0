/*
 * Sends a companion's entity id and an absorption amount from server to client, where
 * ModNetworking stores the amount in a client-side map keyed by the villager.
 */
package com.fendatec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EffectSyncPayload(int entityId, float absorption) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EffectSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("fendatec", "effect_sync"));

    /**
     * Encodes the id as an int followed by the absorption as a float, and decoding reads them in
     * that order.
     */
    public static final StreamCodec<ByteBuf, EffectSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, EffectSyncPayload::entityId,
            ByteBufCodecs.FLOAT, EffectSyncPayload::absorption,
            EffectSyncPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
