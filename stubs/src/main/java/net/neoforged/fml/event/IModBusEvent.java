// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
