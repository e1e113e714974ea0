// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Unregistered holders of empty effects that do nothing, unlike the game's.
 */
public class MobEffects {
    public static final Holder<MobEffect> INVISIBILITY = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> CONFUSION = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> WITHER = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> HUNGER = Holder.direct(new MobEffect());
}
