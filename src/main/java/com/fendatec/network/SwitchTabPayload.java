/*
 * Asks the server to show a companion's trading screen when toTradeScreen is true, or its
 * inventory menu otherwise, naming the companion by entity id.
 */
package com.fendatec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SwitchTabPayload(int entityId, boolean toTradeScreen) implements CustomPacketPayload {
    public static final Type<SwitchTabPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fendatec", "switch_tab"));

    /**
     * Built from write and the buffer constructor, which must read an int and then a boolean in
     * the same order write emits them.
     */
    public static final StreamCodec<FriendlyByteBuf, SwitchTabPayload> STREAM_CODEC = CustomPacketPayload.codec(
            SwitchTabPayload::write, SwitchTabPayload::new);

    public SwitchTabPayload(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.writeBoolean(this.toTradeScreen);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
