// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
