// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * isLeashed always gives false here, unlike Minecraft, where a mob tied with a lead reports true.
 */
public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean b) { noAi = b; }

    public final net.minecraft.world.entity.ai.goal.GoalSelector goalSelector = new net.minecraft.world.entity.ai.goal.GoalSelector();
    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation = new net.minecraft.world.entity.ai.navigation.PathNavigation(this);
    private final net.minecraft.world.entity.ai.control.LookControl lookControl = new net.minecraft.world.entity.ai.control.LookControl(this);
    private final net.minecraft.world.entity.ai.Brain<?> brain = new net.minecraft.world.entity.ai.Brain<>();

    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }

    public net.minecraft.world.entity.ai.control.LookControl getLookControl() { return lookControl; }

    public net.minecraft.world.entity.ai.Brain<?> getBrain() { return brain; }

    public void tickAi() {
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    public boolean isLeashed() { return false; }

    public InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && !noAi && isAlive()) tickAi();
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putBoolean("NoAI", noAi); }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.readAdditionalSaveData(tag); noAi = tag.getBoolean("NoAI"); }
}
