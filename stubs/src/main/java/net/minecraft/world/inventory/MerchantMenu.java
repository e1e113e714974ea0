// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private MerchantOffers offers = new MerchantOffers();

    public MerchantMenu(int containerId, Inventory inventory) { this(containerId, inventory, null); }

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
    }

    public MerchantOffers getOffers() { return trader == null ? offers : trader.getOffers(); }
    public void setOffers(MerchantOffers offers) { this.offers = offers; }
    /**
     * Always empty, and this menu adds no slots; the game's merchant menu has payment, result and
     * inventory slots.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public boolean stillValid(Player player) { return true; }

    public void removed(Player player) {
        super.removed(player);
        if (trader != null) trader.setTradingPlayer(null);
    }
}
