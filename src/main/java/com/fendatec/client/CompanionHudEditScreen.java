/*
 * Lets the player rearrange the companion HUD by dragging five outlined placeholder boxes: avatar,
 * name, HP, armor and weapon. Their positions and visibility flags live as static fields on
 * CompanionHudConfig. init loads the config, picks a preview name and sizes the name and HP boxes.
 * render clamps the layout each frame and draws every box. mouseClicked starts a drag or toggles
 * visibility, mouseDragged moves the grabbed box with snapping to the other boxes and to the
 * screen edges, and mouseReleased ends the drag. Edits go straight into the shared config, so Save
 * stores them and Cancel reloads the stored copy.
 */
package com.fendatec.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class CompanionHudEditScreen extends Screen {
    private final Screen previousScreen;
    /**
     * Which box is being dragged: -1 for none, otherwise 1 avatar, 2 HP, 3 armor, 4 weapon and 5
     * name. The same ids key the snapping table in mouseDragged.
     */
    private int draggingId = -1; 
    /**
     * Cursor position relative to the grabbed box's top-left corner, kept so the box moves with
     * the cursor instead of jumping its corner to it.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    // Ukuran elemen HUD (Dipakai untuk render dan hit detection)
    private final int AVATAR_W = 32;
    private final int AVATAR_H = 32;
    /**
     * Recomputed in init from the preview name's text width, and passed to enforceScreenBounds
     * every frame.
     */
    private int NAME_W = 64;
    private final int NAME_H = 14;
    
    private String previewName = "Companion";

    /**
     * Mutable because the HP box size follows the health bar style: 54x16 for the RPG bar and
     * 86x20 for vanilla.
     */
    private int HP_W = 86;
    private int HP_H = 20;
    private final int ARMOR_W = 76;
    private final int ARMOR_H = 22;
    private final int WEAPON_W = 40;
    private final int WEAPON_H = 22;

    public CompanionHudEditScreen(Screen previousScreen) {
        super(Component.literal("🎨 HUD Customization").withStyle(s -> s.withColor(0xFFAA00)));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        // Loading runs before initDefaultsIfNeeded, which gets the current screen size to lay out
        // against.
        CompanionHudConfig.load();
        CompanionHudConfig.initDefaultsIfNeeded(this.width, this.height);

        Player player = minecraft.player;
        if (player != null) {
            // Uses the custom name of the nearest living, custom-named villager within 64 blocks
            // of the player's bounding box as the preview label; if none is found, the label stays
            // "Companion". Squared distance is enough for comparing.
            double closest = Double.MAX_VALUE;
            for (Villager v : player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(64))) {
                if (v.hasCustomName() && v.isAlive()) {
                    double dist = player.distanceToSqr(v);
                    if (dist < closest) { closest = dist; previewName = v.getCustomName().getString(); }
                }
            }
        }
        
        // Width is the text width plus 6 pixels of padding, rounded up to an even number: text 37
        // wide gives 43, then 44.
        NAME_W = this.font.width(previewName) + 6; 
        if (NAME_W % 2 != 0) NAME_W++; 

        // Muat Ulang Dimensi HP saat dibuka
        if (CompanionHudConfig.useRpgHealthBar) {
            HP_W = 54; HP_H = 16;
        } else {
            HP_W = 86; HP_H = 20;
        }

        int btnWidth = 80;
        int btnY = this.height / 2 - 10;
        
        // Flips the health bar style, saves at once, and resizes the HP box so that drawing and
        // hit detection match the new style.
        Button styleButton = Button.builder(Component.literal("§c❤ " + (CompanionHudConfig.useRpgHealthBar ? "RPG" : "Vanilla")), b -> {
            CompanionHudConfig.useRpgHealthBar = !CompanionHudConfig.useRpgHealthBar;
            CompanionHudConfig.save();
            b.setMessage(Component.literal("§c❤ " + (CompanionHudConfig.useRpgHealthBar ? "RPG" : "Vanilla")));
            
            // Update ukuran secara otomatis saat ganti gaya
            if (CompanionHudConfig.useRpgHealthBar) {
                HP_W = 54; HP_H = 16;
            } else {
                HP_W = 86; HP_H = 20;
            }
        }).bounds(this.width / 2 - 85, btnY, btnWidth, 20).build();
        addRenderableWidget(styleButton);

        addRenderableWidget(Button.builder(Component.literal("👤 Avatar: " + (CompanionHudConfig.avatarStyle == 1 ? "2.5D Portrait" : "2D Face")), b -> {
            // Any stored value other than 1 switches to 1, so the toggle always lands on 1 or 2.
            CompanionHudConfig.avatarStyle = CompanionHudConfig.avatarStyle == 1 ? 2 : 1;
            CompanionHudConfig.save();
            b.setMessage(Component.literal("👤 Avatar: " + (CompanionHudConfig.avatarStyle == 1 ? "2.5D Portrait" : "2D Face")));
        }).bounds(this.width / 2 - 85, btnY - 24, 170, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Reset"), b -> {
            // Resets the layout by clearing the initialized and custom-layout flags and re-running
            // initDefaultsIfNeeded with the current screen size. The config is not saved here.
            CompanionHudConfig.isInitialized = false;
            CompanionHudConfig.isCustomLayout = false; 
            CompanionHudConfig.initDefaultsIfNeeded(this.width, this.height);
            
            // Reset ukurannya juga pas tombol Reset ditekan
            if (CompanionHudConfig.useRpgHealthBar) {
                HP_W = 54; HP_H = 16;
            } else {
                HP_W = 86; HP_H = 20;
            }
            
            NAME_W = this.font.width(previewName) + 6; 
            styleButton.setMessage(Component.literal("§c❤ Vanilla"));
        }).bounds(this.width / 2 - 170, btnY, btnWidth, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            // Drops edits made on this screen by reloading the config from storage before
            // returning. Clicks on the style and avatar buttons were already saved when they were
            // made.
            CompanionHudConfig.isInitialized = false; 
            CompanionHudConfig.load(); 
            minecraft.setScreen(previousScreen);
        }).bounds(this.width / 2 + 5, btnY, btnWidth, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> {
            // Writes the current positions and visibility flags back to storage.
            CompanionHudConfig.save();
            minecraft.setScreen(previousScreen);
        }).bounds(this.width / 2 + 90, btnY, btnWidth, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Clamps the stored positions to the current screen size before anything is drawn, using
        // the measured name width.
        CompanionHudConfig.enforceScreenBounds(this.width, this.height, NAME_W);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        guiGraphics.drawCenteredString(this.font, "DRAG & DROP TO MOVE | RIGHT-CLICK TO SHOW/HIDE", this.width / 2, 20, 0xFFFFAA00);
        
        drawHudBox(guiGraphics, CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, AVATAR_W, AVATAR_H, "Avatar", CompanionHudConfig.showAvatar);
        drawHudBox(guiGraphics, CompanionHudConfig.nameX, CompanionHudConfig.nameY, NAME_W, NAME_H, previewName, CompanionHudConfig.showName);
        drawHudBox(guiGraphics, CompanionHudConfig.hpX, CompanionHudConfig.hpY, HP_W, HP_H, "HP", CompanionHudConfig.showHp);
        drawHudBox(guiGraphics, CompanionHudConfig.armorX, CompanionHudConfig.armorY, ARMOR_W, ARMOR_H, "Armor", CompanionHudConfig.showArmor);
        drawHudBox(guiGraphics, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY, WEAPON_W, WEAPON_H, "Weapon", CompanionHudConfig.showWeapon);
    }

    /**
     * Draws one placeholder. A shown element gets a translucent fill and a green outline. A hidden
     * one gets a fainter fill, a red outline and the text "Hidden". Text is centered assuming a
     * glyph height of 8, so in a box 20 high it sits 6 pixels down.
     */
    private void drawHudBox(GuiGraphics guiGraphics, int x, int y, int w, int h, String text, boolean isVisible) {
        int borderColor = isVisible ? 0xFF00FF00 : 0xFFFF0000; 
        int bgColor = isVisible ? 0x44000000 : 0x22000000;
        String displayText = isVisible ? text : "Hidden";

        guiGraphics.fill(x, y, x + w, y + h, bgColor);
        guiGraphics.renderOutline(x, y, w, h, borderColor);
        
        // Only the visible avatar box gets a lighter 28x28 inner square, inset by 2 pixels.
        if (isVisible && text.equals("Avatar")) {
            guiGraphics.fill(x + 2, y + 2, x + 30, y + 30, 0x44FFFFFF);
        }
        
        int textWidth = this.font.width(displayText);
        
        // Text wider than the box minus 4 pixels of margin is shrunk: text 50 wide in a box 40
        // wide gets scale 36 / 50 = 0.72. The pose moves to the box's horizontal center and the
        // text is drawn at minus half its width, so it stays centered after scaling. Push and pop
        // keep the transform from carrying into later drawing.
        if (textWidth > w - 4) {
            float scale = (float) (w - 4) / textWidth;
            PoseStack poseStack = guiGraphics.pose(); 
            poseStack.pushPose();
            
            float textX = x + w / 2.0f;
            float textY = y + (h - 8) / 2.0f;
            
            poseStack.translate(textX, textY, 0);
            poseStack.scale(scale, scale, 1.0f);
            guiGraphics.drawString(this.font, displayText, -textWidth / 2, 0, 0xFFFFFF, false);
            poseStack.popPose();
        } else {
            int textX = x + (w - textWidth) / 2;
            int textY = y + (h - 8) / 2;
            guiGraphics.drawString(this.font, displayText, textX, textY, 0xFFFFFF, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The left button starts a drag on the first box hit, checked in the order avatar, HP,
        // armor, weapon, name, so where boxes overlap the earlier one wins.
        if (button == 0) { 
            if (isHovering(mouseX, mouseY, CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, AVATAR_W, AVATAR_H)) {
                draggingId = 1; dragOffsetX = (int)mouseX - CompanionHudConfig.avatarX; dragOffsetY = (int)mouseY - CompanionHudConfig.avatarY;
                this.setDragging(true); return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.hpX, CompanionHudConfig.hpY, HP_W, HP_H)) {
                draggingId = 2; dragOffsetX = (int)mouseX - CompanionHudConfig.hpX; dragOffsetY = (int)mouseY - CompanionHudConfig.hpY;
                this.setDragging(true); return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.armorX, CompanionHudConfig.armorY, ARMOR_W, ARMOR_H)) {
                draggingId = 3; dragOffsetX = (int)mouseX - CompanionHudConfig.armorX; dragOffsetY = (int)mouseY - CompanionHudConfig.armorY;
                this.setDragging(true); return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY, WEAPON_W, WEAPON_H)) {
                draggingId = 4; dragOffsetX = (int)mouseX - CompanionHudConfig.weaponX; dragOffsetY = (int)mouseY - CompanionHudConfig.weaponY;
                this.setDragging(true); return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.nameX, CompanionHudConfig.nameY, NAME_W, NAME_H)) {
                draggingId = 5; dragOffsetX = (int)mouseX - CompanionHudConfig.nameX; dragOffsetY = (int)mouseY - CompanionHudConfig.nameY;
                this.setDragging(true); return true;
            }
        } else if (button == 1) { 
            if (isHovering(mouseX, mouseY, CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, AVATAR_W, AVATAR_H)) {
                CompanionHudConfig.showAvatar = !CompanionHudConfig.showAvatar; return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.hpX, CompanionHudConfig.hpY, HP_W, HP_H)) {
                CompanionHudConfig.showHp = !CompanionHudConfig.showHp; return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.armorX, CompanionHudConfig.armorY, ARMOR_W, ARMOR_H)) {
                CompanionHudConfig.showArmor = !CompanionHudConfig.showArmor; return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY, WEAPON_W, WEAPON_H)) {
                CompanionHudConfig.showWeapon = !CompanionHudConfig.showWeapon; return true;
            }
            if (isHovering(mouseX, mouseY, CompanionHudConfig.nameX, CompanionHudConfig.nameY, NAME_W, NAME_H)) {
                CompanionHudConfig.showName = !CompanionHudConfig.showName; return true;
            }
        }
        // Clicks outside every box fall through, so the buttons still receive them.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Any drag movement marks the layout as custom.
        if (draggingId != -1) {
            CompanionHudConfig.isCustomLayout = true; 
            
            // Top-left corner that keeps the grab offset, before any snapping.
            int newX = (int)mouseX - dragOffsetX;
            int newY = (int)mouseY - dragOffsetY;
            
            int boxW = 0, boxH = 0;
            if (draggingId == 1) { boxW = AVATAR_W; boxH = AVATAR_H; }
            if (draggingId == 2) { boxW = HP_W;     boxH = HP_H; }
            if (draggingId == 3) { boxW = ARMOR_W;  boxH = ARMOR_H; }
            if (draggingId == 4) { boxW = WEAPON_W; boxH = WEAPON_H; }
            if (draggingId == 5) { boxW = NAME_W;   boxH = NAME_H; }

            // --- MAGNETIC HUD LOGIC ---
            int bestSnapX = newX;
            int bestSnapY = newY;
            int minDiffX = 999;
            int minDiffY = 999;

            int[][] others = {
                {1, CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, AVATAR_W, AVATAR_H},
                {2, CompanionHudConfig.hpX, CompanionHudConfig.hpY, HP_W, HP_H},
                {3, CompanionHudConfig.armorX, CompanionHudConfig.armorY, ARMOR_W, ARMOR_H},
                {4, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY, WEAPON_W, WEAPON_H},
                {5, CompanionHudConfig.nameX, CompanionHudConfig.nameY, NAME_W, NAME_H}
            };

            for (int[] o : others) {
                // The dragged box is skipped so it cannot snap to its own old position.
                if (draggingId == o[0]) continue; 

                int sx = snapX(newX, boxW, o[1], o[3]);
                int sy = snapY(newY, boxH, o[2], o[4]);

                // A proposal equal to newX or newY means that box offers no snap, so it is
                // ignored.
                if (sx != newX && Math.abs(sx - newX) < minDiffX) { bestSnapX = sx; minDiffX = Math.abs(sx - newX); }
                if (sy != newY && Math.abs(sy - newY) < minDiffY) { bestSnapY = sy; minDiffY = Math.abs(sy - newY); }
            }

            newX = bestSnapX;
            newY = bestSnapY;

            // Within 4 pixels of a screen edge the box is pulled flush. On a screen 320 wide, a
            // box 40 wide at x = 278 ends at 318, which is past 316, so x becomes 280.
            int EDGE_SNAP = 4;
            if (newX < EDGE_SNAP) newX = 0;
            else if (newX + boxW > this.width - EDGE_SNAP) newX = this.width - boxW;
            
            if (newY < EDGE_SNAP) newY = 0;
            else if (newY + boxH > this.height - EDGE_SNAP) newY = this.height - boxH;

            // A hard clamp keeps the box fully on screen, because snapping to another box may have
            // pushed it past an edge.
            if (newX < 0) newX = 0;
            if (newX + boxW > this.width) newX = this.width - boxW;
            if (newY < 0) newY = 0;
            if (newY + boxH > this.height) newY = this.height - boxH;

            // The result is written straight into the config, so render shows it on the next
            // frame.
            if (draggingId == 1) { CompanionHudConfig.avatarX = newX; CompanionHudConfig.avatarY = newY; return true; }
            if (draggingId == 2) { CompanionHudConfig.hpX = newX; CompanionHudConfig.hpY = newY; return true; }
            if (draggingId == 3) { CompanionHudConfig.armorX = newX; CompanionHudConfig.armorY = newY; return true; }
            if (draggingId == 4) { CompanionHudConfig.weaponX = newX; CompanionHudConfig.weaponY = newY; return true; }
            if (draggingId == 5) { CompanionHudConfig.nameX = newX; CompanionHudConfig.nameY = newY; return true; }
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Returns the target nearest newX within 4 pixels, or newX if there is none. The targets align
     * the left edges, align the right edges, sit right of the other box, or sit left of it. For
     * newX 103, width 40 and another box at 100 with width 76, the targets are 100, 136, 176 and
     * 60; only 100 is within 4, so it is returned.
     */
    private int snapX(int newX, int myW, int otherX, int otherW) {
        int snap = 4; int bestX = newX; int minDiff = 999;
        int[] targets = { otherX, otherX + otherW - myW, otherX + otherW, otherX - myW };
        for (int t : targets) { int diff = Math.abs(newX - t); if (diff <= snap && diff < minDiff) { minDiff = diff; bestX = t; } }
        return bestX;
    }

    /**
     * Applies the same rule vertically: align the tops, align the bottoms, sit below, or sit above
     * the other box.
     */
    private int snapY(int newY, int myH, int otherY, int otherH) {
        int snap = 4; int bestY = newY; int minDiff = 999;
        int[] targets = { otherY, otherY + otherH - myH, otherY + otherH, otherY - myH };
        for (int t : targets) { int diff = Math.abs(newY - t); if (diff <= snap && diff < minDiff) { minDiff = diff; bestY = t; } }
        return bestY;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any mouse button ends the drag.
        draggingId = -1;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private boolean isHovering(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges count as inside, so a box 32 wide at x = 10 is hit for mouse x from 10
        // through 42.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
