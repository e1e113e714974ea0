/*
 * Keeps the pool of companion names, a subset of favorites and a favorites-only spawn flag in
 * static lists that are shared and mutated in place. The class loads them from
 * companion_names.json in the config directory when it is first used. Every mutator writes the
 * whole state back to that file at once. getRandomName picks from favorites or from the full list,
 * depending on the flag.
 */
package com.fendatec.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Manages the list of random names for new companions.
 * Loads names from config/companion_names.json, falling back to a default
 * set of meme-worthy names if the file doesn't exist.
 */
public class CompanionNameGenerator {

    /**
     * Pretty printing keeps the saved file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Random RANDOM = new Random();
    
    /**
     * These three fields are the in-memory state that save() serialises, and getNames hands out
     * the live namesList rather than a copy.
     */
    private static List<String> namesList = new ArrayList<>();
    private static List<String> favoritesList = new ArrayList<>();
    private static boolean spawnOnlyFavorites = false;

    private static final List<String> DEFAULT_NAMES = List.of(
            "Dr.Trayaurus", "Grim", "Pascal", "Justin", "Bob", "Dr.Bone", "Dr.Pepper", "Arthur", 
            "Lancelot", "Merlin", "Galahad", "Gawain", "Leonidas", "Saber", "Excalibur", "Avalon", 
            "Camelot", "Mordred", "Morgana", "Uther", "Percival", "Tristan", "Doge", "Cheems", 
            "Pepe", "Chad", "Gigachad", "John Wick", "The Rizzler", "Sigma", "Omega", "Beta", 
            "Alpha", "Karen", "Chad Thundercock", "noobmaster69", "Herobrine", "Notch", "Jeb_", 
            "i am steve", "Chicken Jockey"
    );

    static {
        // This runs on first use of the class, so the config directory must already be available
        // by then.
        loadOrGenerateNames();
    }

    /**
     * Clears all three fields first, so a reload fully replaces the state instead of merging into
     * it. It accepts either an object with names, favorites and spawnOnlyFavorites, or a bare
     * array of names. Any parse or read exception prints the stack trace and adds the defaults,
     * and favorites or names already read before the failure stay in place.
     */
    public static void loadOrGenerateNames() {
        File file = FMLPaths.CONFIGDIR.get().resolve("companion_names.json").toFile();
        namesList.clear();
        favoritesList.clear();
        spawnOnlyFavorites = false;

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                JsonElement jsonElement = JsonParser.parseReader(reader);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObj = jsonElement.getAsJsonObject();
                    if (jsonObj.has("names")) {
                        JsonArray jsonArray = jsonObj.getAsJsonArray("names");
                        for (JsonElement el : jsonArray) {
                            // A non-string element such as a number inside an object makes
                            // getAsString throw, which lands in the catch block below.
                            namesList.add(el.getAsString());
                        }
                    }
                    if (jsonObj.has("favorites")) {
                        JsonArray favArray = jsonObj.getAsJsonArray("favorites");
                        for (JsonElement el : favArray) {
                            favoritesList.add(el.getAsString());
                        }
                    }
                    if (jsonObj.has("spawnOnlyFavorites")) {
                        spawnOnlyFavorites = jsonObj.get("spawnOnlyFavorites").getAsBoolean();
                    }
                } else if (jsonElement.isJsonArray()) {
                    // Format with just an array of names
                    JsonArray jsonArray = jsonElement.getAsJsonArray();
                    // The bare-array form carries no favorites and no flag, so those stay at their
                    // cleared values and the next save rewrites the file as an object.
                    for (JsonElement el : jsonArray) {
                        namesList.add(el.getAsString());
                    }
                }
                
