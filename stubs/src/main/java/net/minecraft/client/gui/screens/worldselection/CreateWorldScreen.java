// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private static final String[][] TABS = {{"Game", "World Name", "Game Mode: Survival", "Difficulty: Normal", "Allow Cheats: OFF"},
            {"World", "Seed", "World Type: Default", "Generate Structures: ON", "Bonus Chest: OFF"}, {"More", "Game Rules", "Experiments", "Data Packs"}};
    private static final String[] MODES = {"Survival", "Hardcore", "Creative"};
    private final Screen lastScreen;
    private final List<List<AbstractWidget>> pages = new ArrayList<>();

    private CreateWorldScreen(Screen lastScreen) {
        super(Component.literal("Create New World"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) { minecraft.setScreen(new CreateWorldScreen(lastScreen)); }

    protected void init() {
        pages.clear();
        for (int t = 0; t < TABS.length; t++) {
            int tab = t;
            addRenderableWidget(Button.builder(Component.literal(TABS[t][0]), b -> showTab(tab)).bounds(width / 2 - 120 + t * 80, 0, 80, 24).build());
            List<AbstractWidget> page = new ArrayList<>();
            for (int i = 1; i < TABS[t].length; i++) {
                int x = width / 2 - 105, y = 24 + i * 24;
                boolean field = TABS[t][i].equals("World Name") || TABS[t][i].equals("Seed");
                page.add(addRenderableWidget(field ? new EditBox(font, x, y, 210, 20, Component.literal(TABS[t][i])) : Button.builder(Component.literal(TABS[t][i]), this::press).bounds(x, y, 210, 20).build()));
            }
            pages.add(page);
        }
        // Create New World does nothing here, unlike Minecraft, which creates and loads the world.
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> {}).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
        showTab(0);
    }

    private void press(Button b) {
        String label = b.getMessage().getString();
        // Only the game mode button cycles here; Minecraft also cycles difficulty, cheats, world
        // type and the other toggles, and the More tab entries open screens.
        if (!label.startsWith("Game Mode: ")) return;
        String next = MODES[(List.of(MODES).indexOf(label.substring(11)) + 1) % MODES.length];
        b.setMessage(Component.literal("Game Mode: " + next));
        for (AbstractWidget w : pages.get(0)) if (w.getMessage().getString().matches("Difficulty.*|Allow Cheats.*")) w.active = !next.equals("Hardcore");
    }

    private void showTab(int tab) {
        for (int t = 0; t < pages.size(); t++) for (AbstractWidget w : pages.get(t)) w.visible = t == tab;
    }

    public void onClose() { minecraft.setScreen(lastScreen); }
}
