package com.fendatec.registry;

import java.util.function.Supplier;

import com.fendatec.inventory.CompanionMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for the Companion Mod menu types.
 */
public class ModMenus {

    /**
     * Menu types exist only after this register is attached to the mod bus, which FendatecMod's
     * constructor does.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, "fendatec");

    /**
     * The type builds the client-side menu over a plain 21-slot container.
     */
    public static final Supplier<MenuType<CompanionMenu>> COMPANION_MENU =
            MENUS.register("companion_menu", () -> new MenuType<>(CompanionMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
