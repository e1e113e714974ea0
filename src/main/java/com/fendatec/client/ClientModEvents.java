/*
 * Client-side event handlers that give named villagers (companions) custom rendering, menu hooks,
 * a HUD and chat commands. Rendering works in pairs: the pre-render handler takes bows, swords,
 * axes, crossbows and tridents out of the main hand, and arrows out of the offhand, and stores
 * them in weak maps. The post-render handler puts them back, draws the weapon fixed on the body,
 * and shows an animated angry icon for seven seconds after a hit. Screen hooks add buttons to
 * several menus and move them each frame. The HUD follows the nearest named villager using
 * CompanionHudConfig, which the commands change and save.
 */
package com.fendatec.client;

import com.fendatec.network.SwitchTabPayload;
import com.fendatec.registry.ModMenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "fendatec", value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Sprite sheet for the emote; the renderer below treats it as 14 frames stacked top to bottom
     * and picks one by its V range.
     */
    private static final ResourceLocation ANGRY_ICON = ResourceLocation.fromNamespaceAndPath("fendatec", "textures/entity/anime_angry_animated.png");
    /**
     * Wall-clock milliseconds of the last frame the villager was seen with hurtTime above zero.
     * Weak keys let entries go once nothing else holds the villager.
     */
    private static final java.util.WeakHashMap<Villager, Long> HIT_TIMERS = new java.util.WeakHashMap<>();

    /**
     * Holds a main-hand stack only between the Pre and Post render events of one frame; Post
     * removes the entry when it restores the stack.
     */
    private static final java.util.WeakHashMap<Villager, ItemStack> HIDDEN_WEAPONS = new java.util.WeakHashMap<>();

    /**
     * Offhand arrows stored the same way, for the same span between Pre and Post.
     */
    private static final java.util.WeakHashMap<Villager, ItemStack> HIDDEN_ARROWS = new java.util.WeakHashMap<>();
    /**
     * Health seen on the previous hearts-HUD frame; a rise against it counts as a heal.
     */
    private static final java.util.WeakHashMap<Villager, Float> LAST_HEALTH = new java.util.WeakHashMap<>();
    /**
     * Time in milliseconds of the last heal detected by the hearts HUD; the regen bounce runs for
     * 2500 ms after it.
     */
    private static final java.util.WeakHashMap<Villager, Long> HEAL_TIMERS = new java.util.WeakHashMap<>();
    /**
     * Smoothed health shown by the RPG bar, moved a step toward the real health each frame.
     */
    private static final java.util.WeakHashMap<Villager, Float> ANIMATED_HEALTH = new java.util.WeakHashMap<>();
    /**
     * Read by the HUD with a default of 0; nothing in this class puts entries into it.
     */
    public static final java.util.WeakHashMap<Villager, Float> ABSORPTION_MAP = new java.util.WeakHashMap<>();
    /**
     * Villager with no place in the world, used only to draw the 2.5D avatar. It is rebuilt when
     * the client level changes and cleared on logout.
     */
    public static Villager dummyCompanion = null;

    /**
     * Plain instanceof checks, so subclasses of these items count too. The same test decides
     * hiding in Pre, mounting in Post and the HUD weapon slot.
     */
    private static boolean isCustomWeapon(net.minecraft.world.item.Item item) {
        return item instanceof net.minecraft.world.item.SwordItem ||
                item instanceof net.minecraft.world.item.AxeItem ||
                item instanceof net.minecraft.world.item.BowItem ||
                item instanceof net.minecraft.world.item.CrossbowItem ||
                item instanceof net.minecraft.world.item.TridentItem;
    }

    /**
     * Handles only named villagers. Emptying the slots before the vanilla pass means the held-item
     * layers have nothing to draw. Post must restore the stacks, because until then the
     * client-side villager has empty hands.
     */
    @SubscribeEvent
    public static void onPreRender(RenderLivingEvent.Pre<?, ?> event) {
        if (event.getEntity() instanceof Villager companion && companion.hasCustomName()) {
            ItemStack main = companion.getMainHandItem();
            ItemStack off = companion.getOffhandItem();

            // Hide weapon so it doesn't render in standard pass
            if (!main.isEmpty() && isCustomWeapon(main.getItem())) {
                // The stack is stored before the slot is cleared, since after setItemSlot the map
                // is the only place that still holds it.
                HIDDEN_WEAPONS.put(companion, main);
                companion.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            }

            // Hide arrows so they don't render in standard pass
            if (!off.isEmpty() && off.is(net.minecraft.tags.ItemTags.ARROWS)) {
                // Only offhand stacks with the ARROWS tag are hidden; any other offhand item
                // renders normally.
                HIDDEN_ARROWS.put(companion, off);
                companion.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Runs after the vanilla entity pass. It restores what Pre took away, draws the mounted
     * weapon, then draws the hit emote above the head.
     */
    @SubscribeEvent
    public static void onRenderCompanionEmote(RenderLivingEvent.Post<?, ?> event) {
        if (event.getEntity() instanceof Villager companion) {
            // Pre also needs a custom name, so unnamed villagers never have stored stacks to
            // restore.
            if (!companion.hasCustomName()) return;

            ItemStack customWeapon = ItemStack.EMPTY;
            
            // ==========================================
            // 1. RENDER CUSTOM WEAPON (High-Precision Static Mounting)
            // ==========================================
            if (HIDDEN_WEAPONS.containsKey(companion)) {
                // remove both returns the stack and clears the entry, so the next frame starts
                // empty. Putting it back in the slot lets GUIs and client logic see the item
                // again.
                customWeapon = HIDDEN_WEAPONS.remove(companion);
                companion.setItemSlot(EquipmentSlot.MAINHAND, customWeapon);
            } else {
                // Used when Pre stored nothing. The isCustomWeapon test below still filters out
                // ordinary held items.
                customWeapon = companion.getMainHandItem(); // Fallback if not hidden
            }

            // Restore arrow to offhand for other GUIs and next tick
            if (HIDDEN_ARROWS.containsKey(companion)) {
                // Arrow goes back to the offhand even if no weapon was stored.
                ItemStack hiddenArrow = HIDDEN_ARROWS.remove(companion);
                companion.setItemSlot(EquipmentSlot.OFFHAND, hiddenArrow);
            }

            // Only the five weapon kinds get the fixed mount. Other main-hand items were never
            // hidden and rendered in the vanilla pass.
            if (!customWeapon.isEmpty() && isCustomWeapon(customWeapon.getItem())) {
                PoseStack poseStackWeapon = event.getPoseStack();
                // The push here is matched by the pop after renderStatic, so these transforms
                // never reach the emote, which pushes its own pose.
                poseStackWeapon.pushPose();

                // 1. Keep weapon horizontal along its own axis relative to body yaw
                float partialTick = event.getPartialTick();
                // Interpolates between last and current tick so the mount turns smoothly between
                // ticks. Example: yBodyRotO 10, yBodyRot 20, partialTick 0.5 gives 15, and the
                // rotation below is 165 degrees.
                float bodyYaw = net.minecraft.util.Mth.lerp(partialTick, companion.yBodyRotO, companion.yBodyRot);
                // Turning by 180 minus body yaw makes the offsets below follow the villager's body
                // rather than world axes.
                poseStackWeapon.mulPose(Axis.YP.rotationDegrees(180.0f - bodyYaw));

                // 2. Precision Offset & Orientation Mapping (relative to the modified entity model space)
                net.minecraft.world.item.Item item = customWeapon.getItem();
                // Axes and tridents: up 1.2 and 0.1 along Z, then three rotations. The 0.45
                // translate comes after them, so it moves along the item's rotated axis.
                // Reordering these calls moves the item.
                if (item instanceof net.minecraft.world.item.AxeItem || item instanceof net.minecraft.world.item.TridentItem) {
                    // Located on the CHEST and facing FRONT
                    poseStackWeapon.translate(0.0, 1.2, 0.1);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(90.0f));
                    poseStackWeapon.mulPose(Axis.XP.rotationDegrees(-90.0f));
                    poseStackWeapon.mulPose(Axis.YP.rotationDegrees(180.0f));
                    poseStackWeapon.translate(0.0, 0.45, 0.0);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(15.0f));
                } else if (item instanceof net.minecraft.world.item.BowItem) {
                    // Bows use the same roll and pitch but no 180-degree flip, a shorter 0.2 shift
                    // and a 40-degree tilt.
                    poseStackWeapon.translate(0.0, 1.2, -0.1);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(90.0f));
                    poseStackWeapon.mulPose(Axis.XP.rotationDegrees(-90.0f));
                    poseStackWeapon.translate(0.0, 0.2, 0.0);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(40.0f));
                } else if (item instanceof net.minecraft.world.item.CrossbowItem) {
                    // Crossbows skip the 90-degree roll, since the Z rotation is 0. They sit 0.65
                    // along negative Z, with a 45.85-degree tilt after the shift.
                    poseStackWeapon.translate(0.0, 1.2, -0.65);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(0.0f));
                    poseStackWeapon.mulPose(Axis.XP.rotationDegrees(-90.0f));
                    poseStackWeapon.translate(0.0, 0.2, 0.0);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(45.85f));
                } else {
                    // Located on the CHEST and facing sideways (right)
                    poseStackWeapon.translate(0.0, 1.2, -0.1);
                    // Items that pass isCustomWeapon but match none of the branches above, such as
                    // swords, land here with a -65-degree tilt.
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(90.0f));
                    poseStackWeapon.mulPose(Axis.XP.rotationDegrees(-90.0f));
                    poseStackWeapon.translate(0.0, 0.45, 0.0);
                    poseStackWeapon.mulPose(Axis.ZP.rotationDegrees(-65.0f));
                }

                // 3. Scale weapon
                poseStackWeapon.scale(0.8f, 0.8f, 0.8f);

                // 4. Render the item model in the FIXED display context
                Minecraft.getInstance().getItemRenderer().renderStatic(
                        companion,
                        customWeapon,
                        ItemDisplayContext.FIXED,
                        false,
                        poseStackWeapon,
                        event.getMultiBufferSource(),
                        companion.level(),
                        event.getPackedLight(),
                        OverlayTexture.NO_OVERLAY,
                        companion.getId()
                );
                // Restores the entity pose for the emote section.
                poseStackWeapon.popPose();
            }

            // ==========================================
            // 2. RENDER ANGRY EMOTE OVER HEAD
            // ==========================================
            long currentTime = System.currentTimeMillis();
            // The timestamp is refreshed on every frame the villager is still hurt, so the seven
            // seconds count from the last hurt frame, not the first.
            if (companion.hurtTime > 0) {
                HIT_TIMERS.put(companion, currentTime);
            }

            Long lastHit = HIT_TIMERS.get(companion);
            // Entries are never removed; once 7000 ms pass this check fails and nothing is drawn
            // until the next hit.
            if (lastHit != null && (currentTime - lastHit <= 7000)) { // 7 seconds persistent display

                PoseStack poseStack = event.getPoseStack();
                // Separate push and pop so the head offset, billboard rotation and scale stay out
                // of later renders.
                poseStack.pushPose();

                // Float above head (adjusted to 0.6 blocks)
                poseStack.translate(0.0, companion.getBbHeight() + 0.6, 0.0);

                // Billboard facing camera
                poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());

                // This shift comes after the camera rotation, so it moves the icon sideways in the
                // billboard's own plane from any view angle.
                poseStack.translate(0.4, 0.0, 0.0);

                // Scale icon heavily (0.4 size)
                poseStack.scale(0.4F, 0.4F, 0.4F);

                // Taken after the scale, so the ±0.5 quad corners end up 0.4 blocks wide in the
                // world.
                Matrix4f matrix4f = poseStack.last().pose();
                net.minecraft.client.renderer.MultiBufferSource buffer = event.getMultiBufferSource();
                // Translucent entity render type bound to the icon texture; the four vertices
                // below form one quad in it.
                VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(ANGRY_ICON));

                // Draw a quad for the animated icon
                int light = 0xF000F0;

                // Animate sprite frames vertically over 14 frames
                int totalFrames = 14;
                int animationSpeed = 50; // ms per frame
                // Frame index comes from the wall clock: 50 ms per frame, 14 frames, so the loop
                // repeats every 700 ms. Example: time 1000030 gives 1000030 / 50 = 20000, and
                // 20000 % 14 = 8, so V runs from 8/14 to 9/14.
                int currentFrame = (int) ((currentTime / animationSpeed) % totalFrames);
                float frameHeight = 1.0F / totalFrames;
                float vStart = currentFrame * frameHeight;
                float vEnd = (currentFrame + 1) * frameHeight;

                // Top Left (mirrored X coordinate to flip horizontally so it matches emotion)
                consumer.addVertex(matrix4f, -0.5F, 0.5F, 0.0F).setColor(255, 255, 255, 255).setUv(1.0F, vStart).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 0, 1);
                // Bottom Left
                consumer.addVertex(matrix4f, -0.5F, -0.5F, 0.0F).setColor(255, 255, 255, 255).setUv(1.0F, vEnd).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 0, 1);
                // Bottom Right
                consumer.addVertex(matrix4f, 0.5F, -0.5F, 0.0F).setColor(255, 255, 255, 255).setUv(0.0F, vEnd).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 0, 1);
                // Top Right
                consumer.addVertex(matrix4f, 0.5F, 0.5F, 0.0F).setColor(255, 255, 255, 255).setUv(0.0F, vStart).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 0, 1);

                // Matches the push before the head offset.
                poseStack.popPose();
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // Links the companion menu type to CompanionScreen, so opening that menu shows this
        // screen.
        event.register(ModMenus.COMPANION_MENU.get(), (menu, inventory, title) -> new CompanionScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Adds an Inventory button to the villager trade screen when a named villager is close.
        if (event.getScreen() instanceof MerchantScreen screen) {
            Player player = Minecraft.getInstance().player;
            if (player == null) return;

            // Find the first named companion near player (within 8 blocks)
            Villager companion = null;
            // Takes the first named villager that the level query returns inside the player's box
            // grown by 8. That is not always the nearest one.
            for (Villager v : player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(8))) {
                if (v.hasCustomName()) {
                    companion = v;
                    break;
                }
            }

            if (companion != null) {
                // Assumes a 276 by 166 panel centred on screen. Example: a 480 by 270 screen gives
                // guiLeft 102 and guiTop 52. The 85-wide button then sits at x 293, y 30,
                // right-aligned above the panel.
                int guiLeft = (screen.width - 276) / 2;
                int guiTop = (screen.height - 166) / 2;

                // Only the entity id goes into the lambda and the payload, not the villager
                // object.
                final int compId = companion.getId();

                event.addListener(new IconButton(
                        guiLeft + 276 - 85, 
                        guiTop - 22, 
                        85, 
                        20, 
                        Component.literal("   Inventory"), 
                        new ItemStack(Items.CHEST), 
                        button -> {
                            // Sends a SwitchTabPayload to the server with the villager id and
                            // false.
                            PacketDistributor.sendToServer(new SwitchTabPayload(compId, false));
                        }
                ));
            }
        }
    }

    /**
     * Runs on every screen init, including resizes. It matches exact classes, so subclasses of
     * these screens get no button.
     */
    @SubscribeEvent
    public static void onInjectMenuButtons(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        
        // Rolls a 5% chance on every init of any screen, so the shared flag can change even when
        // no button is added.
        CompanionSettingsScreen.useMatrixEffect = Math.random() < 0.05;
        // Both labels contain "Companion Settings". onScreenRenderPre finds the button by that
        // substring, so changing the text would break repositioning.
        String buttonText = CompanionSettingsScreen.useMatrixEffect ? "§k???§r Companion Settings §k???§r" : "Companion Settings";

        // Injetado no menu de Criação de Mundo
        if (screen.getClass() == CreateWorldScreen.class) {
            // Starts at 0,0 as a placeholder; onScreenRenderPre sets its real place before the
            // first draw.
            Button btn = Button.builder(Component.literal(buttonText), b -> {
                // The current screen is passed to the settings screen.
                Minecraft.getInstance().setScreen(new CompanionSettingsScreen(screen));
            }).bounds(0, 0, 150, 20).build(); // Sera reposicionado pelo onScreenRenderPre
            event.addListener(btn);
        }
        // Injetado na tela de Opções
        else if (screen.getClass() == OptionsScreen.class) {
            // The Options screen button is also placed at 0,0 and moved before each draw.
            Button btn = Button.builder(Component.literal(buttonText), b -> {
                Minecraft.getInstance().setScreen(new CompanionSettingsScreen(screen));
            }).bounds(0, 0, 150, 20).build(); // Sera reposicionado dinamicamente
            event.addListener(btn);
        }
        // Injetado no Menu de Pausa (Jogo Iniciado)
        else if (screen.getClass() == PauseScreen.class) {
            // The pause menu button keeps its fixed place at 10,10, because onScreenRenderPre does
            // not handle PauseScreen.
            Button btn = Button.builder(Component.literal(buttonText), b -> {
                Minecraft.getInstance().setScreen(new CompanionSettingsScreen(screen));
            }).bounds(10, 10, 150, 20).build();
            event.addListener(btn);
        }
    }

    /**
     * Runs before every draw and finds the injected button again by label, so layout changes from
     * tabs or resizing are followed.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        
        // Reposicionamento dinâmico das telas antes da renderização
        if (screen.getClass() == CreateWorldScreen.class) {
            net.minecraft.client.gui.components.AbstractWidget anchor = null;
            net.minecraft.client.gui.components.AbstractWidget myBtn = null;
            
            // Mapeia os botões visíveis da borda esquerda para baixo
            int maxY = -1;
            int activeLeftButtons = 0;
            
            // Scans every child widget once. It finds our button and, among the other widgets,
            // picks the anchor.
            for (net.minecraft.client.gui.components.events.GuiEventListener o : screen.children()) {
                if (o instanceof net.minecraft.client.gui.components.AbstractWidget btn) {
                    // Any widget whose text contains this substring counts as our button; if more
                    // than one matches, the last one wins.
                    if (btn.getMessage().getString().contains("Companion Settings")) {
                        myBtn = btn;
                        continue;
                    }
                    
                    // Counts only active widgets in the left third, below y 20 and above 40 pixels
                    // from the bottom. The lowest of them becomes the anchor.
                    if (btn.getX() < screen.width / 3 && btn.getY() > 20 && btn.getY() < screen.height - 40) {
                        if (btn.isActive()) {
                            activeLeftButtons++;
                            if (btn.getY() > maxY) {
                                maxY = btn.getY();
                                anchor = btn;
                            }
                        }
                    }
                }
            }
            
            if (myBtn != null) {
                // Se os botões originais (Nome do Mundo, Jogo, More World Options) estiverem visíveis (em torno de 3)
                if (activeLeftButtons >= 3) {
                    // Ativar e posicionar logo abaixo dos seus botões
                    myBtn.active = true;
                    if (anchor != null) {
                        myBtn.setX(anchor.getX());
                        // Placed 24 px below the anchor's bottom edge, with the anchor's width.
                        // Example: an anchor at y 100 with height 20 puts the button at y 144.
                        myBtn.setY(anchor.getY() + anchor.getHeight() + 24);
                        myBtn.setWidth(anchor.getWidth());
                    }
                } else {
                    // Se os botões principais estiverem sumidos (ex: aba Multiplayer ativa),
                    // mover para fora da tela e desativar para não atrapalhar cliques
                    myBtn.active = false;
                    // Moved far off-screen and made inactive, so it can't be seen or clicked on
                    // other tabs.
                    myBtn.setY(-9999);
                }
            }
        }
        else if (screen.getClass() == OptionsScreen.class) {
            net.minecraft.client.gui.components.AbstractWidget anchor = null;
            net.minecraft.client.gui.components.AbstractWidget myBtn = null;
            
            // Mapeia os botões visíveis da borda direita
            int minY = Integer.MAX_VALUE;
            // Looks for the topmost widget in the right half, between y 20 and the middle of the
            // screen.
            for (net.minecraft.client.gui.components.events.GuiEventListener o : screen.children()) {
                if (o instanceof net.minecraft.client.gui.components.AbstractWidget btn) {
                    if (btn.getMessage().getString().contains("Companion Settings")) {
                        myBtn = btn;
                        continue;
                    }
                    // Topmost button in the right half, above the middle of the screen
                    if (btn.getX() > screen.width / 2 && btn.getY() > 20 && btn.getY() < screen.height / 2) {
                        if (btn.getY() < minY) {
                            minY = btn.getY();
                            anchor = btn;
                        }
                    }
                }
            }
            
            if (anchor != null && myBtn != null) {
                myBtn.setX(anchor.getX());
                // Sits 24 px below the anchor's top. With a 20 px anchor that leaves a 4 px gap;
                // for example, an anchor at y 48 puts the button at y 72.
                myBtn.setY(anchor.getY() + 24);
                myBtn.setWidth(anchor.getWidth());
            }
        }
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Named villagers' name tags are hidden while CompanionScreen is open.
        if (Minecraft.getInstance().screen instanceof CompanionScreen) {
            if (event.getEntity() instanceof Villager companion && companion.hasCustomName()) {
                event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
            }
        }
    }

    /**
     * Draws the HUD parts that config turns on: avatar, name, health, armor and weapon, each
     * placed at its own configured position.
     */
    @SubscribeEvent
    public static void onRenderCompanionHUD(RenderGuiEvent.Post event) {
        // ocultar se a GUI estiver escondida (F1)
        if (Minecraft.getInstance().options.hideGui) return;
        
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        Villager companion = null;
        double closestDistance = Double.MAX_VALUE;
        // Picks the closest living named villager inside the player's box grown by 64. Squared
        // distance keeps the same order without a square root.
        for (Villager v : player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(64.0))) {
            if (v.hasCustomName() && v.isAlive()) {
                double distance = player.distanceToSqr(v);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    companion = v;
                }
            }
        }

        if (companion == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        
        // Load configurações da HUD
        CompanionHudConfig.load();
        CompanionHudConfig.initDefaultsIfNeeded(guiGraphics.guiWidth(), guiGraphics.guiHeight());

        Component originalNameTemp = companion.getCustomName();
        String nameStrTemp = originalNameTemp != null ? originalNameTemp.getString() : "Companion";
        // Plus 6 matches the width of the name box drawn below, so the bounds check uses the width
        // that box will really have.
        int textWidthEstimate = mc.font.width(nameStrTemp) + 6;
        CompanionHudConfig.enforceScreenBounds(guiGraphics.guiWidth(), guiGraphics.guiHeight(), textWidthEstimate);

        if (CompanionHudConfig.showAvatar) {
            // ====== 1. RENDER AVATAR ======
            int boxX = CompanionHudConfig.avatarX;
            int boxY = CompanionHudConfig.avatarY;

            int boxWidthAvatar = 32;
            int boxHeightAvatar = 32;

            PoseStack poseStack = guiGraphics.pose();
            poseStack.pushPose();
            // Z 250 lifts the avatar box and portrait above earlier HUD draws; the pop after the
            // style branch undoes it.
            poseStack.translate(0, 0, 250);
            
            // 32 by 32 translucent black backing; the 28 px portrait sits in it with a 2 px
            // margin.
            guiGraphics.fill(boxX, boxY, boxX + boxWidthAvatar, boxY + boxHeightAvatar, 0x66000000);
            
            int portraitSize = 28;
            int portraitX = boxX + 2;
            int portraitY = boxY + 2;
            
            // Style 1 draws the 3D model; any other value, including the 2 set by the 2d command,
            // draws the flat face.
            if (CompanionHudConfig.avatarStyle == 1) {
                // Rebuilt when missing or when the client level has changed, so it always belongs
                // to the current level.
                if (dummyCompanion == null || dummyCompanion.level() != mc.level) {
                    dummyCompanion = new Villager(EntityType.VILLAGER, mc.level);
                    dummyCompanion.getPersistentData().putBoolean("IsCompanion", true);
                }
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    // Each slot gets a copy, so the dummy never shares stack objects with the real
                    // villager.
                    dummyCompanion.setItemSlot(slot, companion.getItemBySlot(slot).copy());
                }
                
                int scissorLeft = portraitX;
                int scissorTop = portraitY;
                int scissorRight = portraitX + portraitSize;
                int scissorBottom = portraitY + portraitSize;
                
                // Flushing before the scissor keeps earlier batched draws from being clipped. The
                // flush before disableScissor makes sure the entity is clipped.
                guiGraphics.flush();
                guiGraphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);

                // The look target is 28 / 12.5 = 2.24 px from the portrait corner, so the model
                // faces toward the top-left of its box.
                float lookX = portraitX + (portraitSize / 12.5f);
                float lookY = portraitY + (portraitSize / 12.5f);
                
                // Name and name visibility of the real villager are saved here, cleared for the
                // draw, and put back right after it.
                boolean originalVisible = companion.isCustomNameVisible();
                Component originalName = companion.getCustomName();
                companion.setCustomName(null);
                companion.setCustomNameVisible(false);
                
                com.mojang.blaze3d.systems.RenderSystem.clear(256, Minecraft.ON_OSX);
                
                // The draw rectangle is 28 wide and 88 tall, at scale 45, but the scissor shows
                // only the top 28 by 28 square of it.
                net.minecraft.client.gui.screens.inventory.InventoryScreen.renderEntityInInventoryFollowsMouse(
                    guiGraphics,
                    portraitX, 
                    portraitY, 
                    portraitX + portraitSize, 
                    portraitY + 88,
                    45,
                    0.0F, 
                    lookX, 
                    lookY, 
                    dummyCompanion
                );
                
                companion.setCustomName(originalName);
                companion.setCustomNameVisible(originalVisible);
                
                guiGraphics.flush();
                guiGraphics.disableScissor();
            } else {
                // Flat face: the 8 by 8 region at (8,8) of a 64 by 64 skin, scaled 3.5 times to 28
                // px, fills the portrait exactly.
                ResourceLocation skinTex = CompanionSkinManager.getSkin(CompanionHudConfig.companionSkin);
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(portraitX, portraitY, 0);
                guiGraphics.pose().scale(3.5f, 3.5f, 1.0f);
                guiGraphics.blit(skinTex, 0, 0, 8.0f, 8.0f, 8, 8, 64, 64);
                guiGraphics.pose().popPose();
            }
            
            poseStack.popPose();
        }

        if (CompanionHudConfig.showName) {
            // ====== 2. RENDER MINI BOX COM NOME ======
            Component originalName = companion.getCustomName();
            // Falls back to "Companion" if the name is null between the check and this read.
            String nameStr = originalName != null ? originalName.getString() : "Companion";
            
            int boxX = CompanionHudConfig.nameX;
            int boxY = CompanionHudConfig.nameY;
            
            int textWidth = mc.font.width(nameStr);
            // Box 14 px tall, 3 px padding on each side of the text, drawn with a shadow.
            guiGraphics.fill(boxX, boxY, boxX + textWidth + 6, boxY + 14, 0x66000000);
            guiGraphics.drawString(mc.font, nameStr, boxX + 3, boxY + 3, 0xFFFFFF, true);
        }

        if (CompanionHudConfig.showHp) {
            // ====== 3. RENDER HP DISPLAY ======
            boolean isPoisoned = companion.hasEffect(net.minecraft.world.effect.MobEffects.POISON);
            // Wither is checked before poison in both health styles, so a villager with both
            // effects is drawn as withered.
            boolean isWithered = companion.hasEffect(net.minecraft.world.effect.MobEffects.WITHER);

            if (CompanionHudConfig.useRpgHealthBar) {
                // --- RPG HEALTH BAR RENDER ---
                int hpBoxX = CompanionHudConfig.hpX;
                int hpBoxY = CompanionHudConfig.hpY;
                int hpBoxW = 54;

                float maxHp = companion.getMaxHealth();
                // Current health is rounded up to a whole number, so the bar and the text never
                // show fractions.
                float currentHp = net.minecraft.util.Mth.ceil(companion.getHealth());
                float absorbHp = net.minecraft.util.Mth.ceil(ABSORPTION_MAP.getOrDefault(companion, 0f));

                // Interpolação de HP
                float targetHp = Math.min(currentHp, maxHp);
                // On first sight the smoothed value starts equal to the target, so nothing
                // animates in.
                float animHp = ANIMATED_HEALTH.getOrDefault(companion, targetHp);
                
                if (Math.abs(targetHp - animHp) > 0.05f) {
                    // Closes 10% of the gap each frame, then snaps once within 0.05. Example:
                    // target 10 from 20 goes 19, 18.1, 17.29 and so on.
                    animHp += (targetHp - animHp) * 0.1f; // Fator de suavização
                } else {
                    animHp = targetHp;
                }
                ANIMATED_HEALTH.put(companion, animHp);

                // Ratios are clamped at zero. The absorb ratio uses max health as its base, so 10
                // absorption on 20 max fills half the bar.
                float hpPercentage = Math.max(0, targetHp / maxHp);
                float animPercentage = Math.max(0, animHp / maxHp);
                float absorbPercentage = Math.max(0, absorbHp / maxHp);

                // Desenhar a barra de vida de forma compacta e na mesma linha
                int barWidth = 50;
                int barHeight = 6;
                int barX = hpBoxX + 2;
                // The bar starts 2 px in and 9 px down, leaving room for the small HP text above
                // it.
                int barY = hpBoxY + 9;

                // Fundo da barra (escuro)
                guiGraphics.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF000000); // Borda
                guiGraphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333); // Fundo

                // Calcular largura das barras
                int hpWidth = (int) (barWidth * hpPercentage);
                int animWidth = (int) (barWidth * animPercentage);
                int absorbWidth = (int) (barWidth * absorbPercentage);

                // Cores dinâmicas com base no estado (efeito)
                int hpColorMain = hpPercentage > 0.5f ? 0xFF22CC22 : (hpPercentage > 0.25f ? 0xFFEEEE22 : 0xFFCC2222);
                int hpColorAnim = animPercentage > 0.5f ? 0xFF22CC22 : (animPercentage > 0.25f ? 0xFFEEEE22 : 0xFFCC2222);
                
                // Sobrescrever cor caso tenha efeitos negativos (Veneno ou Atrofiamento)
                if (isWithered) {
                    hpColorMain = 0xFF444444; // Cinza escuro para Wither
                    hpColorAnim = 0xFF444444;
                } else if (isPoisoned) {
                    hpColorMain = 0xFF88CC22; // Verde pálido/verde limo para Veneno
                    hpColorAnim = 0xFF88CC22;
                }

                // 1. Desenhar barra base (cinza se vida está caindo ou cor principal)
                if (animHp > targetHp) {
                    guiGraphics.fill(barX, barY, barX + animWidth, barY + barHeight, 0xFFDDDDDD); // Cinza claro de "delay"
                    guiGraphics.fill(barX, barY, barX + hpWidth, barY + barHeight, hpColorMain);
                } else if (animHp < targetHp) {
                    guiGraphics.fill(barX, barY, barX + hpWidth, barY + barHeight, 0xFF66FF66); // Verde brilhante de recuperação
                    guiGraphics.fill(barX, barY, barX + animWidth, barY + barHeight, hpColorAnim); // Verde real recuperando
                } else {
                    // Skipping zero width avoids a fill with no area at zero health.
                    if (hpWidth > 0) {
                        guiGraphics.fill(barX, barY, barX + hpWidth, barY + barHeight, hpColorMain);
                    }
                }

                // 2. Desenhar barra de Escudo/Absorção em cima
                if (absorbWidth > 0) {
                    // Absorption covers the health bar from its left edge, with a 1 px highlight
                    // on its top row.
                    guiGraphics.fill(barX, barY, barX + absorbWidth, barY + barHeight, 0xFFFFAA00); // Laranja/Ouro
                    // Reflexo do escudo
                    guiGraphics.fill(barX, barY, barX + absorbWidth, barY + 1, 0xFFFFFF88);
                }

                // Desenhar o texto do HP puro (acima da barra, limpo)
                String infoText = (int) currentHp + (absorbHp > 0 ? " (+" + (int) absorbHp + ")" : "") + "/" + (int) maxHp;
                PoseStack poseStack = guiGraphics.pose();
                poseStack.pushPose();
                float fontScale = 0.65f;
                float scaledWidth = mc.font.width(infoText) * fontScale;
                // Centres the scaled text in the 54 px box: box x plus 27, minus half the scaled
                // text width.
                float tx = hpBoxX + (hpBoxW / 2.0f) - (scaledWidth / 2.0f);
                float ty = hpBoxY + 2.0f;
                
                poseStack.translate(tx, ty, 0);
                poseStack.scale(fontScale, fontScale, 1.0f);
                // Drawn at 0,0 because the translate and scale already place it.
                guiGraphics.drawString(mc.font, infoText, 0, 0, 0xFFFFFF, true);
                poseStack.popPose();

            } else {
                // --- VANILLA HEARTS RENDER ---
                int hpBoxX = CompanionHudConfig.hpX;
                int hpBoxY = CompanionHudConfig.hpY;

                int maxHealth = net.minecraft.util.Mth.ceil(companion.getMaxHealth());
                int currentHealth = net.minecraft.util.Mth.ceil(companion.getHealth());
                int absorption = net.minecraft.util.Mth.ceil(ABSORPTION_MAP.getOrDefault(companion, 0.0f));

                // One heart per two points, rounded up. Example: max 20 gives 10 base hearts;
                // absorption 5 gives 3 more.
                int heartsBaseCount = net.minecraft.util.Mth.ceil(maxHealth / 2.0f);
                int heartsAbsorbCount = net.minecraft.util.Mth.ceil(absorption / 2.0f);
                int totalHeartsCount = heartsBaseCount + heartsAbsorbCount;

                int baseHeartX = hpBoxX + 3;
                int baseHeartY = hpBoxY + 10;

                // Blinking sprites are used while hurtTime is above zero.
                boolean isBlinking = companion.hurtTime > 0;

                ResourceLocation CONTAINER = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/container_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/container");
                ResourceLocation FULL;
                ResourceLocation HALF;

                if (isWithered) {
                    FULL = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/withered_full_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/withered_full");
                    HALF = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/withered_half_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/withered_half");
                } else if (isPoisoned) {
                    FULL = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/poisoned_full_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/poisoned_full");
                    HALF = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/poisoned_half_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/poisoned_half");
                } else {
                    FULL = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/full_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/full");
                    HALF = isBlinking ? ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/half_blinking") : ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/half");
                }

                ResourceLocation ABSORBING_FULL = ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/absorbing_full");
                ResourceLocation ABSORBING_HALF = ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/absorbing_half");

                int ticks = player.tickCount;
                java.util.Random rand = new java.util.Random();
                // Seeded with the tick count, so the shake offsets are the same on every frame
                // within a tick and change only when the tick advances.
                rand.setSeed(ticks * 312871L);

                // Track healing to trigger the regen bounce
                float currentHp = companion.getHealth();
                // With no stored value, the default is the current health, so the first frame
                // never counts as a heal.
                Float lastHp = LAST_HEALTH.getOrDefault(companion, currentHp);
                if (currentHp > lastHp) {
                    HEAL_TIMERS.put(companion, System.currentTimeMillis());
                }
                LAST_HEALTH.put(companion, currentHp);

                boolean hasRegen = companion.hasEffect(net.minecraft.world.effect.MobEffects.REGENERATION);
                Long lastHeal = HEAL_TIMERS.get(companion);
                // A heal seen in the last 2500 ms triggers the bounce even without the
                // regeneration effect.
                boolean justHealed = lastHeal != null && (System.currentTimeMillis() - lastHeal < 2500);

                int regenIndex = -1;
                if (hasRegen || justHealed) {
                    // Cycles from 0 to maxHealth + 4 with the tick. A heart lifts when either of
                    // its half-points, 2i or 2i+1, equals this index. Example: max 20 gives a
                    // 25-tick cycle, and at tick 7 heart 3 is lifted.
                    regenIndex = ticks % (maxHealth + 5);
                }

                for (int i = 0; i < totalHeartsCount; i++) {
                    // Ten hearts per row, with each new row 10 px higher. Example: heart 12 is
                    // column 2, row 1, so x + 16 and y − 10.
                    int col = i % 10;
                    int row = i / 10;

                    int heartX = baseHeartX + col * 8;
                    int heartY = baseHeartY - row * 10;

                    // Vanilla critically low shake: Jitters if health total (hp + absorb) <= 4 points
                    if (currentHealth + absorption <= 4) {
                        heartY += rand.nextInt(2);
                    }

                    // Vanilla Regen bounce jump (on double wave index)
                    if (i * 2 == regenIndex || i * 2 + 1 == regenIndex) {
                        heartY -= 2;
                    }

                    // Draw heart container
                    guiGraphics.blitSprite(CONTAINER, heartX, heartY, 9, 9);

                    if (i < heartsBaseCount) {
                        // Draw base health portion
                        int thisHealth = currentHealth - (i * 2);
                        if (thisHealth >= 2) {
                            guiGraphics.blitSprite(FULL, heartX, heartY, 9, 9);
                        } else if (thisHealth == 1) {
                            guiGraphics.blitSprite(HALF, heartX, heartY, 9, 9);
                        }
                    } else {
                        // Draw absorption portion (at the end of row)
                        int absIndex = i - heartsBaseCount;
                        // Absorption hearts follow the base hearts and use their own count, so
                        // they fill from full to half just like health does.
                        int thisAbs = absorption - (absIndex * 2);
                        if (thisAbs >= 2) {
                            guiGraphics.blitSprite(ABSORBING_FULL, heartX, heartY, 9, 9);
                        } else if (thisAbs == 1) {
                            guiGraphics.blitSprite(ABSORBING_HALF, heartX, heartY, 9, 9);
                        }
                    }
                }
            }
        }

        if (CompanionHudConfig.showArmor) {
            // ====== 4. RENDER ARMADURA ======
            int armorBoxWidth = 76;
            // Four 18 px slots starting 3 px in; the last one ends at 3 + 54 + 16 = 73, inside the
            // 76 px box.
            int armorBoxHeight = 22;
            int armorX = CompanionHudConfig.armorX;
            int armorY = CompanionHudConfig.armorY;

            guiGraphics.fill(armorX, armorY, armorX + armorBoxWidth, armorY + armorBoxHeight, 0x66000000);

            ItemStack head = companion.getItemBySlot(EquipmentSlot.HEAD);
            ItemStack chest = companion.getItemBySlot(EquipmentSlot.CHEST);
            ItemStack legs = companion.getItemBySlot(EquipmentSlot.LEGS);
            ItemStack feet = companion.getItemBySlot(EquipmentSlot.FEET);
            // Slot order across the box: head, chest, legs, feet.
            ItemStack[] armors = {head, chest, legs, feet};

            for (int i = 0; i < 4; i++) {
                int slotX = armorX + i * 18 + 3;
                int slotY = armorY + 3;
                if (!armors[i].isEmpty()) {
                    guiGraphics.renderItem(companion, armors[i], slotX, slotY, 0);
                    guiGraphics.renderItemDecorations(mc.font, armors[i], slotX, slotY);
                } else {
                    // A faint square marks an empty armor slot.
                    guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, 0x22FFFFFF);
                }
            }
        }

        if (CompanionHudConfig.showWeapon) {
            // ====== 5. RENDER ARMA & FLECHAS ======
            int weaponBoxWidth = 40;
            int weaponBoxHeight = 22;
            int weaponX = CompanionHudConfig.weaponX;
            int weaponY = CompanionHudConfig.weaponY;

            guiGraphics.fill(weaponX, weaponY, weaponX + weaponBoxWidth, weaponY + weaponBoxHeight, 0x66000000);

            ItemStack weapon = companion.getMainHandItem();
            ItemStack arrow = companion.getOffhandItem();

            // Only the five weapon kinds show in the weapon slot, and only ARROWS-tagged stacks in
            // the arrow slot; anything else shows as empty.
            if (!isCustomWeapon(weapon.getItem())) {
                weapon = ItemStack.EMPTY;
            }
            if (!arrow.is(net.minecraft.tags.ItemTags.ARROWS)) {
                arrow = ItemStack.EMPTY;
            }

            // Desenhar Arma
            int weaponSlotX = weaponX + 3;
            int slotY = weaponY + 3;
            if (!weapon.isEmpty()) {
                guiGraphics.renderItem(companion, weapon, weaponSlotX, slotY, 0);
                guiGraphics.pose().pushPose();
                // Decorations are lifted to z 200, so counts and durability draw over the item
                // model.
                guiGraphics.pose().translate(0.0, 0.0, 200.0);
                guiGraphics.renderItemDecorations(mc.font, weapon, weaponSlotX, slotY);
                guiGraphics.pose().popPose();
            } else {
                guiGraphics.fill(weaponSlotX, slotY, weaponSlotX + 16, slotY + 16, 0x22FFFFFF);
            }

            // Desenhar Flechas
            int arrowSlotX = weaponX + 18 + 3;
            if (!arrow.isEmpty()) {
                guiGraphics.renderItem(companion, arrow, arrowSlotX, slotY, 0);
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(0.0, 0.0, 200.0);
                guiGraphics.renderItemDecorations(mc.font, arrow, arrowSlotX, slotY);
                guiGraphics.pose().popPose();
            } else {
                guiGraphics.fill(arrowSlotX, slotY, arrowSlotX + 16, slotY + 16, 0x22FFFFFF);
            }
        }
    }

    @SubscribeEvent
    public static void onClientCommandRegister(net.neoforged.neoforge.client.event.RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            net.minecraft.commands.Commands.literal("companion_hud")
                .then(net.minecraft.commands.Commands.literal("hp")
                        .executes(context -> {
                            // Each toggle flips the style, saves at once, and reports the new mode
                            // in chat.
                            CompanionHudConfig.useRpgHealthBar = !CompanionHudConfig.useRpgHealthBar;
                            CompanionHudConfig.save();
                            String modeStr = CompanionHudConfig.useRpgHealthBar ? "RPG Health Bar" : "Vanilla Hearts";
                            context.getSource().sendSystemMessage(Component.literal("§e[Companion] §fHealth bar style changed to: §a" + modeStr));
                            return 1;
                        })
                )
                .then(net.minecraft.commands.Commands.literal("edit")
                        .executes(context -> {
                            Minecraft mc = Minecraft.getInstance();
                            // Queued on the client thread instead of running inside command
                            // handling. It closes the current screen first, then opens the edit
                            // screen with a null parent.
                            mc.tell(() -> {
                                mc.setScreen(null);
                                mc.setScreen(new com.fendatec.client.CompanionHudEditScreen(null));
                            });
                            return 1;
                        })
                )
                .then(
                    net.minecraft.commands.Commands.literal("avatar")
                        .then(net.minecraft.commands.Commands.literal("2.5d")
                                .executes(context -> {
                                    // Styles 1 and 2 are the only values the commands set; the HUD
                                    // draws the 3D model only for 1.
                                    CompanionHudConfig.avatarStyle = 1;
                                    CompanionHudConfig.save();
                                    context.getSource().sendSystemMessage(Component.literal("§e[Companion] §fAvatar style changed to: §a2.5D Portrait"));
                                    return 1;
                                })
                        )
                        .then(net.minecraft.commands.Commands.literal("2d")
                                .executes(context -> {
                                    CompanionHudConfig.avatarStyle = 2;
                                    CompanionHudConfig.save();
                                    context.getSource().sendSystemMessage(Component.literal("§e[Companion] §fAvatar style changed to: §a2D Face"));
                                    return 1;
                                })
                        )
                )
        );

        event.getDispatcher().register(
            net.minecraft.commands.Commands.literal("companion")
                .then(
                    net.minecraft.commands.Commands.literal("ghost")
                        .then(net.minecraft.commands.Commands.literal("on")
                                .executes(context -> {
                                    // Sets and saves the ghost flag; the chat message is the only
                                    // feedback given here.
                                    CompanionHudConfig.enableGhost = true;
                                    CompanionHudConfig.save();
                                    context.getSource().sendSystemMessage(Component.literal("§a[Companion] Ghost Hologram ENABLED! The effect will be visible on the companion next time it is on the respawn queue."));
                                    return 1;
                                })
                        )
                        .then(net.minecraft.commands.Commands.literal("off")
                                .executes(context -> {
                                    CompanionHudConfig.enableGhost = false;
                                    CompanionHudConfig.save();
                                    context.getSource().sendSystemMessage(Component.literal("§c[Companion] Ghost Hologram DISABLED!"));
                                    return 1;
                                })
                        )
                )
        );
    }

    @SubscribeEvent
    public static void onClientLogout(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        // On logout the skin cache is cleared and the dummy is dropped, so the next world creates
        // a new one.
        CompanionSkinManager.clearCache();
        dummyCompanion = null;
    }
}
