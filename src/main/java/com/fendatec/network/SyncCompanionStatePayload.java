/*
 * Tells the client whether the player's companion is unsummoned, and stores the answer in a static
 * field of the HUD configuration.
 */
package com.fendatec.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from Server to Client to sync the "IsUnsummoned" status.
 */
public record SyncCompanionStatePayload(boolean isUnsummoned) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncCompanionStatePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("fendatec", "sync_companion_state")
    );

    /**
     * Encoded as a single boolean.
     */
    public static final StreamCodec<ByteBuf, SyncCompanionStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SyncCompanionStatePayload::isUnsummoned,
            SyncCompanionStatePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The flag is written inside enqueueWork, so the static field is set on the game thread rather
     * than the network thread. The handler does no other work.
     */
    public static void handle(final SyncCompanionStatePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            com.fendatec.client.CompanionHudConfig.isCompanionUnsummoned = payload.isUnsummoned();
        });
    }
}
