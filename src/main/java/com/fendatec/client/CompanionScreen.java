/*
 * Client screen for a companion villager's container menu. It draws its own panel: a 5×3 slot
 * grid, two equipment slots that show placeholder icons when empty, a live entity preview, and a
 * four-slot side housing on the left. The companion's active effects are listed to the right of
 * the panel. getCompanion is called again in init, render and renderBg, so the villager shown and
 * acted on is whichever one qualifies at that moment. init adds a trade button and a combat
 * toggle, and each sends a payload to the server. containerTick counts item pop time down,
 * renderSlot enlarges slots while it lasts, and mouseClicked rejects carried items a slot won't
 * accept.
 */
package com.fendatec.client;

import com.fendatec.inventory.CompanionMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CompanionScreen extends AbstractContainerScreen<CompanionMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");
    private static final ResourceLocation SLOT_WEAPON = ResourceLocation.fromNamespaceAndPath("fendatec", "textures/gui/slot_weapon.png");
    private static final ResourceLocation SLOT_ARROW = ResourceLocation.fromNamespaceAndPath("fendatec", "textures/gui/slot_arrow.png");

    private AbstractButton attackModeButton;

    public CompanionScreen(CompanionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The player inventory label follows the taller panel: 186 - 94 puts it at y 92.
        this.imageHeight = 186;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    /**
     * The companion is the nearest living villager with a custom name inside the player's box
     * grown by 8 blocks on every side, or null if there is none or no player exists yet.
     */
    private Villager getCompanion() {
        if (this.minecraft != null && this.minecraft.player != null) {
            net.minecraft.world.entity.player.Player player = this.minecraft.player;
            Villager best = null;
            double closest = Double.MAX_VALUE;
            for (Villager v : player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(8.0))) {
                if (v.hasCustomName() && v.isAlive()) {
                    double dist = player.distanceToSqr(v);
                    // Squared distance avoids a square root, and the strict less-than keeps the
                    // first villager found when two are equally close.
                    if (dist < closest) {
                        closest = dist;
                        best = v;
                    }
                }
            }
            return best;
        }
        return null;
    }

    @Override
    protected void init() {
        super.init();
        // Integer division centres the panel: a screen 427 wide with a 176-wide panel gives (427 -
        // 176) / 2 = 125.
        int guiLeft = (this.width - this.imageWidth) / 2;
        int guiTop = (this.height - this.imageHeight) / 2;
        Villager companion = getCompanion();

        if (companion != null) {
            VillagerProfession prof = companion.getVillagerData().getProfession();
            // Villagers with no profession and nitwits get no trade button.
            if (prof != VillagerProfession.NONE && prof != VillagerProfession.NITWIT) {
                // The id is read once here, so the button keeps sending it after the entity
                // changes.
                int compId = companion.getId();
                // 75 wide to fit both the emerald icon and the text
                this.addRenderableWidget(new IconButton(guiLeft + this.imageWidth - 75, guiTop - 22, 75, 20, Component.literal("   Trade"), new ItemStack(Items.EMERALD), button -> {
                    // The true flag goes to the server with the companion id.
                    net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.fendatec.network.SwitchTabPayload(compId, true));
                }));
            }

            // A missing key reads as false, so a fresh companion starts out not attacking.
            boolean currentAttackState = companion.getPersistentData().getBoolean("IsAttacking");
            this.attackModeButton = this.addRenderableWidget(new CombatToggleButton(guiLeft + 130, guiTop + 73, 20, 20, currentAttackState, button -> {
                CombatToggleButton btn = (CombatToggleButton) button;
                btn.isAttacking = !btn.isAttacking;
                // The client copy of the entity data is updated too, so a later init, for example
                // after a resize, reads the new state.
                companion.getPersistentData().putBoolean("IsAttacking", btn.isAttacking);
                // The state travels as an int, 1 for attacking and 0 for not.
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.fendatec.network.CombatTogglePayload(companion.getId(), btn.isAttacking ? 1 : 0));
            }));
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they sit above the slots.
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        Villager companion = getCompanion();
        if (companion != null) {
            int guiLeft = (this.width - this.imageWidth) / 2;
            int guiTop = (this.height - this.imageHeight) / 2;
            renderCompanionEffects(guiGraphics, guiLeft, guiTop, companion);
        }
    }

    private void renderCompanionEffects(GuiGraphics guiGraphics, int guiLeft, int guiTop, Villager companion) {
        // The effect column starts 4 px right of the panel's right edge.
        int effectX = guiLeft + this.imageWidth + 4;
        int effectY = guiTop;

        java.util.Collection<net.minecraft.world.effect.MobEffectInstance> effects = companion.getActiveEffects();
        if (effects.isEmpty()) {
            guiGraphics.drawString(this.font, "No Active Effects", effectX, effectY + 6, 0x888888, false);
            return;
        }

        int i = 0;
        for (net.minecraft.world.effect.MobEffectInstance effect : effects) {
            // Each effect row is 22 px tall, so the third effect (i = 2) is drawn at effectY + 44.
            int y = effectY + (i * 22);
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = this.minecraft.getMobEffectTextures().get(effect.getEffect());
            // When an effect has no sprite its icon is skipped, but its duration is still drawn.
            if (sprite != null) {
                RenderSystem.setShaderTexture(0, sprite.atlasLocation());
                guiGraphics.blit(effectX, y, 0, 18, 18, sprite);
            }

            // Durations are in ticks at 20 per second: 3700 ticks gives 185 s, shown as 3:05.
            int totalSeconds = effect.getDuration() / 20;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;

            String durationText = effect.isInfiniteDuration() ? "**:**" : String.format("%d:%02d", minutes, seconds);
            guiGraphics.drawString(this.font, durationText, effectX + 22, y + 5, 0xFFFFFF, false);
            i++;
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // The top 90 texture rows are drawn, then the bottom section from texture row 126 is drawn
        // from y + 89, so the two overlap by one pixel.
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, 90);
        guiGraphics.blit(TEXTURE, x, y + 89, 0, 126, this.imageWidth, 96);

        // Grey fill covers the texture's own slot area so the custom layout below can be drawn on
        // a blank face.
        guiGraphics.fill(x + 7, y + 17, x + 169, y + 98, 0xFFC6C6C6);

        // Black backdrop for the companion preview
        guiGraphics.fill(x + 17, y + 17, x + 68, y + 79, 0xFF000000);

        // Each box is 18 px, so the fifth column starts at x + 79 + 72 = x + 151.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 5; col++) {
                guiGraphics.blit(TEXTURE, x + 79 + col * 18, y + 17 + row * 18, 7, 17, 18, 18);
            }
        }

        // The placeholder images are 18×18 textures drawn whole; an occupied slot falls back to
        // the plain slot box.
        if (!this.menu.getSlot(19).hasItem()) guiGraphics.blit(SLOT_WEAPON, x + 79, y + 74, 0, 0, 18, 18, 18, 18);
        else guiGraphics.blit(TEXTURE, x + 79, y + 74, 7, 17, 18, 18);
        if (!this.menu.getSlot(20).hasItem()) guiGraphics.blit(SLOT_ARROW, x + 97, y + 74, 0, 0, 18, 18, 18, 18);
        else guiGraphics.blit(TEXTURE, x + 97, y + 74, 7, 17, 18, 18);

        Villager companion = getCompanion();
        if (companion != null) {
            // The preview box runs from y + 7, ten pixels above the black backdrop, down to y +
            // 79, at scale 30.
            InventoryScreen.renderEntityInInventoryFollowsMouse(guiGraphics, x + 17, y + 7, x + 68, y + 79, 30, 0.25F, mouseX, mouseY, companion);
        }

        // Side tab housing on the left of the panel
        guiGraphics.fill(x - 34, y + 12, x, y + 93, 0xFFC6C6C6);
        // Black outer edges on the left, top and bottom, with a white highlight inside the left
        // and top and a dark grey line along the bottom, give the housing a raised bevel.
        guiGraphics.fill(x - 35, y + 12, x - 34, y + 93, 0xFF000000);
        guiGraphics.fill(x - 34, y + 11, x, y + 12, 0xFF000000);
        guiGraphics.fill(x - 34, y + 93, x, y + 94, 0xFF000000);
        guiGraphics.fill(x - 34, y + 12, x - 33, y + 93, 0xFFFFFFFF);
        guiGraphics.fill(x - 34, y + 12, x, y + 13, 0xFFFFFFFF);
        guiGraphics.fill(x - 34, y + 92, x, y + 93, 0xFF555555);

        // Four stacked empty slot boxes in the side housing
        for (int i = 0; i < 4; i++) {
            // The boxes sit 18 px apart from y + 16, so the last ends at y + 88, inside the
            // housing's bottom edge at y + 93.
            guiGraphics.blit(TEXTURE, x - 28, y + 16 + i * 18, 7, 17, 18, 18);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Only menu slots 0 to 20 count down, by one each tick until they reach zero.
        for (int i = 0; i < 21; ++i) {
            net.minecraft.world.inventory.Slot slot = this.menu.getSlot(i);
            if (slot.hasItem()) {
                int pop = slot.getItem().getPopTime();
                if (pop > 0) slot.getItem().setPopTime(pop - 1);
            }
        }
    }
    @Override
    protected void renderSlot(GuiGraphics guiGraphics, net.minecraft.world.inventory.Slot slot) {
        int popTime = slot.getItem().getPopTime();
        if (popTime > 0) {
            guiGraphics.pose().pushPose();
            // Translating to the slot centre (+8), scaling, then translating back makes the item
            // grow about its centre, and the z of 150 lifts it above its neighbours.
            guiGraphics.pose().translate(slot.x + 8, slot.y + 8, 150.0F);
            // Scale grows with pop time: popTime 5 gives 1.25 and popTime 2 gives 1.1.
            float scale = 1.0F + (popTime / 5.0F) * 0.25F;
            guiGraphics.pose().scale(scale, scale, 1.0F);
            guiGraphics.pose().translate(-(slot.x + 8), -(slot.y + 8), -150.0F);
            super.renderSlot(guiGraphics, slot);
            // popPose must pair with pushPose, or the scale would leak into every slot drawn after
            // this one.
            guiGraphics.pose().popPose();
        } else {
            super.renderSlot(guiGraphics, slot);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        net.minecraft.world.inventory.Slot clickedSlot = this.getSlotUnderMouse();
        if (clickedSlot != null) {
            ItemStack itemInCursor = this.menu.getCarried();
            // This applies to any mouse button and only when the cursor holds a stack; with an
            // empty cursor the click passes through.
            if (!itemInCursor.isEmpty() && !clickedSlot.mayPlace(itemInCursor)) {
                this.minecraft.player.playSound(net.minecraft.sounds.SoundEvents.VILLAGER_NO, 1.0F, 1.0F);
                // Returning true consumes the click, so super never handles it.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
