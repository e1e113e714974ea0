// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(String name, float width, float height, BiFunction<EntityType<T>, Level, T> factory) {
    public static final EntityType<Villager> VILLAGER = new EntityType<>("Villager", 0.6F, 1.95F, Villager::new);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("Zombie", 0.6F, 1.95F, Zombie::new);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = new EntityType<>("Zombie Villager", 0.6F, 1.95F, ZombieVillager::new);
    public static final EntityType<Witch> WITCH = new EntityType<>("Witch", 0.6F, 1.95F, Witch::new);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("Lightning Bolt", 0.0F, 0.0F, LightningBolt::new);
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("Armor Stand", 0.5F, 1.975F, ArmorStand::new);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("Item", 0.25F, 0.25F, ItemEntity::new);
    public static final EntityType<Arrow> ARROW = new EntityType<>("Arrow", 0.5F, 0.5F, Arrow::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("Player", 0.6F, 1.8F, null);

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
}