                // A file with an empty or missing names array still yields the defaults, so
                // getRandomName has a pool right after loading.
                if (namesList.isEmpty()) {
                    namesList.addAll(DEFAULT_NAMES);
                }
            } catch (Exception e) {
                e.printStackTrace();
                namesList.addAll(DEFAULT_NAMES);
            }
        } else {
            // Copy default and save as an object
            namesList.addAll(DEFAULT_NAMES);
            // Creates the file on first run with the defaults, no favorites and the flag false.
            save();
        }
    }

    /**
     * Overwrites the whole file each call, and write errors are only printed, so the in-memory
     * state can diverge from disk.
     */
    public static void save() {
        File file = FMLPaths.CONFIGDIR.get().resolve("companion_names.json").toFile();
        try (FileWriter writer = new FileWriter(file)) {
            JsonObject jsonObj = new JsonObject();
            
            JsonArray namesArray = new JsonArray();
            for (String name : namesList) {
                namesArray.add(name);
            }
            jsonObj.add("names", namesArray);
            
            JsonArray favsArray = new JsonArray();
            for (String fav : favoritesList) {
                favsArray.add(fav);
            }
            jsonObj.add("favorites", favsArray);
            jsonObj.addProperty("spawnOnlyFavorites", spawnOnlyFavorites);
            
            GSON.toJson(jsonObj, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<String> getNames() {
        return namesList;
    }

    public static List<String> getSortedNames() {
        List<String> sorted = new ArrayList<>(namesList);
        // List.sort is stable, so only favorite status reorders entries. For example, names [A, B,
        // C] with favorites [C] give [C, A, B].
        sorted.sort((a, b) -> {
            boolean favA = favoritesList.contains(a);
            boolean favB = favoritesList.contains(b);
            if (favA && !favB) return -1;
            if (!favA && favB) return 1;
            return 0; // stable sort otherwise
        });
        return sorted;
    }

    public static void addName(String name) {
        // Duplicates are ignored and nothing is saved in that case.
        if (!namesList.contains(name)) {
            namesList.add(name);
            save();
        }
    }

    public static void removeName(String name) {
        // List.remove(Object) drops only the first matching entry from each list.
        namesList.remove(name);
        favoritesList.remove(name);
        save();
    }

    public static boolean isFavorite(String name) {
        return favoritesList.contains(name);
    }

    /**
     * This does not check namesList, so a name can be favorited without being in the pool.
     */
    public static void toggleFavorite(String name) {
        if (favoritesList.contains(name)) {
            favoritesList.remove(name);
        } else {
            favoritesList.add(name);
        }
        save();
    }

    public static boolean isSpawnOnlyFavorites() {
        return spawnOnlyFavorites;
    }

    public static void toggleSpawnMode() {
        spawnOnlyFavorites = !spawnOnlyFavorites;
        save();
    }

    /**
     * With names [Bob, Zed] and favorites [Zed, Ghost], only Zed is retained, and the names become
     * the defaults followed by Zed. favoritesList itself is left unchanged, so Ghost stays a
     * favorite.
     */
    public static void resetToDefault() {
        // Keep favorites that are still in the names list
        List<String> retainedFavorites = new ArrayList<>();
        for (String fav : favoritesList) {
            if (namesList.contains(fav)) {
                 retainedFavorites.add(fav);
            }
        }
        
        namesList.clear();
        namesList.addAll(DEFAULT_NAMES);
        
        // Re-add favorites missing from the defaults to the end of the names list
        for (String fav : retainedFavorites) {
            if (!namesList.contains(fav)) {
                namesList.add(fav);
            }
        }
        save();
    }

    public static String getRandomName() {
        // When the flag is on but no favorites exist, the full list is used instead. Favorites are
        // drawn even if they are no longer in namesList.
        if (spawnOnlyFavorites && !favoritesList.isEmpty()) {
            return favoritesList.get(RANDOM.nextInt(favoritesList.size()));
        }
        // The list can be empty after removeName calls, because only loading refills it with
        // defaults.
        if (namesList.isEmpty()) return "Unknown Companion";
        return namesList.get(RANDOM.nextInt(namesList.size()));
    }
}
