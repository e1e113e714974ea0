// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress();

    public void onClick(double mouseX, double mouseY) { onPress(); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Focus does not highlight here; Minecraft also highlights a focused button.
        g.blitSprite(ResourceLocation.withDefaultNamespace(!active ? "widget/button_disabled" : isHovered ? "widget/button_highlighted" : "widget/button"), getX(), getY(), width, height);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }
}
