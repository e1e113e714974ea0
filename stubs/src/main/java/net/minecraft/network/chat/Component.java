// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.HolderLookup;

public interface Component {
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return literal(""); }

    class Serializer {
        public static String toJson(Component component, HolderLookup.Provider registries) { return tree(component).toString(); }

        private static JsonObject tree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject o = new JsonObject();
            o.addProperty("text", c.text);
            // Only the text, an integer color and the siblings are written, whereas the game
            // writes colors as names or hex strings and keeps the rest of the style.
            if (c.getStyle().color() != null) o.addProperty("color", c.getStyle().color());
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                c.siblings.forEach(s -> extra.add(tree(s)));
                o.add("extra", extra);
            }
            return o;
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) { return fromTree(JsonParser.parseString(json)); }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent c = literal(o.has("text") ? o.get("text").getAsString() : "");
            if (o.has("color")) c.withStyle(s -> s.withColor(o.get("color").getAsInt()));
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(x -> c.append(fromTree(x)));
            return c;
        }
    }
}
