package com.fendatec;

import com.fendatec.client.ClientModEvents;
import com.fendatec.registry.CompanionSounds;
import com.fendatec.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Entry point that NeoForge constructs; attaches the mod's registers to the mod event bus.
 */
@Mod("fendatec")
public class FendatecMod {
    public FendatecMod(IEventBus modEventBus, Dist dist) {
        // Both registers are attached here in the constructor, before the mod bus posts its
        // registry events; attaching them later would leave the sound and menu entries
        // unregistered.
        CompanionSounds.SOUNDS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        // RegisterMenuScreensEvent is posted on the mod bus, where the game-bus ClientModEvents
        // does not hear it.
        if (dist.isClient()) modEventBus.addListener(RegisterMenuScreensEvent.class, ClientModEvents::onRegisterScreens);
    }
}
