package com.fendatec.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Square button showing the companion's combat mode. The press handler flips isAttacking, and the
 * next frame draws the new state.
 */
public class CombatToggleButton extends Button {
    /**
     * Public and mutable so the press handler can flip it. This class only draws the value.
     */
    public boolean isAttacking;

    public CombatToggleButton(int x, int y, int width, int height, boolean isAttacking, Button.OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
        this.isAttacking = isAttacking;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background goes first so the sword and outline draw over it. In a 20 px square the
        // 16 px sword sits 2 px in from each edge.
        super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        // A sword in a red frame while attacking; a grey frame while the weapon is sheathed.
        guiGraphics.renderItem(new ItemStack(Items.IRON_SWORD), this.getX() + (this.width - 16) / 2, this.getY() + (this.height - 16) / 2);
        guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, this.isAttacking ? 0xFFFF4040 : 0xFF808080);
    }
}
