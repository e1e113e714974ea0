// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.food.FoodProperties.PossibleEffect;

public class Items {
    public static final Item AIR = item("air");
    /**
     * Air, dirt and chest are plain items in this stub, while the game registers them as an air
     * item and as block items.
     */
    public static final Item DIRT = item("dirt");
    public static final Item STICK = item("stick");
    public static final Item CHEST = item("chest");
    public static final Item EMERALD = item("emerald");
    public static final Item BREAD = food("bread", 5, 6.0F);
    public static final Item BEEF = food("beef", 3, 1.8F);
    public static final Item PORKCHOP = food("porkchop", 3, 1.8F);
    public static final Item MUTTON = food("mutton", 2, 1.2F);
    public static final Item CHICKEN = food("chicken", 2, 1.2F, new PossibleEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.3F));
    public static final Item RABBIT = food("rabbit", 3, 1.8F);
    public static final Item COD = food("cod", 2, 0.4F);
    public static final Item SALMON = food("salmon", 2, 0.4F);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.8F, new PossibleEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.8F));
    public static final Item POISONOUS_POTATO = food("poisonous_potato", 2, 1.2F, new PossibleEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), 0.6F));
    public static final Item ARROW = item("arrow");
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorItem.Type.HELMET, 2, 165);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorItem.Type.CHESTPLATE, 6, 240);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorItem.Type.BOOTS, 2, 195);

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item item(String name) { return register(name, new Item(new Item.Properties())); }

    private static Item food(String name, int nutrition, float saturation, PossibleEffect... effects) {
        return register(name, new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation, List.of(effects)))));
    }

    private static Item armor(String name, ArmorItem.Type type, int defense, int durability) {
        return register(name, new ArmorItem(type, defense, new Item.Properties().durability(durability)));
    }
}
