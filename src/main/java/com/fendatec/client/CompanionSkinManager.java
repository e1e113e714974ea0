/*
 * Maps a skin name to a texture location. Null or "default" gives the vanilla villager texture.
 * Any other name loads a PNG of that name from the config folder's companion_skins directory,
 * registers it as a dynamic texture and caches the location by name. A missing or unreadable file
 * falls back to the villager texture without caching, so it is tried again on the next call.
 * clearCache empties the map so later calls reload from disk.
 */
package com.fendatec.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public class CompanionSkinManager {
    private static final Map<String, ResourceLocation> CACHED_SKINS = new HashMap<>();

    public static ResourceLocation getSkin(String skinName) {
        if (skinName == null || skinName.equals("default")) {
            return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/villager/villager.png");
        }

        if (CACHED_SKINS.containsKey(skinName)) {
            return CACHED_SKINS.get(skinName);
        }

        File skinFile = FMLPaths.CONFIGDIR.get().resolve("companion_skins/" + skinName + ".png").toFile();
        // A missing file skips straight to the fallback.
        if (skinFile.exists()) {
            try (FileInputStream fis = new FileInputStream(skinFile)) {
                NativeImage image = NativeImage.read(fis);
                DynamicTexture dynamicTexture = new DynamicTexture(image);
                // Registering under a derived id lets the renderer bind the image like any
                // packaged texture.
                ResourceLocation resourceLocation = skinLocation(skinName);
                Minecraft.getInstance().getTextureManager().register(resourceLocation, dynamicTexture);
                CACHED_SKINS.put(skinName, resourceLocation);
                return resourceLocation;
            } catch (Exception e) {
                // Any read or registration failure is printed and ends in the fallback below.
                e.printStackTrace();
            }
        }

        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/villager/villager.png");
    }

    static ResourceLocation skinLocation(String skinName) {
        // Texture ids allow only lowercase letters, digits and "_.-", so other characters are
        // dropped; the name's hash keeps two names that clean to the same string apart.
        String safeName = skinName.toLowerCase().replaceAll("[^a-z0-9_.-]", "") + "_" + Integer.toHexString(skinName.hashCode());
        return ResourceLocation.fromNamespaceAndPath("fendatec", "skin_" + safeName);
    }

    public static void clearCache() {
        CACHED_SKINS.clear();
    }
}
