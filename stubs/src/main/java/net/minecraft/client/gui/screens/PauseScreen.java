// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal("Game Menu"));
        this.showPauseMenu = showPauseMenu;
    }

    protected void init() {
        if (!showPauseMenu) return;
        int x = width / 2 - 102, y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> onClose()).bounds(x, y, 204, 20).build());
        String[] pairs = {"Advancements", "Statistics", "Send Feedback", "Report Bugs", "Options...", "Open to LAN"};
        for (int i = 0; i < pairs.length; i++) {
            // Only the Options button does anything in this stub; in Minecraft the other five open
            // their own screens or actions.
            Button.OnPress press = i == 4 ? b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)) : b -> {};
            addRenderableWidget(Button.builder(Component.literal(pairs[i]), press).bounds(x + i % 2 * 106, y + 24 + i / 2 * 24, 98, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), b -> minecraft.disconnect()).bounds(x, y + 96, 204, 20).build());
    }
}
