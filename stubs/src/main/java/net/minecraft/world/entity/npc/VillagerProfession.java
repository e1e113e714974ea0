// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a name; Minecraft's profession also carries job-site predicates, requested items and
 * a work sound.
 */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = register("none"), ARMORER = register("armorer"), BUTCHER = register("butcher"),
            CARTOGRAPHER = register("cartographer"), CLERIC = register("cleric"), FARMER = register("farmer"), FISHERMAN = register("fisherman"),
            FLETCHER = register("fletcher"), LEATHERWORKER = register("leatherworker"), LIBRARIAN = register("librarian"), MASON = register("mason"),
            NITWIT = register("nitwit"), SHEPHERD = register("shepherd"), TOOLSMITH = register("toolsmith"), WEAPONSMITH = register("weaponsmith");

    private static VillagerProfession register(String name) { return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.fromNamespaceAndPath("minecraft", name), new VillagerProfession(name)); }

    public static VillagerProfession byName(String name) { return BuiltInRegistries.VILLAGER_PROFESSION.stream().filter(p -> p.name.equals(name)).findFirst().orElse(NONE); }
}
