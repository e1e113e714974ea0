/*
 * Lists the PNG skins found in a companion_skins folder under the config directory, previews one
 * on a rotating villager model, and lets the player apply or delete it. init lays out a left
 * preview panel and a right list, loads the skin names and wires the buttons; the previewSkin
 * field is shared state, set by clicking a SkinEntry or by Delete and read by render, tick and the
 * buttons. getSkinTexture reads a custom skin from disk the first time it is asked for and caches
 * its registered location by name. Dragging in the left panel moves target angles, and render
 * eases the drawn angles toward them each frame.
 */
package com.fendatec.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.loading.FMLPaths;

public class CompanionSkinScreen extends Screen {
    private final Screen previousScreen;
    /**
     * Name of the skin shown in the preview and selected in the list, starting as the saved skin;
     * "default" stands for the built-in villager texture.
     */
    private String previewSkin;
    
    /**
     * Preview panel bounds, used for the backdrop, the model position and the drag hit test; set
     * in init from the screen size.
     */
    private int leftX, leftY, leftWidth, leftHeight;
    /**
     * List bounds; the folder and reload buttons sit above this box and the action buttons below
     * it.
     */
    private int rightX, rightY, rightWidth, rightHeight;
    
    /**
     * Always starts with "default", followed by file names without extension in directory listing
     * order.
     */
    private List<String> availableSkins = new ArrayList<>();
    /**
     * Entries are never removed, so while this screen lives a replaced or deleted file keeps its
     * cached texture, even after Reload.
     */
    private final Map<String, ResourceLocation> loadedTextures = new HashMap<>();
    private SkinList skinList;
    private Button deleteButton;
    private Button applyButton;
    
    /**
     * Baked once; init runs again on resize, and the null check keeps the existing model.
     */
    private VillagerModel<Entity> villagerModel;
    
    // Rotation state
    private float rotationX = 0;
    /**
     * Drawn angles in degrees; the target fields are what dragging and auto-spin change, and
     * render moves these toward them.
     */
    private float rotationY = 210;
    private float targetRotationX = 0;
    private float targetRotationY = 210;
    /**
     * Set only by a left press inside the preview panel and cleared by any release.
     */
    private boolean isDragging = false;

    public CompanionSkinScreen(Screen previousScreen) {
        super(Component.empty());
        this.previousScreen = previousScreen;
        this.previewSkin = CompanionHudConfig.companionSkin;
    }

    /**
     * A missing folder is created and the method returns with only "default" in the list.
     */
    private void loadAvailableSkins() {
        availableSkins.clear();
        availableSkins.add("default");

        File folder = FMLPaths.CONFIGDIR.get().resolve("companion_skins").toFile();
        if (!folder.exists()) {
            folder.mkdirs();
            return;
        }

        // The filter matches the extension in any case; listFiles returns null on an I/O error,
        // which leaves the list with only "default".
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        if (files != null) {
            for (File file : files) {
                // Strips every ".png" occurrence in any case, not only the suffix. A file such as
                // "Skin.PNG" is renamed to "Skin.png", the path every lookup uses.
                String name = file.getName().replaceAll("(?i)\\.png", "");
                // The lowercase-suffix path that getSkinTexture and Delete build from the name.
                File lookup = new File(folder, name + ".png");
                // Renames only when the suffix is not already lowercase and the target is free;
                // the result of renameTo is not checked, and the name is added either way.
                if (!file.getName().endsWith(".png") && !lookup.exists()) file.renameTo(lookup);
                // A file named default.png in any case is left out so it cannot duplicate the
                // built-in entry.
                if (!name.equals("default")) {
                    availableSkins.add(name);
                }
            }
        }
    }

