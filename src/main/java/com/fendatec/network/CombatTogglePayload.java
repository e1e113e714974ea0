/*
 * Carries a companion's entity id and a combat toggle code between client and server.
 * ModNetworking registers it in both directions, where code 0 sheathes and 1 unsheathes.
 */
package com.fendatec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CombatTogglePayload(int entityId, int toggleType) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CombatTogglePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("fendatec", "combat_toggle"));

    /**
     * Writes entityId and then toggleType as two plain ints, and reads them back in the same order
     * into the record constructor.
     */
    public static final StreamCodec<ByteBuf, CombatTogglePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, CombatTogglePayload::entityId,
            ByteBufCodecs.INT, CombatTogglePayload::toggleType,
            CombatTogglePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
