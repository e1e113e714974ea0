/*
 * Drives the mod's client screens and commands through a booted game host and checks their effects
 * end to end. Each test calls start with an optional HUD config JSON, reaches widgets by a piece
 * of their label, and clicks, types or drags at screen coordinates. It then checks widget labels,
 * the JSON files saved under config/, the companion villagers, ghosts, chat and packets on the
 * server side, and the draw commands recorded for the last frame. The helpers share the host, mc
 * and dir fields, so start must run before any of them, and leave disconnects after every test.
 */
package com.fendatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.fendatec.client.ClientModEvents;
import com.fendatec.client.CompanionHudConfig;
import com.fendatec.client.CompanionHudEditScreen;
import com.fendatec.client.CompanionNameListScreen;
import com.fendatec.client.CompanionSettingsScreen;
import com.fendatec.util.CompanionNameGenerator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientScreensTest extends TestHost {
    Minecraft mc;

    /**
     * Boots the host on dir with the given HUD config text (null for none, or a JSON object such
     * as "{}") and keeps its client. It then reloads the static HUD settings and the name list
     * from that directory, so each test begins from the files it was booted with.
     */
    private void start(String hudConfig) throws Exception {
        host = TestHost.boot(dir, hudConfig);
        mc = host.mc;
        // The mod's client settings are static and this class's tests share one JVM.
        CompanionHudConfig.isInitialized = false;
        CompanionHudConfig.load();
        CompanionNameGenerator.loadOrGenerateNames();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the next test boots without this
     * client still connected.
     */
    @AfterEach
    void leave() { mc.disconnect(); }

    /**
     * Calls frame() before reading the screen's children, then returns the first widget whose
     * message contains text. The match is case-sensitive and keeps formatting codes, so "Summon"
     * finds "§e⚡ Summon Companion ⚡" but not "Unsummon". When nothing matches it throws an
     * AssertionError that names the text.
     */
    private AbstractWidget widget(String text) {
        frame();
        return mc.screen.children().stream().filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().contains(text))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    /**
     * Lists every widget's message in children order with its § codes, which is the form the
     * settings-screen assertions compare against.
     */
    private List<String> labels() {
        return mc.screen.children().stream().filter(c -> c instanceof AbstractWidget).map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    /**
     * Presses 2 px inside the widget's top-left corner. It returns the widget found before the
     * press, so callers can read its new label or active flag even when the press replaced the
     * screen.
     */
    private AbstractWidget click(String text) {
        AbstractWidget w = widget(text);
        click(w.getX() + 2, w.getY() + 2, 0);
        return w;
    }

    /**
     * Moves the mouse and draws a frame before pressing, so hover state matches the click point.
     * The release is skipped when the press closed the screen and left mc.screen null. Button 0 is
     * the left button and 1 the right one, which the HUD editor test uses to hide a box.
     */
    private void click(double x, double y, int button) {
        mc.mouseX = x;
        mc.mouseY = y;
        frame();
        mc.screen.mouseClicked(x, y, button);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, button);
    }

    /**
     * Sends each character with no modifiers to the open screen, so the text goes to whichever
     * field the preceding click focused.
     */
    private void type(String text) { for (char c : text.toCharArray()) mc.screen.charTyped(c, 0); }

    /**
     * Reads and parses config/<name> under dir fresh on each call, so it sees what the mod saved
     * last. It throws when the file is missing or does not hold an object.
     */
    private JsonObject file(String name) throws Exception { return JsonParser.parseString(Files.readString(dir.resolve("config/" + name))).getAsJsonObject(); }

    private List<Villager> companions() { return TestHost.companions(host); }

    /**
     * Returns [ghost villagers tagged is_companion_ghost, armor stands] within ALL in the player's
     * level. A dead companion gives [1, 1] and an unsummoned one gives [0, 0].
     */
    private List<Integer> ghostAndSoul(ServerPlayer player) {
        return List.of(player.serverLevel().getEntitiesOfClass(Villager.class, ALL, v -> v.getTags().contains("is_companion_ghost")).size(),
                player.serverLevel().getEntitiesOfClass(ArmorStand.class, ALL).size());
    }

    /**
     * Returns the narration of each entry in the first selection list on the screen, which is the
     * name order currently shown after any search filter and favourite sorting.
     */
    private List<String> names() {
        ObjectSelectionList<?> list = (ObjectSelectionList<?>) mc.screen.children().stream().filter(c -> c instanceof ObjectSelectionList).findFirst().orElseThrow();
        return list.children().stream().map(e -> e.getNarration().getString()).toList();
    }

    /** The star (0) or delete (1) button drawn on a name's row of the last frame. */
    private String rowButton(String name, int which) {
        // Finds the first "text ..." draw entry that ends with " " + name, then counts the "sprite
        // ..." entries drawn after it and skips which of them. This relies on a row drawing its
        // star and then its delete button after its text. The leading space keeps "Bone" from
        // matching the row "Dr.Bone".
        frame();
        List<String> drawn = host.lastFrame.drawn;
        // indexOf finds the first entry equal to the matched string, which is the same position
        // the stream stopped at.
        int i = drawn.indexOf(drawn.stream().filter(d -> d.startsWith("text ") && d.endsWith(" " + name)).findFirst().orElseThrow());
        return drawn.subList(i, drawn.size()).stream().filter(d -> d.startsWith("sprite ")).skip(which).findFirst().orElseThrow();
    }

    /**
     * The third space-separated field of a drawn entry is "x,y". For example, "sprite id 120,80
     * ..." leads to a click at (122, 82), 2 px inside the sprite.
     */
    private void clickDrawn(String drawn) {
        String[] xy = drawn.split(" ")[2].split(",");
        click(Integer.parseInt(xy[0]) + 2, Integer.parseInt(xy[1]) + 2, 0);
    }

    /**
     * Sends press, a single drag with the whole delta, and release, with no frame in between.
     * drag(5, 215, 105, 115) moves by (+100, -100), which takes the avatar from (0, 208) to the
     * (100, 108) that the editor test later finds saved.
     */
    private void drag(int fromX, int fromY, int toX, int toY) {
        mc.screen.mouseClicked(fromX, fromY, 0);
        mc.screen.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        mc.screen.mouseReleased(toX, toY, 0);
    }

    /**
     * Reaches the settings screen the way a player in a world does, so the in-world set of buttons
     * is shown.
     */
    private void settingsInWorld() {
        mc.setScreen(new PauseScreen(true));
        click("Companion Settings");
    }

    @Test
    void settingsButtonsSitOnCreateWorldOptionsAndPauseAndOpenTheSettings() throws Exception {
        start(null);
        CreateWorldScreen.openFresh(mc, null);
        CreateWorldScreen createWorld = (CreateWorldScreen) mc.screen;
        AbstractWidget button = widget("Companion Settings");
        AbstractWidget lowest = widget("Allow Cheats");
        // On the create-world screen the settings button sits 44 px below the "Allow Cheats"
        // widget, with the same x and width, and starts active.
        assertEquals(List.of(lowest.getX(), lowest.getY() + 44, lowest.getWidth(), true),
                List.of(button.getX(), button.getY(), button.getWidth(), button.isActive()));
        click("Game Mode");
        frame();
        // After one "Game Mode" click the button is parked off-screen at y -9999 and made
        // inactive, and a second click puts it back 44 px below "Allow Cheats".
        assertEquals(-9999, button.getY());
        assertFalse(button.isActive());
        click("Game Mode");
        frame();
        assertEquals(lowest.getY() + 44, button.getY());
        click("Companion Settings");
        assertInstanceOf(CompanionSettingsScreen.class, mc.screen);
        click("Back");
        // "Back" returns to the very screen instance that opened the settings, not to a new one.
        assertSame(createWorld, mc.screen);

        mc.setScreen(new OptionsScreen(null, mc.options));
        button = widget("Companion Settings");
        AbstractWidget online = widget("Online...");
        // On the options screen the button goes 24 px below "Online..." with the same x and width.
        assertEquals(List.of(online.getX(), online.getY() + 24, online.getWidth()), List.of(button.getX(), button.getY(), button.getWidth()));

        host.login("Alex");
        mc.setScreen(new PauseScreen(true));
        PauseScreen pause = (PauseScreen) mc.screen;
        click("Companion Settings");
        assertInstanceOf(CompanionSettingsScreen.class, mc.screen);
        click("Back");
        assertSame(pause, mc.screen);
    }

    @Test
    void settingsScreenShowsMenuOrWorldButtonsAndSavesItsToggles() throws Exception {
        start(null);
        mc.setScreen(new CompanionSettingsScreen(null));
        // Outside a world the settings screen shows these seven buttons in this order, with the
        // default toggle states.
        assertEquals(List.of("✦ Auto-Spawn Companion: §a✔ ON", "§b✎ Companion Names Setting", "👕 Companion Skin", "§9⌖ Locate Companion: §c✖ OFF",
                "§5👻 Ghost Spirit (Death): §a✔ ON", "🎨 HUD Customization", "Back"), labels());
        click("Auto-Spawn");
        click("Locate");
        click("Ghost Spirit");
        // Each toggle is written to companion_hud.json as soon as it is clicked, with no "Done" or
        // "Save" step.
        JsonObject saved = file("companion_hud.json");
        assertFalse(saved.get("autoSpawnCompanion").getAsBoolean());
        assertTrue(saved.get("locateCompanion").getAsBoolean());
        assertFalse(saved.get("enableGhost").getAsBoolean());

        ServerPlayer player = host.login("Alex");
        // With auto-spawn now off, logging in spawns no companion.
        assertTrue(companions().isEmpty());
        settingsInWorld();
        // In a world, "Summon" replaces auto-spawn, names and skin, and the toggles show the
        // values saved before login.
        assertEquals(List.of("§e⚡ Summon Companion ⚡", "§9⌖ Locate Companion: §a✔ ON", "§5👻 Ghost Spirit (Death): §c✖ OFF", "🎨 HUD Customization", "Back"), labels());
        click("Ghost Spirit");
        assertTrue(file("companion_hud.json").get("enableGhost").getAsBoolean());
        // Toggling the ghost in a world also sends the player a chat confirmation.
        assertTrue(player.messages.get(player.messages.size() - 1).contains("Ghost Hologram ENABLED!"));
    }

    @Test
    void unsummonKeepsTheSnapshotAndSummonBringsTheCompanionBack() throws Exception {
        start(null);
        ServerPlayer player = host.login("Alex");
        Villager companion = companions().get(0);
        // This health is set before unsummoning so the resummoned companion can be checked to come
        // back at 13.
        companion.setHealth(13);
        int version = player.getPersistentData().getInt("CompanionVersion");
        settingsInWorld();
        AbstractWidget unsummon = click("Unsummon");
        // The "Unsummon" button is disabled at once and relabelled, so it cannot be pressed twice
        // while the screen stays open.
        assertFalse(unsummon.active);
        assertEquals("§8Companion Unsummoned!", unsummon.getMessage().getString());
        assertTrue(companions().isEmpty());
        assertTrue(player.serverLevel().particles.contains("poof x20"), player.serverLevel().particles.toString());
        // Unsummoning stops these four companion sounds, in this order.
        assertEquals(List.of("fendatec:meme_hurt_player", "fendatec:meme_hurt_monster", "fendatec:meme_death", "fendatec:meme_idle"),
                player.connection.sent.stream().filter(p -> p instanceof ClientboundStopSoundPacket).map(p -> ((ClientboundStopSoundPacket) p).name().toString()).toList());
        // 120 ticks pass with no respawn, so an unsummoned companion stays gone rather than
        // entering a respawn queue.
        host.tick(120);
        assertTrue(companions().isEmpty());

        settingsInWorld();
        click("Summon");
        Villager back = companions().get(0);
        assertEquals(companion.getCustomName().getString(), back.getCustomName().getString());
        assertEquals(13, back.getHealth());
        // Summoning makes a new entity with a new UUID but the same name and health. The
        // CompanionVersion value is raised by one on both the companion and the owner.
        assertNotEquals(companion.getUUID(), back.getUUID());
        assertEquals(version + 1, back.getPersistentData().getInt("CompanionVersion"));
        assertEquals(version + 1, player.getPersistentData().getInt("CompanionVersion"));
        assertTrue(back.distanceTo(player) < 2);
    }

    @Test
    void summonAnswersWhileTheCompanionIsDeadAndWhileItIsAlive() throws Exception {
        // "{}" gives a HUD config with no keys, so defaults apply. With them a companion that dies
        // leaves one ghost and one armor stand.
        start("{}");
        ServerPlayer player = host.login("Alex");
        Villager dead = companions().get(0);
        dead.hurt(dead.damageSources().generic(), 100);
        host.tick(1);
        assertEquals(List.of(1, 1), ghostAndSoul(player));
        settingsInWorld();
        click("Unsummon");
        assertEquals(List.of(0, 0), ghostAndSoul(player));

        settingsInWorld();
        click("Summon");
        // Summoning while the companion is dead refuses with this message and brings back the
        // ghost and armor stand that unsummoning removed.
        assertEquals("☠ Companion is currently dead! Please wait for respawn.", player.messages.get(player.messages.size() - 1));
        assertEquals(List.of(1, 1), ghostAndSoul(player));

        settingsInWorld();
        click("Unsummon");
        // After this 1800-tick wait exactly one companion is out, and a further summon only
        // reports that it is already exploring, without spawning a second.
        host.tick(1800);
        assertEquals(1, companions().size());
        settingsInWorld();
        click("Summon");
        assertTrue(player.messages.get(player.messages.size() - 1).contains("is already exploring the world!"));
        assertEquals(1, companions().size());
    }

    @Test
    void nameListAddsSearchesStarsDeletesSwitchesModeAndResets() throws Exception {
        start(null);
        mc.setScreen(new CompanionSettingsScreen(null));
        click("Companion Names");
        assertInstanceOf(CompanionNameListScreen.class, mc.screen);
        // The list screen fills its background exactly once per frame, counted by draw entries
        // ending in the colour c0101010.
        assertEquals(1, frame().stream().filter(d -> d.endsWith(" c0101010")).count(), "one background a frame");
        List<String> defaults = names();
        // (22, 62) is a point inside the add-name field. A name of only spaces is rejected and
        // leaves the list as it was.
        click(22, 62, 0);
        type("   ");
        click("Add New Name");
        assertEquals(defaults, names());
        click(22, 62, 0);
        // Surrounding spaces are trimmed, so "  Zed " is stored as "Zed" at the end of the list,
        // and the list scrolls so the new row is drawn.
        type("  Zed ");
        click("Add New Name");
        assertEquals("Zed", names().get(names().size() - 1));
        frame();
        assertTrue(host.lastFrame.drawn.stream().anyMatch(d -> d.endsWith(" Zed")), "the list scrolled to the new name");

        // (22, 117) is a point inside the search field. The lower-case "dr." matches three names,
        // so the search ignores case.
        click(22, 117, 0);
        type("dr.");
        assertEquals(List.of("Dr.Trayaurus", "Dr.Bone", "Dr.Pepper"), names());
        // Starring a name moves it to the top of the shown list.
        clickDrawn(rowButton("Dr.Pepper", 0));
        assertEquals(List.of("Dr.Pepper", "Dr.Trayaurus", "Dr.Bone"), names());
        // A favourite's delete button is drawn disabled, and clicking it removes nothing, while
        // deleting the unstarred "Dr.Bone" works.
        assertTrue(rowButton("Dr.Pepper", 1).startsWith("sprite minecraft:widget/button_disabled"));
        clickDrawn(rowButton("Dr.Pepper", 1));
        clickDrawn(rowButton("Dr.Bone", 1));
        assertEquals(List.of("Dr.Pepper", "Dr.Trayaurus"), names());
        // The mode button flips from "All Names" to "Favs Only". The names file then holds the
        // added name, drops the deleted one, lists the one favourite and sets spawnOnlyFavorites.
        assertEquals("§e★ Favs Only", click("All Names").getMessage().getString());
        JsonObject saved = file("companion_names.json");
        assertTrue(saved.get("names").toString().contains("Zed") && !saved.get("names").toString().contains("Dr.Bone"));
        assertEquals("[\"Dr.Pepper\"]", saved.get("favorites").toString());
        assertTrue(saved.get("spawnOnlyFavorites").getAsBoolean());

        // Reset brings back the default names, so Dr.Bone returns under the still-active "dr."
        // search and Zed is gone from the saved file.
        click("Reset to Default");
        assertEquals(List.of("Dr.Pepper", "Dr.Trayaurus", "Dr.Bone"), names());
        assertFalse(file("companion_names.json").get("names").toString().contains("Zed"));

        click("Done");
        // This click turns auto-spawn off, so the login below spawns nothing. With favourites-only
        // on and one favourite, the summoned companion must be named Dr.Pepper.
        click("Auto-Spawn");
        host.login("Alex");
        settingsInWorld();
        click("Summon");
        assertEquals("Dr.Pepper", companions().get(0).getCustomName().getString());
    }

    @Test
    void namesFileIsWrittenAsAnObjectAndReadBackFromAnObjectABareArrayOrGarbage() throws Exception {
        start(null);
        JsonObject written = file("companion_names.json");
        // A first start writes the names file as an object with more than 10 default names and an
        // empty favourites array.
        assertTrue(written.get("names").getAsJsonArray().size() > 10 && written.get("favorites").getAsJsonArray().isEmpty());
        Path names = dir.resolve("config/companion_names.json");

        Files.writeString(names, "{\"names\": [\"Ann\", \"Bo\"], \"favorites\": [\"Bo\"], \"spawnOnlyFavorites\": true}");
        CompanionNameGenerator.loadOrGenerateNames();
        // When read from an object, favourites sort first, so ["Ann", "Bo"] with favourite "Bo"
        // gives ["Bo", "Ann"]. With favourites-only on and a single favourite, the random name is
        // always "Bo".
        assertEquals(List.of("Bo", "Ann"), CompanionNameGenerator.getSortedNames());
        assertEquals("Bo", CompanionNameGenerator.getRandomName());

        Files.writeString(names, "[\"Cy\", \"Di\"]");
        CompanionNameGenerator.loadOrGenerateNames();
        // A bare JSON array is accepted as the name list in file order, and favourites-only is
        // then false.
        assertEquals(List.of("Cy", "Di"), CompanionNameGenerator.getSortedNames());
        assertFalse(CompanionNameGenerator.isSpawnOnlyFavorites());

        Files.writeString(names, "{{ not json");
        CompanionNameGenerator.loadOrGenerateNames();
        // Text that is not JSON falls back to the generated defaults, the same count that the
        // first start wrote.
        assertEquals(written.get("names").getAsJsonArray().size(), CompanionNameGenerator.getNames().size());
        assertTrue(CompanionNameGenerator.getNames().contains("Herobrine"));
    }

    @Test
    void hudEditorLaysOutDefaultsHidesBoxesSwitchesStylesAndCancelsSavesOrResets() throws Exception {
        start(null);
        mc.setScreen(new CompanionSettingsScreen(null));
        click("HUD Customization");
        assertInstanceOf(CompanionHudEditScreen.class, mc.screen);
        JsonObject saved = file("companion_hud.json");
        // These are the default positions saved for a 427x240 base screen.
        assertEquals(List.of(0, 208, 34, 220, 351, 218, 309, 427, 240), List.of(saved.get("avatarX").getAsInt(), saved.get("avatarY").getAsInt(),
                saved.get("hpX").getAsInt(), saved.get("hpY").getAsInt(), saved.get("armorX").getAsInt(), saved.get("armorY").getAsInt(),
                saved.get("weaponX").getAsInt(), saved.get("baseScreenWidth").getAsInt(), saved.get("baseScreenHeight").getAsInt()));

        // A right click at (360, 225) falls inside the 76x22 armor box at (351, 218) and hides it,
        // which is drawn as a red outline.
        click(360, 225, 1);
        frame();
        assertTrue(host.lastFrame.drawn.contains("outline 351,218 76x22 ffff0000"));
        drag(5, 215, 105, 115);
        // Cancel throws away both the drag and the hidden armor box, and puts back avatar (0, 208)
        // with showArmor true.
        click("Cancel");
        assertInstanceOf(CompanionSettingsScreen.class, mc.screen);
        assertEquals(List.of(0, 208, true), List.of(CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, CompanionHudConfig.showArmor));

        click("HUD Customization");
        assertEquals("§c❤ RPG", click("Vanilla").getMessage().getString());
        frame();
        // In RPG mode the HP box is outlined in green as 54x16 at (34, 220).
        assertTrue(host.lastFrame.drawn.contains("outline 34,220 54x16 ff00ff00"));
        assertEquals("👤 Avatar: 2D Face", click("Avatar:").getMessage().getString());
        saved = file("companion_hud.json");
        // The health-style and avatar-style buttons save at once (useRpgHealthBar true,
        // avatarStyle 2) without Save being pressed.
        assertEquals(List.of(true, 2), List.of(saved.get("useRpgHealthBar").getAsBoolean(), saved.get("avatarStyle").getAsInt()));
        drag(5, 215, 105, 115);
        click("Save");
        saved = file("companion_hud.json");
        // Save stores the dragged avatar at (100, 108) and marks the layout custom.
        assertEquals(List.of(100, 108, true), List.of(saved.get("avatarX").getAsInt(), saved.get("avatarY").getAsInt(), saved.get("isCustomLayout").getAsBoolean()));

        click("HUD Customization");
        click("Reset");
        assertEquals("§c❤ Vanilla", widget("❤").getMessage().getString());
        saved = file("companion_hud.json");
        // Reset restores the default avatar position, the Vanilla health bar and a non-custom
        // layout, and saves them.
        assertEquals(List.of(0, 208, false, false), List.of(saved.get("avatarX").getAsInt(), saved.get("avatarY").getAsInt(),
                saved.get("isCustomLayout").getAsBoolean(), saved.get("useRpgHealthBar").getAsBoolean()));
    }

    @Test
    void draggedBoxesSnapToOtherBoxesAndScreenEdgesAndStayOnScreen() throws Exception {
        start(null);
        mc.setScreen(new CompanionHudEditScreen(null));
        // The drag gives (37, 100), but 37 is 3 px from the HP box's left edge at 34, so x snaps
        // to 34.
        drag(5, 215, 42, 107);
        assertEquals(List.of(34, 100), List.of(CompanionHudConfig.avatarX, CompanionHudConfig.avatarY), "3 px from the HP box's left edge");
        drag(39, 107, 44, 107);
        // A 5 px move from 34 lands on 39 and stays there, so snapping acts only below that
        // distance.
        assertEquals(39, CompanionHudConfig.avatarX, "5 px is too far to snap");
        drag(44, 107, 205, 9);
        // The drag gives (200, 2), and y snaps to the top edge, 0.
        assertEquals(List.of(200, 0), List.of(CompanionHudConfig.avatarX, CompanionHudConfig.avatarY), "2 px from the top edge");
        drag(205, 7, 1000, -50);
        // x 995 is clamped to 395, which keeps the box on a 427-wide screen (427 - 395 = 32). y
        // -50 is clamped to 0.
        assertEquals(List.of(395, 0), List.of(CompanionHudConfig.avatarX, CompanionHudConfig.avatarY));
    }

    @Test
    void afterAResizeADefaultLayoutFollowsAndACustomOneIsRescaled() throws Exception {
        start(null);
        host.login("Alex");
        host.tick(1);
        mc.getWindow().guiScaledWidth = 500;
        mc.getWindow().guiScaledHeight = 300;
        host.tick(1);
        // A default layout follows the new size: avatar y 300 - 32 = 268, armor (500 - 76, 300 -
        // 22) = (424, 278), and weapon x 500 - 118 = 382, matching 309 = 427 - 118 on the base
        // screen.
        assertEquals(List.of(0, 268, 424, 278, 382), List.of(CompanionHudConfig.avatarX, CompanionHudConfig.avatarY, CompanionHudConfig.armorX,
                CompanionHudConfig.armorY, CompanionHudConfig.weaponX));
        assertEquals(500, file("companion_hud.json").get("baseScreenWidth").getAsInt());

        host.command("/companion_hud edit");
        host.tick(1);
        // Moves the armor box by (-212, -139) from (424, 278) to (212, 139). The weapon drag then
        // lands at (460, 139).
        drag(430, 285, 218, 146);
        drag(390, 285, 505, 150);
        click("Save");
        assertEquals(List.of(212, 139, 460, 139), List.of(CompanionHudConfig.armorX, CompanionHudConfig.armorY, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY));
        mc.getWindow().guiScaledWidth = 427;
        mc.getWindow().guiScaledHeight = 240;
        host.tick(1);
        // A custom layout is rescaled, not reset. The armor numbers match scaling the box centre:
        // (212 + 38) * 427 / 500 - 38 = 175.5, taken as 175, and (139 + 11) * 240 / 300 - 11 =
        // 109.
        assertEquals(List.of(175, 109, 387, 109), List.of(CompanionHudConfig.armorX, CompanionHudConfig.armorY, CompanionHudConfig.weaponX, CompanionHudConfig.weaponY));
        assertEquals(427, file("companion_hud.json").get("baseScreenWidth").getAsInt());
    }

    @Test
    void clientCommandsChangeAndSaveTheirSettings() throws Exception {
        start(null);
        ServerPlayer player = host.login("Alex");
        // This call's result is thrown away so that the later call returns only the replies to the
        // commands below.
        host.newMessages();
        host.command("/companion_hud hp");
        host.command("/companion_hud avatar 2d");
        host.command("/companion ghost off");
        JsonObject saved = file("companion_hud.json");
        assertEquals(List.of(true, 2, false), List.of(saved.get("useRpgHealthBar").getAsBoolean(), saved.get("avatarStyle").getAsInt(), saved.get("enableGhost").getAsBoolean()));
        host.command("/companion_hud avatar 2.5d");
        host.command("/companion ghost on");
        host.command("/companion time");
        saved = file("companion_hud.json");
        // "2.5d" selects avatar style 1 and "2d" style 2. "/companion time" with nothing queued
        // only replies with the last message.
        assertEquals(List.of(1, true), List.of(saved.get("avatarStyle").getAsInt(), saved.get("enableGhost").getAsBoolean()));
        assertEquals(List.of("§e[Companion] §fHealth bar style changed to: §aRPG Health Bar", "§e[Companion] §fAvatar style changed to: §a2D Face",
                "§c[Companion] Ghost Hologram DISABLED!", "§e[Companion] §fAvatar style changed to: §a2.5D Portrait",
                "§a[Companion] Ghost Hologram ENABLED! The effect will be visible on the companion next time it is on the respawn queue.",
                "✅ You don't have any companion waiting to respawn!"), host.newMessages());
        mc.setScreen(new PauseScreen(true));
        // The edit command opens the editor within a tick even while the pause screen is open.
        host.command("/companion_hud edit");
        host.tick(1);
        assertInstanceOf(CompanionHudEditScreen.class, mc.screen);
    }

    @Test
    void loggingOutClearsTheSkinCacheAndThePortrait() throws Exception {
        Files.createDirectories(dir.resolve("config/companion_skins"));
        // Writes a blank 64x64 PNG as the "Knight" skin that the boot config below selects.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("config/companion_skins/Knight.png").toFile());
        start("{\"avatarStyle\": 2, \"companionSkin\": \"Knight\"}");
        host.login("Alex");
        host.tick(1);
        assertTrue(host.lastFrame.drawn.stream().anyMatch(d -> d.startsWith("blit fendatec:skin_knight")));
        Files.delete(dir.resolve("config/companion_skins/Knight.png"));
        // The file is deleted before switching styles, so the face drawn after switching back can
        // only come from a cache.
        host.command("/companion_hud avatar 2.5d");
        host.tick(1);
        // Switching to the 2.5D portrait has created the client's dummy companion.
        assertTrue(ClientModEvents.dummyCompanion != null);
        host.command("/companion_hud avatar 2d");
        host.tick(1);
        assertTrue(host.lastFrame.drawn.stream().anyMatch(d -> d.startsWith("blit fendatec:skin_knight")), "cached");

        host.logout();
        // Logging out drops the dummy companion and the skin cache. After the next login the
        // missing file falls back to the plain villager texture.
        assertNull(ClientModEvents.dummyCompanion);
        host.login("Alex");
        host.tick(1);
        assertTrue(host.lastFrame.drawn.stream().anyMatch(d -> d.startsWith("blit minecraft:textures/entity/villager/villager.png")));
    }
}
