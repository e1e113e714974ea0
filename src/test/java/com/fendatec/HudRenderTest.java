/*
 * Checks the companion HUD and the rendering around it by driving a test client and reading the
 * draw log that frame() returns, a list of text lines such as "fill 10,10 32x32". Each test boots
 * through the inherited join or TestHost.boot with the LAYOUT JSON. It then moves entities, flips
 * static CompanionHudConfig fields or runs /companion_hud commands, and matches line prefixes and
 * substrings. The helpers hearts, rows, world, emote and preview cut the log down to one element.
 * The config fields are static and keep their values from one test to the next, so start reloads
 * the file and leave restores the GUI state.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.fendatec.client.ClientModEvents;
import com.fendatec.client.CompanionHudConfig;
import com.fendatec.client.CompanionScreen;
import com.fendatec.client.CompanionSettingsScreen;
import com.fendatec.client.CompanionSkinScreen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudRenderTest extends TestHost {
    /**
     * The trailing %s lets a test append keys before the closing brace, so start(",
     * \"companionSkin\": \"ninja\"") yields ...\"weaponY\": 10, \"companionSkin\": \"ninja\"}.
     * Positions are given against a 427x240 base screen.
     */
    private static final String LAYOUT = "{\"isCustomLayout\": true, \"baseScreenWidth\": 427, \"baseScreenHeight\": 240, \"avatarX\": 10, \"avatarY\": 10,"
            + " \"nameX\": 50, \"nameY\": 10, \"hpX\": 50, \"hpY\": 30, \"armorX\": 200, \"armorY\": 10, \"weaponX\": 300, \"weaponY\": 10%s}";
    /**
     * Expected draw-line prefixes for the layout above, a little inside each configured corner:
     * the name set at 50,10 is expected as text at 53,13, and the first heart container at 53,40
     * for hp at 50,30. NINJA is the texture path expected for a skin file named ninja, made of the
     * prefix plus the string's hashCode in hex.
     */
    private static final String AVATAR = "fill 10,10 32x32", NAME = "text 53,13 ffffff ", HEARTS = "sprite minecraft:hud/heart/container 53,40",
            ARMOR = "fill 200,10 76x22", WEAPON = "fill 300,10 40x22", NINJA = "skin_ninja_" + Integer.toHexString("ninja".hashCode());

    /**
     * Boots a client with the layout plus the extra keys, and renders one frame before the caller
     * makes its own assertions.
     */
    private void start(String extra) throws Exception {
        CompanionHudConfig.isInitialized = false; // a fresh client reads the config file again
        join(String.format(LAYOUT, extra));
        frame();
    }

    /**
     * Runs after every test because some tests hide the GUI or leave a screen open. The skin
     * screen test boots without joining, so logout is only called while a player exists.
     */
    @AfterEach
    void leave() {
        host.mc.options.hideGui = false;
        host.mc.setScreen(null);
        if (host.mc.player != null) host.logout();
    }

    /**
     * Spawns a villager on the server dx blocks along X from the player. A null name leaves it
     * unnamed, and the HUD test relies on that.
     */
    private Villager villager(String name, double dx) {
        Villager v = EntityType.VILLAGER.create(player.serverLevel());
        v.moveTo(player.getX() + dx, player.getY(), player.getZ(), 0, 0);
        if (name != null) v.setCustomName(Component.literal(name));
        player.serverLevel().addFreshEntity(v);
        return v;
    }

    /**
     * Counts the lines that contain part anywhere, for elements that may be drawn more than once.
     */
    private static long count(List<String> lines, String part) { return lines.stream().filter(l -> l.contains(part)).count(); }

    /**
     * True if any line starts with prefix. The constants above are prefixes because the lines go
     * on with more fields, such as the name after the colour.
     */
    private static boolean has(List<String> lines, String prefix) { return lines.stream().anyMatch(l -> l.startsWith(prefix)); }

    @Test
    void hudShowsTheNearestLivingNamedVillagerAtTheConfiguredPlaces() throws Exception {
        start("");
        // With the companion 3 blocks away and nothing nearer, every HUD element shows the
        // companion.
        companion.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
        List<String> f = frame();
        for (String part : new String[] {AVATAR, NAME + name, HEARTS, ARMOR, WEAPON}) assertTrue(has(f, part), part + " in " + f);

        // The unnamed villager at 1 block is nearer than Zed at 2, yet Zed is shown, so unnamed
        // villagers are skipped. Zed at 2 still beats the companion at 3.
        villager(null, 1);
        Villager zed = villager("Zed", 2);
        assertTrue(has(frame(), NAME + "Zed"));
        // A dead Zed no longer counts, and the HUD falls back to the companion.
        zed.setHealth(0);
        assertTrue(has(frame(), NAME + name));

        // Each show flag removes only its own element; the two rounds turn the flags off in
        // complementary groups.
        CompanionHudConfig.showAvatar = CompanionHudConfig.showHp = CompanionHudConfig.showWeapon = false;
        f = frame();
        assertTrue(has(f, NAME) && has(f, ARMOR) && !has(f, AVATAR) && !has(f, HEARTS) && !has(f, WEAPON), f::toString);
        CompanionHudConfig.showName = CompanionHudConfig.showArmor = false;
        CompanionHudConfig.showAvatar = CompanionHudConfig.showHp = CompanionHudConfig.showWeapon = true;
        f = frame();
        assertTrue(!has(f, NAME) && !has(f, ARMOR) && has(f, AVATAR) && has(f, HEARTS) && has(f, WEAPON), f::toString);

        // With hideGui only world geometry remains, so every line is a vertex line.
        host.mc.options.hideGui = true;
        assertTrue(frame().stream().allMatch(l -> l.startsWith("vertex")));
        host.mc.options.hideGui = false;
        // At 100 blocks there is no target and the frame is empty. syncClient passes the new
        // position to the client before the frame is drawn.
        player.teleportTo(player.getX() + 100, player.getY(), player.getZ());
        host.syncClient();
        assertTrue(frame().isEmpty());
    }

    @Test
    void avatarIsThePortraitVillagerInTheCompanionsGearOrTheSkinsFace() throws Exception {
        start("");
        companion.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        List<String> f = frame();
        // The 3D portrait is clipped to 12,12 28x28, two pixels inside the 32x32 avatar box at
        // 10,10, and the portrait is whatever is drawn between the scissor line and scissor off.
        // If the scissor line is missing, indexOf returns -1 and subList throws.
        int from = f.indexOf("scissor 12,12 28x28");
        List<String> portrait = f.subList(from, f.indexOf("scissor off"));
        assertTrue(has(portrait, "vertex entity_cutout_no_cull[minecraft:textures/entity/villager/villager.png]"), f::toString);
        assertTrue(has(portrait, "vertex item GROUND 1 minecraft:iron_sword"), portrait::toString);
        // The portrait is drawn from a separate client-side dummy that carries the companion's
        // equipment, here the helmet.
        assertEquals(Items.IRON_HELMET, ClientModEvents.dummyCompanion.getItemBySlot(EquipmentSlot.HEAD).getItem());

        // The 2d style replaces the clipped model with a flat blit of the villager texture in the
        // same 28x28 box.
        host.command("/companion_hud avatar 2d");
        f = frame();
        assertTrue(f.contains("blit minecraft:textures/entity/villager/villager.png 12,12 28x28") && !has(f, "scissor"), f::toString);
    }

    /**
     * Keeps the heart sprite lines and drops their first 27 characters, the length of "sprite
     * minecraft:hud/heart/". So "sprite minecraft:hud/heart/container 53,40 9x9" becomes
     * "container 53,40 9x9".
     */
    private static List<String> hearts(List<String> f) { return f.stream().filter(l -> l.startsWith("sprite minecraft:hud/heart/")).map(l -> l.substring(27)).toList(); }

    /**
     * Collects the y values of heart containers: "container 53,40 9x9" splits on spaces and commas
     * into container, 53, 40 and 9x9, and index 2 is 40. One value means one flat row; more mean
     * some hearts are raised or shifted.
     */
    private static Set<String> rows(List<String> f) {
        Set<String> ys = new HashSet<>();
        for (String h : hearts(f)) if (h.startsWith("container ")) ys.add(h.split("[ ,]")[2]);
        return ys;
    }

    @Test
    void healthShowsAsVanillaHeartsOrAsTheRpgBar() throws Exception {
        start("");
        // Health 15 of 20 plus absorption 4 needs 10 containers for health and 2 for absorption,
        // 12 in all. Health hearts run from x 53 in steps of 8 on y 40, so the seventh full heart
        // is at 101 and the half heart at 109. Absorption hearts sit one row up, at y 30.
        companion.setHealth(15);
        companion.setAbsorptionAmount(4);
        host.tick(10);
        List<String> h = hearts(frame());
        assertEquals(12, h.stream().filter(s -> s.startsWith("container ")).count(), h::toString);
        assertTrue(h.containsAll(List.of("full 53,40 9x9", "full 101,40 9x9", "half 109,40 9x9", "absorbing_full 53,30 9x9", "absorbing_full 61,30 9x9")), h::toString);
        // Besides the containers there are 7 full, 1 half and 2 absorbing hearts, 10 sprites.
        assertEquals(10, h.size() - 12, h::toString);

        // Right after a hit, the blinking variants replace the plain sprites.
        companion.hurt(companion.damageSources().generic(), 1);
        h = hearts(frame());
        assertTrue(h.contains("container_blinking 53,40 9x9") && h.contains("full_blinking 53,40 9x9") && !h.contains("full 53,40 9x9"), h::toString);

        // Wither swaps in the withered sprites, which here still blink from the hit.
        companion.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 0));
        assertTrue(hearts(frame()).contains("withered_full_blinking 53,40 9x9"));
        companion.removeEffect(MobEffects.WITHER);

        companion.setAbsorptionAmount(0);
        companion.setHealth(5);
        host.tick(10);
        assertEquals(Set.of("40"), rows(frame()));
        // Regeneration raises single containers to y 38. Over eight ticks more than one distinct
        // raised container must appear, so the lift moves along the row.
        companion.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 0));
        Set<String> lifted = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            host.tick(1);
            for (String c : hearts(host.lastFrame.drawn)) if (c.startsWith("container ") && c.contains(",38 ")) lifted.add(c);
        }
        assertTrue(lifted.size() > 1, lifted::toString);
        companion.removeEffect(MobEffects.REGENERATION);
        // At 4 health the hearts jitter: rows 40 and 41 both appear, and the sprite list changes
        // from one tick to the next.
        companion.setHealth(4);
        List<String> shaken = hearts(frame());
        assertEquals(Set.of("40", "41"), rows(host.lastFrame.drawn));
        host.tick(1);
        assertNotEquals(shaken, hearts(frame()));
        // Raising health to 10 must lift some container to y 38 within 25 ticks.
        companion.setHealth(10);
        boolean bounced = false;
        for (int i = 0; i < 25; i++) {
            host.tick(1);
            bounced |= rows(host.lastFrame.drawn).contains("38");
        }
        assertTrue(bounced);

        // The hp command switches to a bar at 52,39 that is 50 pixels wide for 20 health. 15.5
        // health is shown as 16, which fills 40 pixels in ff22cc22, and 4 absorption fills 10
        // pixels in ffffaa00 from the same origin. The text reads 16 (+4)/20.
        host.command("/companion_hud hp");
        companion.setHealth(15.5F);
        companion.setAbsorptionAmount(4);
        host.tick(10);
        List<String> f = frame();
        assertTrue(f.contains("fill 52,39 40x6 ff22cc22") && f.contains("fill 52,39 10x6 ffffaa00") && has(f, "text ") && f.stream().anyMatch(l -> l.endsWith(" ffffff 16 (+4)/20")), f::toString);
        // At 8 health the bar is 20 pixels in ffeeee22. A ffdddddd bar starts at 38, 2 less than
        // the earlier 40, and shrinks to 36 on the next frame.
        companion.setHealth(8);
        f = frame();
        assertTrue(f.contains("fill 52,39 38x6 ffdddddd") && f.contains("fill 52,39 20x6 ffeeee22"), f::toString);
        assertTrue(frame().contains("fill 52,39 36x6 ffdddddd"));
        // At 4 health the 10-pixel bar is ffcc2222; wither and poison each replace that colour
        // with their own.
        companion.setHealth(4);
        assertTrue(frame().contains("fill 52,39 10x6 ffcc2222"));
        companion.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 0));
        assertTrue(frame().contains("fill 52,39 10x6 ff444444"));
        companion.removeEffect(MobEffects.WITHER);
        companion.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
        assertTrue(frame().contains("fill 52,39 10x6 ff88cc22"));
    }

    @Test
    void armorShowsEachPieceAndTheWeaponSlotOnlyMountedWeaponsAndArrows() throws Exception {
        start("");
        companion.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        companion.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        companion.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW, 16));
        // Armour pieces are drawn in 18-pixel steps from x 203 (head, chest, legs, feet), and
        // empty pieces show as a translucent 16x16 fill. The weapon area shows the main hand at
        // 303 and the arrows at 321, with their count as text.
        List<String> f = frame();
        assertTrue(f.containsAll(List.of("item 203,13 16x16 1 minecraft:iron_helmet", "fill 221,13 16x16 22ffffff", "fill 239,13 16x16 22ffffff",
                "item 257,13 16x16 1 minecraft:iron_boots", "item 303,13 16x16 1 minecraft:bow", "item 321,13 16x16 16 minecraft:arrow", "text 326,22 ffffff 16")), f::toString);

        // A stick and bread are not shown; both weapon slots fall back to empty fills.
        companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        companion.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.BREAD));
        f = frame();
        assertTrue(f.containsAll(List.of("fill 303,13 16x16 22ffffff", "fill 321,13 16x16 22ffffff")) && !has(f, "item 303") && !has(f, "item 321"), f::toString);
    }

    /**
     * Returns the leading run of vertex lines, the world geometry drawn before any HUD line, so
     * HUD portraits and items are not counted.
     */
    private List<String> world() {
        List<String> f = frame();
        int i = 0;
        while (i < f.size() && f.get(i).startsWith("vertex")) i++;
        return f.subList(0, i);
    }

    @Test
    void aNamedVillagersWeaponIsWornOnItsBackInsteadOfHeld() throws Exception {
        start("");
        companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        companion.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW, 16));
        // The unnamed villager at 5 blocks holds its sword normally, which is the one GROUND
        // sword. The companion's sword is the single FIXED one worn on its back, and its arrows
        // are not drawn, while both items stay in their slots.
        villager(null, 5).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        List<String> w = world();
        assertEquals(1, count(w, "item GROUND 1 minecraft:iron_sword"), w::toString);
        assertEquals(0, count(w, "minecraft:arrow"));
        assertEquals(1, count(w, "item FIXED 1 minecraft:iron_sword"));
        assertEquals(Items.IRON_SWORD, companion.getMainHandItem().getItem());
        assertEquals(16, companion.getOffhandItem().getCount());

        Set<String> poses = new HashSet<>();
        // Each of the four weapons must still produce a FIXED item line, or orElseThrow fails. The
        // fifth space-separated field of those lines must differ across all four.
        for (Item weapon : new Item[] {Items.IRON_SWORD, Items.IRON_AXE, Items.BOW, Items.CROSSBOW}) {
            companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
            poses.add(world().stream().filter(l -> l.contains("item FIXED")).findFirst().orElseThrow().split(" ")[4]);
        }
        assertEquals(4, poses.size(), poses::toString);
        // A stick is not worn on the back; it is drawn in the hand, and no FIXED item remains.
        companion.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        w = world();
        assertEquals(1, count(w, "item GROUND 1 minecraft:stick"));
        assertEquals(0, count(w, "item FIXED"));
    }

    /**
     * World vertex lines that use the angry emote texture; one quad gives four lines.
     */
    private List<String> emote() { return world().stream().filter(l -> l.contains("anime_angry_animated")).toList(); }

    @Test
    void anAngryEmoteStepsThroughItsFramesForSevenSecondsAfterAHit() throws Exception {
        start("");
        assertTrue(emote().isEmpty());
        companion.hurt(companion.damageSources().generic(), 1);
        List<String> first = emote();
        assertEquals(4, first.size(), first::toString);
        // Each vertex line ends with " uv u,v", and the first two vertices give the top and bottom
        // v of the quad.
        String top = first.get(0).split(" uv ")[1], bottom = first.get(1).split(" uv ")[1];
        float v = Float.parseFloat(top.split(",")[1]);
        // The quad spans 1/14 of the texture height and starts on a multiple of 1/14, so it shows
        // one of fourteen stacked frames.
        assertEquals(v + 1 / 14F, Float.parseFloat(bottom.split(",")[1]), 0.002);
        assertEquals(Math.round(v * 14), v * 14, 0.02);
        // Frames advance on wall-clock time, so 60 ms later a different frame shows without any
        // tick.
        Thread.sleep(60);
        assertNotEquals(top, emote().get(0).split(" uv ")[1]);

        // After ten ticks hurtTime is back to 0, yet the emote is still drawn 6 seconds after the
        // hit and is gone at 7.1 seconds. Its duration is therefore timed from the hit, not from
        // hurtTime.
        host.tick(10);
        assertEquals(0, companion.hurtTime);
        Thread.sleep(6000);
        assertEquals(4, emote().size());
        Thread.sleep(1100);
        assertTrue(emote().isEmpty());
    }

    @Test
    void namedVillagersTagsHideWhileTheCompanionScreenIsOpen() throws Exception {
        start("");
        // A companion without a profession opens CompanionScreen on right-click; with a profession
        // it opens trading, as InventoryTest shows.
        companion.setVillagerData(companion.getVillagerData().setProfession(net.minecraft.world.entity.npc.VillagerProfession.NONE));
        villager("Zed", 3);
        villager(null, 4);
        // Two tags are drawn, for the companion and for Zed; the unnamed villager adds none.
        assertEquals(2, count(world(), "name_tag "));
        player.interactOn(companion, InteractionHand.MAIN_HAND);
        assertTrue(host.mc.screen instanceof CompanionScreen);
        assertEquals(0, count(world(), "name_tag "));
        host.mc.setScreen(null);
        assertEquals(2, count(world(), "name_tag "));
    }

    private Path skins() { return dir.resolve("config/companion_skins"); }

    /**
     * Writes a blank 64x64 ARGB PNG into the skin folder, creating the folder first.
     */
    private void png(String name) throws Exception {
        Files.createDirectories(skins());
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", skins().resolve(name + ".png").toFile());
    }

    /**
     * Clicks one pixel inside the first widget whose label contains the given text, and fails the
     * test if none matches.
     */
    private void click(String label) {
        for (var c : host.mc.screen.children()) {
            if (c instanceof AbstractWidget w && w.getMessage().getString().contains(label)) {
                host.mc.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no widget " + label);
    }

    /**
     * Finds the first text line that ends in a space and the skin name, e.g. "text x,y colour
     * ninja". Null means the skin is not listed.
     */
    private String row(List<String> f, String skin) { return f.stream().filter(l -> l.startsWith("text ") && l.endsWith(" " + skin)).findFirst().orElse(null); }

    /**
     * Entity model vertex lines; a villager model gives five of them, as the skin rendering test
     * counts.
     */
    private List<String> preview(List<String> f) { return f.stream().filter(l -> l.startsWith("vertex entity_cutout_no_cull")).toList(); }

    private static String config(Path dir) throws Exception { return Files.readString(dir.resolve("config/companion_hud.json")); }

    @Test
    void skinScreenListsPreviewsAppliesDeletesReloadsAndOpensTheFolder() throws Exception {
        // Boots without joining a world, so the screens run with no player.
        CompanionHudConfig.isInitialized = false;
        host = TestHost.boot(dir, String.format(LAYOUT, ""));
        host.mc.setScreen(new CompanionSettingsScreen(null));
        // The skin button on the settings screen opens the skin screen, and the skin folder exists
        // from then on.
        click("Companion Skin");
        CompanionSkinScreen screen = (CompanionSkinScreen) host.mc.screen;
        assertTrue(Files.isDirectory(skins()));
        List<String> f = frame();
        assertTrue(row(f, "default") != null && f.contains("blit minecraft:textures/entity/villager/villager.png 231,44 32x32"), f::toString);

        // Adds a valid skin, a file that is not an image, and a valid skin with an upper-case
        // extension.
        png("ninja");
        Files.writeString(skins().resolve("broken.png"), "not an image");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", skins().resolve("Moon.PNG").toFile());
        click("Reload");
        f = frame();
        // After Reload the broken file is still listed. Only ninja gets its own texture, and the
        // vanilla texture is blitted twice.
        assertTrue(row(f, "ninja") != null && row(f, "broken") != null, f::toString);
        assertEquals(1, count(f, "blit fendatec:skin_ninja"));
        assertEquals(2, count(f, "blit minecraft:textures/entity/villager/villager.png"));

        // Splitting the row line on spaces and commas puts x at index 1 and y at index 2, and the
        // row is clicked there.
        String[] at = row(f, "ninja").split("[ ,]");
        screen.mouseClicked(Integer.parseInt(at[1]), Integer.parseInt(at[2]), 0);
        f = frame();
        // Selecting ninja shows a five-part model preview in the ninja texture, with a Preview
        // label.
        assertTrue(preview(f).stream().allMatch(l -> l.contains("[fendatec:" + NINJA + "]")) && preview(f).size() == 5 && row(f, "Preview: ninja") != null, f::toString);
        // Part 2 moves between frames while the head, part 0, stays put. Dragging 100 pixels down
        // over the preview then changes the head.
        String arms = preview(f).get(2), head = preview(f).get(0);
        assertNotEquals(arms, preview(frame()).get(2));
        assertEquals(head, preview(frame()).get(0));
        screen.mouseClicked(60, 30, 0);
        screen.mouseDragged(60, 130, 0, 0, 100);
        screen.mouseReleased(60, 130, 0);
        assertNotEquals(head, preview(frame()).get(0));

        // Apply saves the choice to companion_hud.json.
        click("Apply");
        assertTrue(config(dir).contains("\"companionSkin\": \"ninja\""));
        host.mc.tick();
        // Deleting the applied skin removes its file, resets the config to default and shows the
        // default preview. After the next tick the Del button is inactive.
        click("Del");
        assertFalse(Files.exists(skins().resolve("ninja.png")));
        assertTrue(config(dir).contains("\"companionSkin\": \"default\""));
        f = frame();
        assertTrue(row(f, "ninja") == null && row(f, "Preview: default") != null, f::toString);
        host.mc.tick();
        assertFalse(((AbstractWidget) host.mc.screen.children().stream().filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().contains("Del")).findFirst().orElseThrow()).isActive());

        // The Moon skin's texture name is lower case, and Del still removes the file with its
        // upper-case extension.
        at = row(frame(), "Moon").split("[ ,]");
        screen.mouseClicked(Integer.parseInt(at[1]), Integer.parseInt(at[2]), 0);
        assertTrue(preview(frame()).get(0).contains("[fendatec:skin_moon_"));
        host.mc.tick();
        click("Del");
        assertTrue(Files.notExists(skins().resolve("Moon.PNG")) && Files.notExists(skins().resolve("Moon.png")) && row(frame(), "Moon") == null);

        // Folder opens the skin folder's URI, which is recorded last in Util.OPENED_URIS.
        click("Folder");
        assertEquals(skins().toUri(), Util.OPENED_URIS.get(Util.OPENED_URIS.size() - 1));
    }

    @Test
    void aSkinFileIsRegisteredOnceAndABrokenOrMissingOneGivesTheVanillaTexture() throws Exception {
        // avatarStyle 2 selects the flat blit avatar, which here uses the ninja texture.
        png("ninja");
        Files.writeString(skins().resolve("broken.png"), "not an image");
        start(", \"avatarStyle\": 2, \"companionSkin\": \"ninja\"");
        assertTrue(frame().contains("blit fendatec:" + NINJA + " 12,12 28x28"));
        ResourceLocation ninja = ResourceLocation.fromNamespaceAndPath("fendatec", NINJA);
        // The texture registered for the skin is the same object after another frame, so it is
        // registered only once.
        Object texture = host.mc.getTextureManager().registered.get(ninja);
        frame();
        assertSame(texture, host.mc.getTextureManager().registered.get(ninja));
        // A file that is not an image and a missing file both fall back to the vanilla villager
        // texture.
        for (String skin : new String[] {"broken", "gone"}) {
            CompanionHudConfig.companionSkin = skin;
            assertTrue(frame().contains("blit minecraft:textures/entity/villager/villager.png 12,12 28x28"), skin);
        }
    }

    /**
     * Renders one villager through the entity render dispatcher into a fresh 1x1 GuiGraphics and
     * returns only that draw log.
     */
    private List<String> render(Villager v) {
        GuiGraphics g = new GuiGraphics(1, 1);
        host.mc.getEntityRenderDispatcher().render(v, 0, 0, 0, 0, new PoseStack(), g.bufferSource(), 0xF000F0);
        return g.drawn;
    }

    @Test
    void companionsWearTheChosenSkinWithoutTheProfessionOverlay() throws Exception {
        png("ninja");
        start(", \"companionSkin\": \"ninja\"");
        // A villager added to CompanionTeam is drawn like the companion, while the other villager
        // stays vanilla.
        Villager teamMate = villager(null, 3), other = villager(null, 4);
        player.level().getScoreboard().addPlayerToTeam(teamMate.getStringUUID(), player.level().getScoreboard().getPlayerTeam("CompanionTeam"));
        for (Villager v : new Villager[] {companion, teamMate}) {
            List<String> r = render(v);
            // All five model parts use the skin, and no profession layers are drawn.
            assertTrue(count(r, "[fendatec:" + NINJA + "]") == 5 && count(r, "/profession/") == 0, r::toString);
        }
        List<String> r = render(other);
        // A villager outside the team gets the vanilla texture plus five profession lines. So does
        // the companion once the skin is set back to default.
        assertTrue(count(r, "[minecraft:textures/entity/villager/villager.png]") == 5 && count(r, "/profession/") == 5, r::toString);
        CompanionHudConfig.companionSkin = "default";
        r = render(companion);
        assertTrue(count(r, "[minecraft:textures/entity/villager/villager.png]") == 5 && count(r, "/profession/") == 5, r::toString);
    }
}
