// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }
    /**
     * Throws for a slot outside the array; the game returns the empty stack.
     */
    public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * Stores the stack without trimming it to the stack limit, as the game does.
     */
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }
    /**
     * Does nothing here; the game notifies listeners added with addListener.
     */
    public void setChanged() {}

    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = items[slot].split(amount);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        if (!taken.isEmpty()) setChanged();
        return taken;
    }
    public boolean stillValid(Player player) { return true; }
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); setChanged(); }

    private int room(ItemStack in, ItemStack stack) {
        int max = Math.min(getMaxStackSize(), stack.getMaxStackSize());
        return in.isEmpty() ? max : ItemStack.isSameItemSameComponents(in, stack) ? max - in.getCount() : 0;
    }

    public boolean canAddItem(ItemStack stack) {
        for (ItemStack in : items) if (room(in, stack) > 0) return true;
        return false;
    }

    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && !rest.isEmpty(); i++) {
                if (items[i].isEmpty() != (pass == 1)) continue;
                int n = Math.min(rest.getCount(), room(items[i], rest));
                if (n <= 0) continue;
                if (items[i].isEmpty()) items[i] = rest.split(n);
                else { items[i].grow(n); rest.shrink(n); }
            }
        }
        if (rest.getCount() != stack.getCount()) setChanged();
        return rest;
    }
}
