// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record VillagerType(String name) {
    public static final VillagerType PLAINS = register("plains"), DESERT = register("desert"), JUNGLE = register("jungle"),
            SAVANNA = register("savanna"), SNOW = register("snow"), SWAMP = register("swamp"), TAIGA = register("taiga");

    private static VillagerType register(String name) { return Registry.register(BuiltInRegistries.VILLAGER_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", name), new VillagerType(name)); }

    public static VillagerType byName(String name) { return BuiltInRegistries.VILLAGER_TYPE.stream().filter(t -> t.name.equals(name)).findFirst().orElse(PLAINS); }
}
