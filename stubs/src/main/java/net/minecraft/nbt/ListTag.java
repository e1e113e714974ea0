// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return TAG_LIST; }

    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : this) l.add(t.copy());
        return l;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(size());
        // One type byte per element, where the game writes one per list.
        for (Tag t : this) { out.writeByte(t.getId()); t.write(out); }
    }
}
