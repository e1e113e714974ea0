// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /**
     * Fixed false here, while Minecraft sets it from the running operating system.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    public double mouseX, mouseY;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    private final List<Runnable> tasks = new ArrayList<>();

    /**
     * Creates the client on the first call; Minecraft's getInstance only returns the instance made
     * at startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public MobEffectTextureManager getMobEffectTextures() { return mobEffectTextures; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public void tell(Runnable task) { tasks.add(task); }

    /**
     * A null screen stays null here; Minecraft swaps in the title screen when no world is loaded.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        List<Runnable> run = List.copyOf(tasks);
        tasks.clear();
        run.forEach(Runnable::run);
        if (player != null) player.tick();
        if (screen != null) screen.tick();
    }

    public GuiGraphics renderFrame(float partialTick) {
        GuiGraphics g = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null && level != null) {
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(64))) {
                if (!e.getUUID().equals(player.getUUID())) entityRenderDispatcher.render(e, e.getX() - player.getX(), e.getY() - player.getEyeY(), e.getZ() - player.getZ(), partialTick, new PoseStack(), g.bufferSource(), 0xF000F0);
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen)).isCanceled()) screen.render(g, (int) mouseX, (int) mouseY, partialTick);
        return g;
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
    }
}
