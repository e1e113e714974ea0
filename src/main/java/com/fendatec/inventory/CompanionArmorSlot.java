/*
 * Restricts a menu slot to armor for one equipment slot and shows the matching vanilla empty-armor
 * outline while the slot is empty. The constructor picks the outline from the target slot,
 * mayPlace checks each offered stack against that same target, and getMaxStackSize caps the slot
 * at a single item.
 */
package com.fendatec.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;

public class CompanionArmorSlot extends Slot {

    private final EquipmentSlot targetSlot;

    public CompanionArmorSlot(Container container, int slot, int x, int y, EquipmentSlot targetSlot) {
        super(container, slot, x, y);
        this.targetSlot = targetSlot;

        // Only the four armor slots have an outline; MAINHAND, OFFHAND or any other value gets
        // null, and the slot then draws no background.
        net.minecraft.resources.ResourceLocation icon = switch (targetSlot) {
            case HEAD ->
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft",
                        "item/empty_armor_slot_helmet");
            case CHEST ->
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft",
                        "item/empty_armor_slot_chestplate");
            case LEGS ->
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft",
                        "item/empty_armor_slot_leggings");
            case FEET ->
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft",
                        "item/empty_armor_slot_boots");
            default -> null;
        };
        if (icon != null) {
            // The outline sprite is looked up on the block atlas, the atlas the vanilla inventory
            // menu uses for these empty-slot icons.
            setBackground(InventoryMenu.BLOCK_ATLAS, icon);
        }
    }

    @Override
    public boolean mayPlace(net.minecraft.world.item.ItemStack stack) {
        // For example, a chestplate offered to a HEAD slot is refused because its equipment slot
        // is CHEST, and a carved pumpkin is refused outright since it is not an ArmorItem.
        if (stack.getItem() instanceof ArmorItem armor) {
            // only allow if the armor's equipment slot matches our target
            return armor.getEquipmentSlot() == this.targetSlot;
        }
        return false; // reject anything that isn't armor
    }

    @Override
    public int getMaxStackSize() {
        return 1; // armor always stacks to 1
    }
}
