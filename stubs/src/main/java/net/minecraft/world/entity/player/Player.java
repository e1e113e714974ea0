// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public Inventory getInventory() { return inventory; }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    public abstract void sendSystemMessage(Component message);

    /**
     * Empty here; Minecraft's server player builds the menu and opens it.
     */
    public void openMenu(MenuProvider provider) {}

    public void closeContainer() { containerMenu = null; }

    public void interactOn(Entity target, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, target)).isCanceled()) return;
        if (target instanceof Mob mob) mob.mobInteract(this, hand);
    }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Always deals 1 damage; Minecraft derives it from attack strength and attributes.
        target.hurt(damageSources().playerAttack(this), 1.0F);
    }

    @Override
    protected void onDeathRemoval() {}
}
