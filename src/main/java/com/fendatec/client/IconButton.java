package com.fendatec.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Button with an item icon at its left edge. The label is drawn centred as usual, so callers start
 * it with spaces to keep the text clear of the icon.
 */
public class IconButton extends Button {
    private final ItemStack icon;

    public IconButton(int x, int y, int width, int height, Component message, ItemStack icon, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.icon = icon;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background and centred label are drawn first, so the icon lands on top. On a 20 px
        // tall button the icon starts 2 px below the top.
        super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        // The 16 px item sits 4 px in from the left edge, centred vertically.
        guiGraphics.renderItem(this.icon, this.getX() + 4, this.getY() + (this.height - 16) / 2);
    }
}
