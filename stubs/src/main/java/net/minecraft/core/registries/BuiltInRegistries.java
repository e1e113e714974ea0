// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<VillagerType> VILLAGER_TYPE = new Registry<>();
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();

    static {
        // Reading these fields makes their classes initialize along with this one, whereas the
        // game fills its registries in a separate bootstrap step.
        Object bootstrap = VillagerType.PLAINS;
        bootstrap = VillagerProfession.NONE;
        bootstrap = Items.AIR;
    }
}
