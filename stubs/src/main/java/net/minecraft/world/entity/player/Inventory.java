// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    /**
     * Has 36 slots in this stub; Minecraft's inventory adds four armor slots and an offhand slot.
     */
    public Inventory(Player player) { super(36); this.player = player; }

    public boolean add(ItemStack stack) {
        ItemStack rest = addItem(stack);
        stack.setCount(rest.getCount());
        return rest.isEmpty();
    }
}
