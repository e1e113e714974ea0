// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count, damage, popTime;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item i) { return getItem() == i; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && tag.values().contains(BuiltInRegistries.ITEM.getKey(item)); }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) getItem().components.get(type); }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int c) { if (this != EMPTY) count = c; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return getItem().maxStackSize; }
    public int getMaxDamage() { return getItem().maxDamage; }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int d) { if (this != EMPTY) damage = d; }
    public int getPopTime() { return popTime; }
    public void setPopTime(int t) { if (this != EMPTY) popTime = t; }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.popTime = popTime;
        return c;
    }

    public ItemStack copyWithCount(int n) {
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack split(int n) {
        ItemStack c = copy();
        c.setCount(Math.min(n, getCount()));
        shrink(c.getCount());
        return c;
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Damage is added in full here, with no Unbreaking reduction and no creative-mode
        // exemption as in the game.
        if (!isDamageableItem()) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
            entity.onEquippedItemBroken(item, slot);
        }
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Only damage is compared besides the item, whereas the game compares every data
        // component.
        return isSameItem(a, b) && a.damage == b.damage;
    }

    public Tag save(HolderLookup.Provider provider) {
        CompoundTag t = new CompoundTag();
        t.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        t.putInt("count", count);
        if (damage > 0) {
            CompoundTag c = new CompoundTag();
            c.putInt("minecraft:damage", damage);
            t.put("components", c);
        }
        return t;
    }

    public Tag saveOptional(HolderLookup.Provider provider) { return isEmpty() ? new CompoundTag() : save(provider); }

    public static ItemStack parseOptional(HolderLookup.Provider provider, CompoundTag t) {
        Item i = t.contains("id") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id"))) : null;
        if (i == null || i == Items.AIR) return EMPTY;
        ItemStack s = new ItemStack(i, t.getInt("count"));
        s.damage = t.getCompound("components").getInt("minecraft:damage");
        return s;
    }

    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
