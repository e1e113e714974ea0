/*
 * Declares the sound events this code registers under the "fendatec" namespace through one
 * deferred register. Each public supplier points to its entry and yields a sound only after the
 * register has been attached and registration has run.
 */
package com.fendatec.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for all Companion Mod sound events.
 */
public class CompanionSounds {

    /**
     * Holds the four entries below until registration runs, so it must be hooked into the mod's
     * event bus before the game registers sounds.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "fendatec");

    /**
     * The registry name and the ResourceLocation path are kept identical so that the event's own
     * location matches its registry key, which is the key sound definitions are looked up by.
     */
    public static final Supplier<SoundEvent> MEME_HURT_PLAYER =
            SOUNDS.register("meme_hurt_player", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_player")));

    public static final Supplier<SoundEvent> MEME_HURT_MONSTER =
            SOUNDS.register("meme_hurt_monster", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("fendatec", "meme_hurt_monster")));

    public static final Supplier<SoundEvent> MEME_DEATH =
            SOUNDS.register("meme_death", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("fendatec", "meme_death")));

    public static final Supplier<SoundEvent> MEME_IDLE =
            SOUNDS.register("meme_idle", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("fendatec", "meme_idle")));
}
