// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements net.minecraft.world.item.trading.Merchant {
    private Player tradingPlayer;
    protected MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    public Player getTradingPlayer() { return tradingPlayer; }

    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    public boolean isTrading() { return tradingPlayer != null; }

    public MerchantOffers getOffers() {
        if (offers == null) { offers = new MerchantOffers(); updateTrades(); }
        return offers;
    }

    protected abstract void updateTrades();

    public void openTradingScreen(Player player, Component title, int level) {
        // Ignores level and sends no offer list; Minecraft sends the offers, level and XP to the
        // client after opening.
        player.openMenu(new net.minecraft.world.SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, this), title));
    }
}
