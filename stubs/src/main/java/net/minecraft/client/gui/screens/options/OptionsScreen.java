// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
    }

    protected void init() {
        int left = width / 2 - 155, right = width / 2 + 5, y = height / 6 - 12;
        // Only Done acts in this stub; in Minecraft FOV is a slider and the other buttons open
        // their settings screens.
        addRenderableWidget(Button.builder(Component.literal("FOV: Normal"), b -> {}).bounds(left, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Online..."), b -> {}).bounds(right, y, 150, 20).build());
        String[] names = {"Skin Customization...", "Music & Sounds...", "Video Settings...", "Controls...", "Language...", "Chat Settings...", "Resource Packs...", "Accessibility Settings..."};
        for (int i = 0; i < names.length; i++) addRenderableWidget(Button.builder(Component.literal(names[i]), b -> {}).bounds(i % 2 == 0 ? left : right, y + 48 + i / 2 * 24, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    public void onClose() { minecraft.setScreen(lastScreen); }
}
