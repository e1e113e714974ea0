// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value.length() > 32 ? value.substring(0, 32) : value;
        if (responder != null) responder.accept(this.value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public boolean charTyped(char c, int modifiers) {
        if (!isActive() || !isFocused() || c < ' ' || c == 127 || c == '§') return false;
        setValue(value + c);
        return true;
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Only backspace removing the last character is handled; Minecraft's box also moves a
        // cursor, deletes forward and supports selection and the clipboard.
        if (!isActive() || !isFocused() || key != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        g.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0, true);
    }
}
