// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); getBrain().setSchedule(net.minecraft.world.entity.schedule.Schedule.VILLAGER_DEFAULT); }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        if (data.getProfession() != villagerData.getProfession()) offers = null;
        villagerData = data;
    }

    public void setVillagerXp(int xp) { villagerXp = xp; }

    public boolean convertTo(EntityType<? extends Mob> type) {
        if (NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(this, type)).isCanceled()) return false;
        Mob mob = type.create(level());
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setCustomName(getCustomName());
        level().addFreshEntity(mob);
        discard();
        return true;
    }

    @Override
    protected void updateTrades() {
        VillagerProfession p = villagerData.getProfession();
        // A single fixed emerald-for-bread offer for every working profession; Minecraft draws
        // trades from the profession's trade table by level.
        if (p != VillagerProfession.NONE && p != VillagerProfession.NITWIT) offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, 4), new ItemStack(Items.BREAD, 6), 12, 2, 0.05F));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Passes silently when no offers exist; Minecraft makes the villager shake its head and
        // still succeeds.
        if (!isAlive() || isTrading() || getOffers().isEmpty()) return InteractionResult.PASS;
        setTradingPlayer(player);
        openTradingScreen(player, getDisplayName(), villagerData.getLevel());
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag data = new CompoundTag();
        // Writes bare names; Minecraft stores namespaced registry keys such as minecraft:plains.
        data.putString("type", villagerData.getType().name());
        data.putString("profession", villagerData.getProfession().name());
        data.putInt("level", villagerData.getLevel());
        tag.put("VillagerData", data);
        tag.putInt("Xp", villagerXp);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        CompoundTag data = tag.getCompound("VillagerData");
        if (!data.isEmpty()) setVillagerData(new VillagerData(VillagerType.byName(data.getString("type")), VillagerProfession.byName(data.getString("profession")), data.getInt("level")));
        villagerXp = tag.getInt("Xp");
    }
}
