/*
 * Lets the player manage the companion name pool kept by CompanionNameGenerator. The player can
 * add names, filter them, mark favorites, delete non-favorites, choose whether spawns draw from
 * favorites or from all names, and reset to defaults. Every change goes straight to the generator.
 * refreshList then rebuilds the scrolling NameList from the generator's sorted names, filtered by
 * the search text, so the rows match the generator's current state.
 */
package com.fendatec.client;

import com.fendatec.util.CompanionNameGenerator;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CompanionNameListScreen extends Screen {
    private final Screen previousScreen;
    private NameList list;
    private EditBox nameInput;
    private EditBox searchBar;

    public CompanionNameListScreen(Screen previousScreen) {
        super(Component.literal("§b✎ Companion Names Setting"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        nameInput = new EditBox(this.font, 20, 60, 100, 20, Component.literal("Name"));
        addRenderableWidget(nameInput);

        addRenderableWidget(Button.builder(Component.literal("§b+ Add New Name"), b -> {
            // Input is trimmed and blank input is ignored. After adding, the list is rebuilt
            // without a scroll reset and then scrolled to the bottom.
            String newName = nameInput.getValue().trim();
            if (!newName.isEmpty()) {
                CompanionNameGenerator.addName(newName);
                nameInput.setValue("");
                refreshList(false); 
                list.setScrollAmount(list.getMaxScroll()); 
            }
        }).bounds(20, 85, 100, 20).build());

        searchBar = new EditBox(this.font, 20, 115, 100, 20, Component.literal("Search..."));
        // Each edit of the search text refilters the list and jumps back to the top.
        searchBar.setResponder(s -> refreshList(true));
        addRenderableWidget(searchBar);

        // The label shows the generator's current spawn mode. It is read again from the generator
        // after each toggle rather than flipped locally.
        String modeText = CompanionNameGenerator.isSpawnOnlyFavorites() ? "§e★ Favs Only" : "§a● All Names";
        addRenderableWidget(Button.builder(Component.literal(modeText), b -> {
            CompanionNameGenerator.toggleSpawnMode();
            String newMode = CompanionNameGenerator.isSpawnOnlyFavorites() ? "§e★ Favs Only" : "§a● All Names";
            b.setMessage(Component.literal(newMode));
        }).bounds(20, 154, 100, 20).build());

        list = new NameList();
        addRenderableWidget(list);

        // After a reset, the list is rebuilt with the current search filter and scrolled to the
        // top.
        addRenderableWidget(Button.builder(Component.literal("§aReset to Default"), b -> {
            CompanionNameGenerator.resetToDefault();
            refreshList(true); 
        }).bounds(this.width / 2 - 105, this.height - 30, 100, 20).build());

        addRenderableWidget(Button.builder(Component.literal("§eDone"), b -> {
            this.minecraft.setScreen(previousScreen);
        }).bounds(this.width / 2 + 5, this.height - 30, 100, 20).build());
    }

    /**
     * Matching is case-insensitive and by substring, so an empty search matches every name. Row
     * order comes from getSortedNames.
     */
    private void refreshList(boolean resetScroll) {
        String filter = searchBar.getValue().toLowerCase();
        List<String> filtered = CompanionNameGenerator.getSortedNames().stream()
                .filter(n -> n.toLowerCase().contains(filter))
                .collect(Collectors.toList());
        list.updateEntries(filtered, resetScroll);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        
        guiGraphics.drawString(this.font, "New Name:", 20, 48, 0xFFFFFF, true);
        guiGraphics.drawString(this.font, "Search:", 20, 106, 0xAAAAAA, true);
        guiGraphics.drawString(this.font, "Gacha Pool:", 20, 142, 0xFFFFFF, true);
    }

    /**
     * Scrolling list placed at x = 140 to leave room for the controls on the left, with rows 24
     * pixels high. The constructor fills it with every name, unfiltered.
     */
    class NameList extends ObjectSelectionList<NameList.Entry> {
        public NameList() {
            super(CompanionNameListScreen.this.minecraft, CompanionNameListScreen.this.width - 150, CompanionNameListScreen.this.height - 80, 40, 24);
            this.setX(140);
            updateEntries(CompanionNameGenerator.getSortedNames(), true);
        }

        public void updateEntries(List<String> names, boolean resetScroll) {
            // The scroll position is read before clearing, so callers that keep their scroll, such
            // as starring or deleting, do not jump back to the top.
            double currentScroll = this.getScrollAmount();
            this.clearEntries();
            for (String name : names) {
                this.addEntry(new Entry(name));
            }
            if (resetScroll) this.setScrollAmount(0);
            else this.setScrollAmount(currentScroll);
        }

        /**
         * One row holds the name plus a star button and a delete button. The buttons are not
         * registered with the screen, so the row places them in render and passes clicks to them
         * itself.
         */
        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final String name;
            private final Button deleteButton;
            private final Button starButton;

            public Entry(String name) {
                this.name = name;
                // Favorite state is read once here. Every change calls refreshList, which rebuilds
                // all rows, so the star glyph and the delete state stay current.
                boolean isFav = CompanionNameGenerator.isFavorite(name);
                
                this.starButton = Button.builder(Component.literal(isFav ? "§e★" : "§8☆"), b -> {
                    CompanionNameGenerator.toggleFavorite(name);
                    refreshList(false); 
                }).bounds(0, 0, 20, 20).build();

                this.deleteButton = Button.builder(Component.literal("§c✕"), b -> {
                    // Favorites cannot be deleted: the button is inactive for them and the handler
                    // checks again.
                    if (!CompanionNameGenerator.isFavorite(name)) {
                        CompanionNameGenerator.removeName(name);
                        refreshList(false); 
                    }
                }).bounds(0, 0, 20, 20).build();
                
                this.deleteButton.active = !isFav;
            }

            @Override
            public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
                guiGraphics.drawString(CompanionNameListScreen.this.font, name, left + 5, top + 6, 0xFFFFFF, true);
                
                // Buttons are placed from the row's right edge each frame, the star 48 pixels in
                // and delete 25 pixels in. Click hit tests use these last drawn positions.
                starButton.setX(left + width - 48);
                starButton.setY(top);
                starButton.render(guiGraphics, mouseX, mouseY, partialTick);

                deleteButton.setX(left + width - 25);
                deleteButton.setY(top);
                deleteButton.render(guiGraphics, mouseX, mouseY, partialTick);
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // The star is tried first, and a click that misses both buttons returns false.
                if (starButton.mouseClicked(mouseX, mouseY, button)) return true;
                return deleteButton.mouseClicked(mouseX, mouseY, button);
            }

            @Override
            public Component getNarration() {
                return Component.literal(name);
            }
        }
    }
}
