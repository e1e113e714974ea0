// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    MerchantOffers getOffers();
    void setTradingPlayer(Player player);
}
