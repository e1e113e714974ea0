/*
 * Client options screen that opens on top of a given screen and goes back to it. Most buttons flip
 * a static field of CompanionHudConfig, call save and relabel themselves in place. The summon
 * buttons instead send SpawnCompanionPayload. Which buttons appear depends on whether a player and
 * level exist: outside a world the auto-spawn, names and skin buttons appear, and inside one a
 * summon or unsummon button appears. The locate, ghost, HUD and back buttons appear in both cases.
 * The buttons stack in one 200-wide centred column, 24 px apart.
 */
package com.fendatec.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CompanionSettingsScreen extends Screen {
    private final Screen previousScreen;
    public static boolean useMatrixEffect = false; // When set, the title is drawn with obfuscated text around it

    public CompanionSettingsScreen(Screen previousScreen) {
        // The title is fixed when the screen is built, so changing useMatrixEffect later does not
        // affect a screen that is already open.
        super(Component.literal(useMatrixEffect ? "§k???§r Companion Settings §k???§r" : "        Companion Settings        "));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        // Config is reloaded first so every label below shows the stored values.
        CompanionHudConfig.load();

        int btnWidth = 200;
        int btnHeight = 20;
        // Half the 200 px button width is subtracted so the column is centred.
        int startX = this.width / 2 - 100;

        boolean inGame = this.minecraft.player != null && this.minecraft.level != null;

        // Dynamically raise starting Y coordinate slightly to center the set of buttons
        int currentY = this.height / 2 - (inGame ? 48 : 60);

        // 1. Auto-Spawn Toggle (Only shows in Menu)
        if (!inGame) {
            this.addRenderableWidget(Button.builder(
                    Component.literal("✦ Auto-Spawn Companion: " + (CompanionHudConfig.autoSpawnCompanion ? "§a✔ ON" : "§c✖ OFF")),
                    button -> {
                        CompanionHudConfig.autoSpawnCompanion = !CompanionHudConfig.autoSpawnCompanion;
                        // Turning auto-spawn off also marks the companion as unsummoned, and
                        // turning it on clears that flag.
                        CompanionHudConfig.isCompanionUnsummoned = !CompanionHudConfig.autoSpawnCompanion;
                        CompanionHudConfig.save();
                        // init does not rerun after a click, so the label is rebuilt by hand.
                        button.setMessage(Component.literal("✦ Auto-Spawn Companion: " + (CompanionHudConfig.autoSpawnCompanion ? "§a✔ ON" : "§c✖ OFF")));
                    }
            ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eAutomatically spawn a companion when you enter a world."))).build());
            currentY += 24;

            // This screen is passed to the child screen.
            this.addRenderableWidget(Button.builder(
                    Component.literal("§b✎ Companion Names Setting"),
                    button -> this.minecraft.setScreen(new CompanionNameListScreen(this))
            ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eAdd, remove, and manage the Companion Gacha Name Pool."))).build());
            currentY += 24;

            this.addRenderableWidget(Button.builder(
                    Component.literal("👕 Companion Skin"),
                    button -> this.minecraft.setScreen(new CompanionSkinScreen(this))
            ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eChange your companion's look globally!"))).build());
            currentY += 24;
        } else {
            // 2. Dynamic Summon / Unsummon Toggle (Only shows in Game)
            if (!CompanionHudConfig.isCompanionUnsummoned) {
                // Only the button that matches the current flag is built; the opposite one appears
                // the next time init runs.
                this.addRenderableWidget(Button.builder(
                        Component.literal("§c☠ Unsummon Companion ☠"),
                        button -> {
                            // The flag is set on the client as soon as the request is sent, and 1
                            // asks the server to unsummon.
                            CompanionHudConfig.isCompanionUnsummoned = true;
                            net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.fendatec.network.SpawnCompanionPayload(1));
                            // Disabling the button stops a second request before the screen is
                            // rebuilt.
                            button.active = false;
                            button.setMessage(Component.literal("§8Companion Unsummoned!"));
                        }
                ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eSafely put your companion into your pocket dimension."))).build());
            } else {
                this.addRenderableWidget(Button.builder(
                        Component.literal("§e⚡ Summon Companion ⚡"),
                        button -> {
                            CompanionHudConfig.isCompanionUnsummoned = false;
                            // 0 asks the server to summon.
                            net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.fendatec.network.SpawnCompanionPayload(0));
                            button.active = false;
                            button.setMessage(Component.literal("§8Companion Summoned!"));
                        }
                ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eCall your companion back to the physical world."))).build());
            }
            currentY += 24;
        }

        // 3. Locate Feature Toggle
        this.addRenderableWidget(Button.builder(
                Component.literal("§9⌖ Locate Companion: " + (CompanionHudConfig.locateCompanion ? "§a✔ ON" : "§c✖ OFF")),
                button -> {
                    CompanionHudConfig.locateCompanion = !CompanionHudConfig.locateCompanion;
                    CompanionHudConfig.save();
                    button.setMessage(Component.literal("§9⌖ Locate Companion: " + (CompanionHudConfig.locateCompanion ? "§a✔ ON" : "§c✖ OFF")));
                }
        ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eHighlight your companion through walls if they wander off."))).build());
        currentY += 24;

        // 4. Ghost Spirit Feature Toggle
        this.addRenderableWidget(Button.builder(
                Component.literal("§5👻 Ghost Spirit (Death): " + (CompanionHudConfig.enableGhost ? "§a✔ ON" : "§c✖ OFF")),
                button -> {
                    CompanionHudConfig.enableGhost = !CompanionHudConfig.enableGhost;
                    CompanionHudConfig.save();
                    button.setMessage(Component.literal("§5👻 Ghost Spirit (Death): " + (CompanionHudConfig.enableGhost ? "§a✔ ON" : "§c✖ OFF")));
                    // The chat notice appears only when turning the option on while a player
                    // exists, so in the main menu the click is silent.
                    if (CompanionHudConfig.enableGhost && this.minecraft.player != null) {
                        this.minecraft.player.displayClientMessage(Component.literal("§a[Companion] Ghost Hologram ENABLED! The effect will be visible on the companion next time it is on the respawn queue."), false);
                    }
                }
        ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eShow a Ghost Stand when your companion dies.\n§fThe effect will be visible next time on respawn queue."))).build());
        currentY += 24;

        // 5. Customize HUD Button
        this.addRenderableWidget(Button.builder(
                Component.literal("🎨 HUD Customization").withStyle(style -> style.withColor(0xFFAA00)),
                button -> this.minecraft.setScreen(new CompanionHudEditScreen(this))
        ).bounds(startX, currentY, btnWidth, btnHeight).tooltip(Tooltip.create(Component.literal("§eCustomize the position and visibility of the Companion HUD."))).build());
        currentY += 24;

        // 6. Back Button
        this.addRenderableWidget(Button.builder(
                Component.literal("Back"),
                button -> this.minecraft.setScreen(this.previousScreen)
        ).bounds(startX, currentY, btnWidth, btnHeight).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The title is drawn after super.render so it sits over the background, centred at y 20.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
    }
}