    /**
     * Called by render and by every visible list row on each frame, so the cache stops the file
     * being decoded again. Order: built-in name, cache, file on disk, then the vanilla villager
     * texture as fallback.
     */
    protected ResourceLocation getSkinTexture(String name) {
        if (name.equals("default")) {
            return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/villager/villager.png");
        }
        
        if (loadedTextures.containsKey(name)) {
            return loadedTextures.get(name);
        }

        File file = FMLPaths.CONFIGDIR.get().resolve("companion_skins/" + name + ".png").toFile();
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                NativeImage nativeImage = NativeImage.read(fis);
                DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
                
                // The location comes from CompanionSkinManager.skinLocation, so other code that
                // uses that method names the same texture.
                ResourceLocation location = CompanionSkinManager.skinLocation(name);
                Minecraft.getInstance().getTextureManager().register(location, dynamicTexture);
                loadedTextures.put(name, location);
                return location;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/villager/villager.png");
    }

    @Override
    protected void init() {
        // Runs on open and on every resize, so the skin list is re-read from disk each time.
        loadAvailableSkins();
        
        leftWidth = 140;
        leftHeight = 200;
        // Example for a 480x270 screen: leftX = 240 - 140 - 20 = 80 and leftY = 135 - 100 = 35.
        leftX = this.width / 2 - leftWidth - 20;
        leftY = this.height / 2 - leftHeight / 2;

        rightWidth = 160;
        rightHeight = 160;
        // With the same 480x270 screen the list starts at x 250 and y 55, so the 160-pixel box is
        // vertically centred.
        rightX = this.width / 2 + 10;
        rightY = this.height / 2 - 80;

        if (this.villagerModel == null) {
            ModelPart modelPart = this.minecraft.getEntityModels().bakeLayer(ModelLayers.VILLAGER);
            this.villagerModel = new VillagerModel<>(modelPart);
        }

        // Scrollable List
        this.skinList = new SkinList(this.minecraft, rightWidth, rightHeight, rightY, 36);
        this.skinList.setX(rightX);
        // Also selects the row whose name matches previewSkin.
        this.skinList.updateEntries(availableSkins);
        this.addRenderableWidget(this.skinList);

        // Folder Button
        this.addRenderableWidget(Button.builder(Component.literal("📂 Folder"), button -> {
            // The folder already exists here because loadAvailableSkins creates it earlier in
            // init.
            Util.getPlatform().openUri(FMLPaths.CONFIGDIR.get().resolve("companion_skins").toUri());
        }).bounds(rightX, rightY - 24, 78, 20)
          .tooltip(Tooltip.create(Component.literal("§eDrop your .png skin files here!")))
          .build());

        // Refresh Button
        this.addRenderableWidget(Button.builder(Component.literal("⟳ Reload"), button -> {
            // Rebuilds the names and rows but not the texture cache.
            loadAvailableSkins();
            this.skinList.updateEntries(availableSkins);
        }).bounds(rightX + 82, rightY - 24, 78, 20).build());

        // Main Actions
        this.applyButton = this.addRenderableWidget(Button.builder(Component.literal("✔ Apply"), button -> {
            // Persists the preview as the saved skin; tick then shows this button as applied and
            // disables it.
            CompanionHudConfig.companionSkin = previewSkin;
            CompanionHudConfig.save();
        }).bounds(rightX, rightY + rightHeight + 6, 50, 20).build());

        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("🗑 Del"), button -> {
            // The built-in skin has no file and cannot be deleted; tick also keeps this button
            // inactive for it.
            if (!previewSkin.equals("default")) {
                File file = FMLPaths.CONFIGDIR.get().resolve("companion_skins/" + previewSkin + ".png").toFile();
                if (file.exists()) file.delete();
                
                // If the deleted skin was the saved one, the config falls back to "default" and is
                // saved, so it does not name a file that no longer exists.
                if (CompanionHudConfig.companionSkin.equals(previewSkin)) {
                    CompanionHudConfig.companionSkin = "default";
                    CompanionHudConfig.save();
                }
                // The preview resets before the list is rebuilt, so updateEntries selects the
                // "default" row.
                previewSkin = "default";
                loadAvailableSkins();
                this.skinList.updateEntries(availableSkins);
            }
        }).bounds(rightX + 55, rightY + rightHeight + 6, 50, 20).build());

        // Returns to the screen that opened this one.
        this.addRenderableWidget(Button.builder(Component.literal("✖ Done"), button -> this.minecraft.setScreen(previousScreen))
                .bounds(rightX + 110, rightY + rightHeight + 6, 50, 20).build());
    }

    @Override
    public void tick() {
        super.tick();
        if (deleteButton != null) {
            // Button states are recomputed every tick from previewSkin and the config, so a click
            // on a list row needs no callback to update them.
            deleteButton.active = !previewSkin.equals("default");
        }
        if (applyButton != null) {
            if (previewSkin.equals(CompanionHudConfig.companionSkin)) {
                applyButton.setMessage(Component.literal("§eApplied!"));
                applyButton.active = false;
            } else {
                applyButton.setMessage(Component.literal("✔ Apply"));
                applyButton.active = true;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Edges count as inside; consuming the click keeps it from reaching widgets, and every
        // other press goes to super.
        if (button == 0 && mouseX >= leftX && mouseX <= leftX + leftWidth && mouseY >= leftY && mouseY <= leftY + leftHeight) {
            isDragging = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a drag on any button release, wherever the pointer is.
        isDragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging) {
            // Spin is 2.5 degrees per pixel and unbounded; tilt is 1.5 per pixel and clamped, e.g.
            // 0 plus a 40-pixel drag gives 60, and another 40 gives 120, clamped to 90.
            targetRotationY -= (float) dragX * 2.5f;
            targetRotationX += (float) dragY * 1.5f;
            
            if (targetRotationX > 90)
                targetRotationX = 90;
            if (targetRotationX < -90)
                targetRotationX = -90;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn after the default background, so it sits behind the widgets and
        // the model.
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Backdrop for left area
        guiGraphics.fill(leftX, leftY, leftX + leftWidth, leftY + leftHeight, 0x44AFEEEE);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Widgets draw first; the model and labels drawn afterward appear on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Preview Label
        guiGraphics.drawCenteredString(this.font, "Skin Preview", leftX + leftWidth / 2, leftY + 10, 0xFFFFAA);

        // 3D Preview
        guiGraphics.pose().pushPose();
        int centerX = leftX + leftWidth / 2;
        int centerY = leftY + leftHeight / 2 - 10;
        // Centres the model 10 pixels above the panel middle; the z offset and scale apply only
        // inside this push and pop.
        guiGraphics.pose().translate(centerX, centerY, 100.0F);
        guiGraphics.pose().scale(65.0F, 65.0F, -65.0F);
        
        // Per frame, not per tick: spin grows by 0.8 degrees and tilt decays 5 percent toward
        // zero, e.g. 60 becomes 57, then 54.15.
        if (!isDragging) {
            targetRotationY += 0.8f;
            targetRotationX += (0 - targetRotationX) * 0.05f;
        }
        
        // Each frame closes 15 percent of the gap, e.g. drawn 0 and target 210 give 31.5, then
        // 58.275.
        float lerp = 0.15f;
        rotationX += (targetRotationX - rotationX) * lerp;
        rotationY += (targetRotationY - rotationY) * lerp;
        
        guiGraphics.pose().mulPose(Axis.YP.rotationDegrees(rotationY));
        guiGraphics.pose().mulPose(Axis.XP.rotationDegrees(rotationX));
        
        Lighting.setupForEntityInInventory();
        
        // The model is shared and part angles persist, so each frame sets every part explicitly;
        // only the arms get a non-zero pitch, -0.75 radians.
        ModelPart root = villagerModel.root();
        root.getChild("head").xRot = 0;
        root.getChild("head").yRot = 0;
        root.getChild("head").zRot = 0;
        root.getChild("body").xRot = 0;
        root.getChild("body").yRot = 0;
        root.getChild("body").zRot = 0;
        root.getChild("arms").xRot = -0.75f;
        root.getChild("arms").yRot = 0;
        root.getChild("arms").zRot = 0;
        root.getChild("right_leg").xRot = 0;
        root.getChild("right_leg").yRot = 0;
        root.getChild("right_leg").zRot = 0;
        root.getChild("left_leg").xRot = 0;
        root.getChild("left_leg").yRot = 0;
        root.getChild("left_leg").zRot = 0;
        
        ResourceLocation tex = getSkinTexture(previewSkin);
        VertexConsumer vc = guiGraphics.bufferSource().getBuffer(RenderType.entityCutoutNoCull(tex));
        villagerModel.renderToBuffer(guiGraphics.pose(), vc, 15728880, OverlayTexture.NO_OVERLAY, -1);
        
        // Draws the buffered model now, before the lighting is switched back and the pose is
        // popped.
        guiGraphics.flush();
        Lighting.setupFor3DItems();
        guiGraphics.pose().popPose();

        // Labels at the top
        int labelY = leftY - 20;
        int labelBottom = leftY - 8;
        
        String statusText = "Current: " + CompanionHudConfig.companionSkin;
        AbstractWidget.renderScrollingString(guiGraphics, this.font, Component.literal(statusText), rightX, labelY, rightX + rightWidth, labelBottom, 0xFFFF55);
        AbstractWidget.renderScrollingString(guiGraphics, this.font, Component.literal("Preview: " + previewSkin), leftX, labelY, leftX + leftWidth, labelBottom, 0x55FFFF);
    }

    /**
     * Rows read and write the enclosing screen's previewSkin.
     */
    class SkinList extends ObjectSelectionList<SkinEntry> {
        public SkinList(Minecraft mc, int width, int height, int y, int itemHeight) {
            super(mc, width, height, y, itemHeight);
        }

        /**
         * Rebuilds all rows; a row is selected only if its name equals previewSkin, otherwise
         * nothing is selected.
         */
        public void updateEntries(List<String> skins) {
            this.clearEntries();
            for (String skin : skins) {
                SkinEntry entry = new SkinEntry(this, skin);
                this.addEntry(entry);
                if (skin.equals(previewSkin)) {
                    this.setSelected(entry);
                }
            }
        }

        @Override
        public int getScrollbarPosition() {
            // Keeps the scrollbar inside the list box; getRowWidth leaves 12 pixels for it.
            return this.getX() + this.width - 6;
        }

        @Override
        public int getRowWidth() {
            return this.width - 12;
        }
    }

    class SkinEntry extends ObjectSelectionList.Entry<SkinEntry> {
        private final SkinList parentList;
        private final String skinName;

        public SkinEntry(SkinList parentList, String skinName) {
            this.parentList = parentList;
            this.skinName = skinName;
        }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The selected style takes priority over hover; both boxes extend 2 pixels beyond the
            // row.
            if (this.parentList.getSelected() == this) {
                guiGraphics.fill(left - 2, top - 2, left + width + 2, top + height + 2, 0x66FFFFFF);
                guiGraphics.renderOutline(left - 2, top - 2, width + 4, height + 4, 0xFFFFFFFF);
            } else if (hovered) {
                guiGraphics.fill(left - 2, top - 2, left + width + 2, top + height + 2, 0x33FFFFFF);
            }

            ResourceLocation tex = getSkinTexture(skinName);
            // Copies the 8x8 region at u 8, v 8 of the texture, treated as 64x64, and draws it
            // scaled up to 32x32.
            guiGraphics.blit(tex, left + 2, top, 32, 32, 8.0F, 8.0F, 8, 8, 64, 64);
            
            // Highlight active skin
            int color = skinName.equals(CompanionHudConfig.companionSkin) ? 0xFFFF55 : 0xFFFFFF;
            AbstractWidget.renderScrollingString(guiGraphics, CompanionSkinScreen.this.font, Component.literal(skinName), left + 38, top + 2, left + width - 6, top + 14, color);
            
            String info = skinName.equals("default") ? "Built-in Villager Skin" : "Custom Companion Skin";
            guiGraphics.drawString(CompanionSkinScreen.this.font, info, left + 38, top + 16, 0xAAAAAA, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only a left click selects the row and changes the preview; other buttons return
            // false and pass the click on.
            if (button == 0) {
                this.parentList.setSelected(this);
                previewSkin = skinName;
                return true;
            }
            return false;
        }

        @Override
        public Component getNarration() {
            return Component.literal(skinName);
        }
    }
}
