// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return children; }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
    }

    public E getSelected() { return selected; }

    public void setSelected(E entry) { selected = entry; }

    public double getScrollAmount() { return scrollAmount; }

    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(amount, getMaxScroll())); }

    public int getMaxScroll() { return Math.max(0, children.size() * itemHeight + 4 - height); }

    public int getRowWidth() { return 220; }

    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2; }

    public int getScrollbarPosition() { return getRowLeft() + getRowWidth() + 6; }

    private int rowTop(int index) { return getY() + 4 - (int) scrollAmount + index * itemHeight; }

    private E entryAt(double mouseX, double mouseY) {
        int index = (int) Math.floor((mouseY - getY() - 4 + scrollAmount) / itemHeight);
        boolean inRow = mouseX >= getRowLeft() && mouseX < getRowLeft() + getRowWidth() && mouseY >= rowTop(0);
        return isMouseOver(mouseX, mouseY) && inRow && index < children.size() ? children.get(index) : null;
    }

    /**
     * The selected entry gets no outline here, unlike in Minecraft's list.
     */
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.enableScissor(getX(), getY(), getX() + width, getY() + height);
        E hovered = entryAt(mouseX, mouseY);
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight > getY() && top < getY() + height) children.get(i).render(g, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, children.get(i) == hovered, partialTick);
        }
        g.disableScissor();
        int max = getMaxScroll();
        if (max > 0) {
            int x = getScrollbarPosition(), bar = Math.max(32, height * height / (height + max));
            int top = getY() + (int) (scrollAmount * (height - bar) / max);
            g.fill(x, getY(), x + 6, getY() + height, 0xFF000000);
            g.fill(x, top, x + 6, top + bar, 0xFF808080);
        }
    }

    /**
     * Selection is not changed here; Minecraft's list selects the clicked entry when that entry
     * accepts the click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = entryAt(mouseX, mouseY);
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

        public abstract Component getNarration();
    }
}
