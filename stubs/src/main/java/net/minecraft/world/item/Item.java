// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;

public class Item {
    final int maxStackSize, maxDamage;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; components = p.components; }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        /**
         * Only food becomes a component here; the game also keeps stack size and durability as
         * components.
         */
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties durability(int n) { maxDamage = n; return stacksTo(1); }
        public Properties food(FoodProperties f) { components.put(DataComponents.FOOD, f); return this; }
    }
}
