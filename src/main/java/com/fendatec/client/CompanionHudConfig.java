/*
 * Keeps the companion HUD's element positions, visibility toggles and a few behaviour flags as
 * static state, stored as pretty-printed JSON in the game config directory. load fills the fields
 * from that file; if no file is read, initDefaultsIfNeeded builds a bottom-edge layout from the
 * screen size and saves it. enforceScreenBounds then adapts positions to screen-size changes,
 * clamps every element onto the screen and saves only when something moved. isInitialized gates
 * all three: load and initDefaultsIfNeeded do nothing once it is set, and enforceScreenBounds does
 * nothing until it is.
 */
package com.fendatec.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.neoforged.fml.loading.FMLPaths;

public class CompanionHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File getConfigFile() {
        // The path is resolved on every call, so load and save always use the current config
        // directory.
        return FMLPaths.CONFIGDIR.get().resolve("companion_hud.json").toFile();
    }

    // Placeholder positions; replaced by load() or initDefaultsIfNeeded()
    public static int avatarX = 0;
    public static int avatarY = 500;

    public static int nameX = 0;
    public static int nameY = 500;

    public static int hpX = 34;
    public static int hpY = 500;

    public static int armorX = 500;
    public static int armorY = 500;

    public static int weaponX = 400;
    public static int weaponY = 500;

    public static boolean showAvatar = true;
    public static boolean showName = true;
    public static boolean showHp = true;
    public static boolean showArmor = true;
    public static boolean showWeapon = true;
    public static boolean useRpgHealthBar = false;
    /**
     * Set only by a load that parsed a non-null object without error, or by initDefaultsIfNeeded;
     * never cleared in this class.
     */
    public static boolean isInitialized = false;
    public static boolean autoSpawnCompanion = true;
    public static boolean locateCompanion = false;
    /**
     * Neither read by load nor written by save, so it lives only in memory and is reset only by
     * initDefaultsIfNeeded.
     */
    public static boolean isCompanionUnsummoned = false;
    public static String companionSkin = "default"; // 默认皮肤
    
    // Layouts and tracking states
    public static boolean isCustomLayout = false;
    public static int avatarStyle = 1;
    /**
     * -1 means no base size is recorded yet; enforceScreenBounds then adopts the current size
     * without moving anything.
     */
    public static int baseScreenWidth = -1;
    public static int baseScreenHeight = -1;

    public static boolean enableGhost = true;

    public static void load() {
        // Once initialized, later calls skip the file entirely, so edits made on disk after that
        // are not picked up.
        if (isInitialized) {
            return;
        }

        File file = getConfigFile();
        // With no file, isInitialized stays false so initDefaultsIfNeeded can compute a layout.
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                // A null parse result assigns nothing and leaves isInitialized false.
                if (json != null) {
                    // A missing coordinate key keeps the field's current value, whereas the flags
                    // below fall back to fixed defaults whatever they held before.
                    avatarX = json.has("avatarX") ? json.get("avatarX").getAsInt() : avatarX;
                    avatarY = json.has("avatarY") ? json.get("avatarY").getAsInt() : avatarY;
                    nameX = json.has("nameX") ? json.get("nameX").getAsInt() : nameX;
                    nameY = json.has("nameY") ? json.get("nameY").getAsInt() : nameY;
                    hpX = json.has("hpX") ? json.get("hpX").getAsInt() : hpX;
                    hpY = json.has("hpY") ? json.get("hpY").getAsInt() : hpY;
                    armorX = json.has("armorX") ? json.get("armorX").getAsInt() : armorX;
                    armorY = json.has("armorY") ? json.get("armorY").getAsInt() : armorY;
                    weaponX = json.has("weaponX") ? json.get("weaponX").getAsInt() : weaponX;
                    weaponY = json.has("weaponY") ? json.get("weaponY").getAsInt() : weaponY;
                    showAvatar = json.has("showAvatar") ? json.get("showAvatar").getAsBoolean() : true;
                    showName = json.has("showName") ? json.get("showName").getAsBoolean() : true;
                    showHp = json.has("showHp") ? json.get("showHp").getAsBoolean() : true;
                    showArmor = json.has("showArmor") ? json.get("showArmor").getAsBoolean() : true;
                    showWeapon = json.has("showWeapon") ? json.get("showWeapon").getAsBoolean() : true;
                    useRpgHealthBar = json.has("useRpgHealthBar") ? json.get("useRpgHealthBar").getAsBoolean() : false;
                    autoSpawnCompanion = json.has("autoSpawnCompanion") ? json.get("autoSpawnCompanion").getAsBoolean() : true;
                    locateCompanion = json.has("locateCompanion") ? json.get("locateCompanion").getAsBoolean() : false;
                    isCustomLayout = json.has("isCustomLayout") ? json.get("isCustomLayout").getAsBoolean() : false;
                    avatarStyle = json.has("avatarStyle") ? json.get("avatarStyle").getAsInt() : 1;
                    baseScreenWidth = json.has("baseScreenWidth") ? json.get("baseScreenWidth").getAsInt() : -1;
                    baseScreenHeight = json.has("baseScreenHeight") ? json.get("baseScreenHeight").getAsInt() : -1;
                    enableGhost = json.has("enableGhost") ? json.get("enableGhost").getAsBoolean() : true;
                    // A value of the wrong type makes getAs… throw; fields already assigned keep
                    // their new values, the rest keep old ones, and isInitialized stays false.
                    companionSkin = json.has("companionSkin") ? json.get("companionSkin").getAsString() : "default";
                    // Reached only after every key has been read, so a failure midway never marks
                    // the config as loaded.
                    isInitialized = true;
                }
            } catch (Exception e) {
                // Errors are only printed, so callers cannot tell a failed load from a missing
                // file.
                e.printStackTrace();
            }
        }
    }

    public static void save() {
        // FileWriter replaces the whole file; every persisted field is rewritten each time, except
        // isInitialized and isCompanionUnsummoned.
        try (FileWriter writer = new FileWriter(getConfigFile())) {
            JsonObject json = new JsonObject();
            json.addProperty("avatarX", avatarX);
            json.addProperty("avatarY", avatarY);
            json.addProperty("nameX", nameX);
            json.addProperty("nameY", nameY);
            json.addProperty("hpX", hpX);
            json.addProperty("hpY", hpY);
            json.addProperty("armorX", armorX);
            json.addProperty("armorY", armorY);
            json.addProperty("weaponX", weaponX);
            json.addProperty("weaponY", weaponY);
            json.addProperty("showAvatar", showAvatar);
            json.addProperty("showName", showName);
            json.addProperty("showHp", showHp);
            json.addProperty("showArmor", showArmor);
            json.addProperty("showWeapon", showWeapon);
            json.addProperty("useRpgHealthBar", useRpgHealthBar);
            json.addProperty("autoSpawnCompanion", autoSpawnCompanion);
            json.addProperty("locateCompanion", locateCompanion);
            json.addProperty("isCustomLayout", isCustomLayout);
            json.addProperty("avatarStyle", avatarStyle);
            json.addProperty("baseScreenWidth", baseScreenWidth);
            json.addProperty("baseScreenHeight", baseScreenHeight);
            json.addProperty("enableGhost", enableGhost);
            json.addProperty("companionSkin", companionSkin);
            // The try-with-resources close flushes the JSON to disk.
            GSON.toJson(json, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example for a 480x270 screen: avatarY 238, nameY 224, hpY 250, armorX 404, armorY 248,
     * weaponX 362, weaponY 248.
     */
    public static void initDefaultsIfNeeded(int screenWidth, int screenHeight) {
        if (!isInitialized) {
            // 紧贴左下角：X 偏移为 0，Y 按 32x32 头像向上对齐。
            avatarX = 0;
            avatarY = screenHeight - 32;
            nameX = 0;
            nameY = screenHeight - 46;
            hpX = 34;
            hpY = screenHeight - 20;
            armorX = screenWidth - 76;
            armorY = screenHeight - 22;
            weaponX = armorX - 40 - 2; // 武器栏锚定在护甲栏左侧，间隔 2 像素
            weaponY = screenHeight - 22;

            showAvatar = true;
            showName = true;
            showHp = true;
            showArmor = true;
            showWeapon = true;
            useRpgHealthBar = false;
            autoSpawnCompanion = true;
            locateCompanion = false;
            // companionSkin is not reset here and keeps whatever value it already had.
            isCompanionUnsummoned = false;
            isCustomLayout = false;
            avatarStyle = 1;
            enableGhost = true;
            // Recording the screen size as the base means a following enforceScreenBounds with the
            // same size neither rescales nor recomputes.
            baseScreenWidth = screenWidth;
            baseScreenHeight = screenHeight;
            isInitialized = true;
            // Saving right away lets the next load find these positions and skip this method.
            save();
        }
    }

    /**
     * nameWidth comes from the caller because the name text's width varies, unlike the fixed-size
     * boxes.
     */
    public static void enforceScreenBounds(int screenWidth, int screenHeight, int nameWidth) {
        if (!isInitialized) {
            return;
        }

        boolean changed = false;

        // Dynamic base element dimensions for scaling calculations
        int hpW = useRpgHealthBar ? 54 : 86;
        int hpH = useRpgHealthBar ? 16 : 20;

        // Check viewport resolution / GUI scale shifts
        if (baseScreenWidth == -1) {
            baseScreenWidth = screenWidth;
            baseScreenHeight = screenHeight;
            changed = true;
        } else if (baseScreenWidth != screenWidth || baseScreenHeight != screenHeight) {
            // Non-custom layouts are recomputed with the same formulas as initDefaultsIfNeeded, so
            // they stay anchored to the bottom corners.
            if (!isCustomLayout) {
                // Recalculate active default layout components relative to the new viewport scale dynamically
                avatarX = 0;
                avatarY = screenHeight - 32;
                nameX = 0;
                nameY = screenHeight - 46;
                hpX = 34;
                hpY = screenHeight - 20;
                armorX = screenWidth - 76;
                armorY = screenHeight - 22;
                weaponX = armorX - 40 - 2;
                weaponY = screenHeight - 22;
            } else {
                // Translate and rescale custom mapped UI elements proportionally
                avatarX = calculateRelativePosition(avatarX, 32, baseScreenWidth, screenWidth);
                avatarY = calculateRelativePosition(avatarY, 32, baseScreenHeight, screenHeight);
                nameX = calculateRelativePosition(nameX, nameWidth, baseScreenWidth, screenWidth);
                nameY = calculateRelativePosition(nameY, 14, baseScreenHeight, screenHeight);
                hpX = calculateRelativePosition(hpX, hpW, baseScreenWidth, screenWidth);
                hpY = calculateRelativePosition(hpY, hpH, baseScreenHeight, screenHeight);
                armorX = calculateRelativePosition(armorX, 76, baseScreenWidth, screenWidth);
                armorY = calculateRelativePosition(armorY, 22, baseScreenHeight, screenHeight);
                // The weapon box is treated as 40 pixels wide here and in its clamp below.
                weaponX = calculateRelativePosition(weaponX, 40, baseScreenWidth, screenWidth);
                weaponY = calculateRelativePosition(weaponY, 22, baseScreenHeight, screenHeight);
            }

            // Update references to the updated screen metrics
            baseScreenWidth = screenWidth;
            baseScreenHeight = screenHeight;
            changed = true;
        }

        // Clamp box boundaries outside of window range to prevent losing HUD off-screen
        if (avatarX > screenWidth - 32) {
            avatarX = Math.max(0, screenWidth - 32);
            changed = true;
        }
        if (avatarY > screenHeight - 32) {
            avatarY = Math.max(0, screenHeight - 32);
            changed = true;
        }
        if (nameX > screenWidth - nameWidth) {
            nameX = Math.max(0, screenWidth - nameWidth);
            changed = true;
        }
        if (nameY > screenHeight - 14) {
            nameY = Math.max(0, screenHeight - 14);
            changed = true;
        }
        if (hpX > screenWidth - hpW) {
            hpX = Math.max(0, screenWidth - hpW);
            changed = true;
        }
        if (hpY > screenHeight - hpH) {
            hpY = Math.max(0, screenHeight - hpH);
            changed = true;
        }
        if (armorX > screenWidth - 76) {
            armorX = Math.max(0, screenWidth - 76);
            changed = true;
        }
        if (armorY > screenHeight - 22) {
            armorY = Math.max(0, screenHeight - 22);
            changed = true;
        }
        if (weaponX > screenWidth - 40) {
            weaponX = Math.max(0, screenWidth - 40);
            changed = true;
        }
        if (weaponY > screenHeight - 22) {
            weaponY = Math.max(0, screenHeight - 22);
            changed = true;
        }

        // This second pass catches coordinates below zero, including negative results from
        // calculateRelativePosition on a screen narrower than the element.
        if (avatarX < 0) {
            avatarX = 0;
            changed = true;
        }
        if (avatarY < 0) {
            avatarY = 0;
            changed = true;
        }
        if (nameX < 0) {
            nameX = 0;
            changed = true;
        }
        if (nameY < 0) {
            nameY = 0;
            changed = true;
        }
        if (hpX < 0) {
            hpX = 0;
            changed = true;
        }
        if (hpY < 0) {
            hpY = 0;
            changed = true;
        }
        if (armorX < 0) {
            armorX = 0;
            changed = true;
        }
        if (armorY < 0) {
            armorY = 0;
            changed = true;
        }
        if (weaponX < 0) {
            weaponX = 0;
            changed = true;
        }
        if (weaponY < 0) {
            weaponY = 0;
            changed = true;
        }

        // Saving only on change avoids a file write on every call with an unchanged screen.
        if (changed) {
            save();
        }
    }

    /**
     * Maps oldPos to a fraction of the old free range (screen minus element size), clamps that
     * fraction to 0..1 and scales it to the new free range, truncating toward zero.
     */
    private static int calculateRelativePosition(int oldPos, int itemSize, int oldScreenSize, int newScreenSize) {
        // With no free space the fraction would divide by zero or go negative, so the element is
        // placed at 0.
        if (oldScreenSize <= itemSize) {
            return 0;
        }
        float ratio = (float) oldPos / (oldScreenSize - itemSize);
        ratio = Math.max(0.0f, Math.min(1.0f, ratio));
        // If the new screen is smaller than the element the product is zero or negative, which the
        // lower-bound pass then resets to 0.
        return (int) (ratio * (newScreenSize - itemSize));
    }
}
