// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA, result;
    private int specialPriceDiff;

    /**
     * Ignores maxUses, xp and priceMultiplier; the game uses them for stock and demand pricing.
     */
    public MerchantOffer(ItemStack baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    public ItemStack getCostA() {
        ItemStack cost = baseCostA.copy();
        cost.setCount(Math.max(1, Math.min(baseCostA.getCount() + specialPriceDiff, cost.getMaxStackSize())));
        return cost;
    }

    public ItemStack getResult() { return result; }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }
}
