// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/villager.png");

    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 276;
    }

    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 512, 256);
        int y = topPos + 18;
        // Offers are only drawn, with no second cost and no buttons to pick a trade, unlike
        // Minecraft.
        for (MerchantOffer offer : menu.getOffers()) {
            g.renderItem(offer.getCostA(), leftPos + 10, y);
            g.renderItemDecorations(font, offer.getCostA(), leftPos + 10, y);
            g.renderItem(offer.getResult(), leftPos + 68, y);
            g.renderItemDecorations(font, offer.getResult(), leftPos + 68, y);
            y += 20;
        }
    }
}
