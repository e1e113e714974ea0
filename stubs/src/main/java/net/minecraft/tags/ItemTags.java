// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    /**
     * Members are fixed in this stub; in Minecraft tag contents come from data packs.
     */
    public static final TagKey<Item> ARROWS = new TagKey<>(ResourceLocation.withDefaultNamespace("arrows"),
            Set.of(ResourceLocation.withDefaultNamespace("arrow"), ResourceLocation.withDefaultNamespace("spectral_arrow")));
}
