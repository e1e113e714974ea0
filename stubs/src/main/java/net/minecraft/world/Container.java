// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    ItemStack removeItem(int slot, int amount);
    void setChanged();
    boolean stillValid(Player player);
    default int getMaxStackSize() { return 99; }
    default void startOpen(Player player) {}
    default void stopOpen(Player player) {}
}
