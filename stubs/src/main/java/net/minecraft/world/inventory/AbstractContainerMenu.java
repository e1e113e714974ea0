// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    public MenuType<?> getType() { return menuType; }
    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    /**
     * The stateId is ignored in this stub, while the game stores it as the menu's state id.
     */
    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /**
     * Only snapshots the slots here; the game also sends the whole menu state to the new
     * synchronizer.
     */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < slots.size(); i++) lastSlots.set(i, slots.get(i).getItem().copy());
    }

    /**
     * Only slots are compared in this stub; the game also syncs the carried stack and the data
     * slots.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem(), last = lastSlots.get(i);
            if (ItemStack.isSameItemSameComponents(now, last) && now.getCount() == last.getCount()) continue;
            lastSlots.set(i, now.copy());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
        }
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = start; k < end && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? start + end - 1 - k : k);
                ItemStack in = slot.getItem();
                if (pass == 0 ? in.isEmpty() || !ItemStack.isSameItemSameComponents(in, stack)
                        : !in.isEmpty() || !slot.mayPlace(stack)) continue;
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - in.getCount());
                if (n <= 0) continue;
                place(slot, in, stack, n);
                moved = true;
            }
        }
        return moved;
    }

    private static void place(Slot slot, ItemStack in, ItemStack from, int n) {
        ItemStack put = from.split(n);
        if (!in.isEmpty()) {
            in.grow(n);
            put = in;
        }
        slot.set(put);
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Any index outside the slots does nothing here; the game drops the carried stack for an
        // outside click.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack in = slot.getItem();
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = slot.mayPickup(player) ? quickMoveStack(player, slotId) : ItemStack.EMPTY;
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        } else if (carried.isEmpty()) {
            if (!in.isEmpty() && slot.mayPickup(player)) carried = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
        } else if (slot.mayPlace(carried)) {
            int max = slot.getMaxStackSize(carried);
            if (in.isEmpty() || ItemStack.isSameItemSameComponents(in, carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, max - in.getCount());
                if (n > 0) place(slot, in, carried, n);
            } else if (carried.getCount() <= max && slot.mayPickup(player)) {
                slot.set(carried);
                carried = in;
            }
        }
    }
}
