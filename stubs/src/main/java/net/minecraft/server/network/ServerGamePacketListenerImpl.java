// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();

    /**
     * Packets are only recorded in this stub, unlike Minecraft, which sends them to the client.
     */
    public void send(Packet packet) { sent.add(packet); }
}
