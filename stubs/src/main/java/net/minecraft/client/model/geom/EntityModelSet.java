// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        // Only the villager layer exists here, unlike Minecraft.
        if (!layer.equals(ModelLayers.VILLAGER)) throw new IllegalArgumentException("No model for " + layer);
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : new String[] {"head", "body", "arms", "right_leg", "left_leg"}) parts.put(name, new ModelPart(Map.of()));
        return new ModelPart(parts);
    }
}
