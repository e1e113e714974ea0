// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        g.pose().pushPose();
        // Mouse position is ignored here; Minecraft turns the entity toward the cursor.
        g.pose().translate((x1 + x2) / 2.0, (y1 + y2) / 2.0 + yOffset * scale, 50);
        g.pose().scale(scale, -scale, scale);
        Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0, 0, 0, 1, g.pose(), g.bufferSource(), 0xF000F0);
        g.pose().popPose();
    }
}
