// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    final String text;
    final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }

    /**
     * Only the color is applied; the game also applies bold, italic and the other formats.
     */
    public MutableComponent withStyle(ChatFormatting format) { return withStyle(s -> s.withColor(format.getColor())); }

    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }

    public Style getStyle() { return style; }

    public String getString() {
        StringBuilder b = new StringBuilder(text);
        siblings.forEach(s -> b.append(s.getString()));
        return b.toString();
    }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text);
        c.style = style;
        siblings.forEach(s -> c.siblings.add(s.copy()));
        return c;
    }
}
