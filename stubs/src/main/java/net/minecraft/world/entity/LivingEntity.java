// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private float health, absorption, yHeadRot;
    private boolean dead;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private InteractionHand usedHand;
    public int hurtTime, deathTime;
    public int swingTime;
    public float yBodyRot, yBodyRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /**
     * Fixed at 20 here; the game reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return health; }

    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }

    /**
     * Fires no heal event here, unlike NeoForge, which lets listeners change or cancel healing.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float a) { absorption = Math.max(0, a); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    public RandomSource getRandom() { return random; }

    public float getYHeadRot() { return yHeadRot; }

    public void setYHeadRot(float r) { yHeadRot = r; }

    public int getMaxHeadXRot() { return 40; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(LivingEntity e) { lastHurtByMob = e; }

    public void setLastHurtMob(Entity e) { lastHurtMob = e instanceof LivingEntity l ? l : null; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void startUsingItem(InteractionHand hand) { usedHand = hand; }

    public void stopUsingItem() { usedHand = null; }

    public boolean isUsingItem() { return usedHand != null; }

    public void swing(InteractionHand hand) { swingTime = 6; }

    public void take(Entity entity, int count) {}

    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {
        level().playSound(null, getX(), getY(), getZ(), net.minecraft.sounds.SoundEvents.ITEM_BREAK, net.minecraft.sounds.SoundSource.NEUTRAL, 0.8F, 1.0F);
    }

    /**
     * Samples points every quarter block and treats any non-air block as blocking, with no
     * 128-block range limit, unlike the game's collision raycast.
     */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        int steps = (int) Math.ceil(from.distanceTo(to) * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            if (!level().getBlockState(net.minecraft.core.BlockPos.containing(p.x, p.y, p.z)).isAir()) return false;
        }
        return true;
    }

    /**
     * No knockback event or resistance here, and vertical speed is always set to 0.4.
     */
    public void knockback(double strength, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) return;
        Vec3 old = getDeltaMovement();
        setDeltaMovement(new Vec3(old.x / 2 - dx / len * strength, 0.4, old.z / 2 - dz / len * strength));
    }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    /**
     * Replaces any existing instance and always returns true; the game checks whether the effect
     * applies and merges with a current one.
     */
    public boolean addEffect(MobEffectInstance inst) {
        effects.put(inst.getEffect(), inst);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, inst));
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = effects.get(effect);
        if (inst == null || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, inst)).isCanceled()) return false;
        effects.remove(effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = false;
        for (Holder<MobEffect> e : List.copyOf(effects.keySet())) any |= removeEffect(e);
        return any;
    }

    /**
     * Armor, enchantments and the game's post-hit invulnerability window are not applied, so every
     * accepted hit lands in full.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive() || isInvulnerable()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        setHealth(health - amount);
        hurtTime = 10;
        if (this instanceof Mob mob) mob.getBrain().setMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY, source);
        if (source.getEntity() instanceof LivingEntity attacker) {
            if (this instanceof Mob mob) mob.getBrain().setMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.HURT_BY_ENTITY, attacker);
            lastHurtByMob = attacker;
            attacker.setLastHurtMob(this);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (health <= 0 && !dead) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0) setHealth(1);
            return;
        }
        dead = true;
        // Always converts when a zombie kills a villager, where the game rolls a difficulty-based
        // chance.
        if (source.getEntity() instanceof Zombie && this instanceof Villager v && v.convertTo(EntityType.ZOMBIE_VILLAGER)) return;
        List<ItemEntity> drops = new ArrayList<>();
        // Drops only copies of equipment, not loot-table items or experience, and the drops event
        // is posted without the drop list.
        for (ItemStack stack : equipment.values()) if (!stack.isEmpty()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack.copy()));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source)).isCanceled()) for (ItemEntity drop : drops) level().addFreshEntity(drop);
        onDeathRemoval();
    }

    protected void onDeathRemoval() { discard(); }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (swingTime > 0) swingTime--;
        if (level().isClientSide()) return;
        for (MobEffectInstance inst : List.copyOf(effects.values())) {
            if (!inst.tick()) {
                effects.remove(inst.getEffect());
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst));
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        CompoundTag items = new CompoundTag();
        equipment.forEach((slot, stack) -> { if (!stack.isEmpty()) items.put(slot.name(), stack.saveOptional(registryAccess())); });
        tag.put("Equipment", items);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        absorption = tag.getFloat("AbsorptionAmount");
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        dead = health <= 0;
        equipment.clear();
        CompoundTag items = tag.getCompound("Equipment");
        for (String k : items.getAllKeys()) equipment.put(EquipmentSlot.valueOf(k), ItemStack.parseOptional(registryAccess(), items.getCompound(k)));
    }
}
