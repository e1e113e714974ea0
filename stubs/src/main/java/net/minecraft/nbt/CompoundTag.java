// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The binary layout does not match the game's NBT. Each compound starts with its entry count
 * instead of ending with an end tag.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public Tag get(String key) { return tags.get(key); }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putByte(String key, byte v) { tags.put(key, new Val(TAG_BYTE, v)); }
    public void putShort(String key, short v) { tags.put(key, new Val(TAG_SHORT, v)); }
    public void putInt(String key, int v) { tags.put(key, new Val(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new Val(TAG_LONG, v)); }
    public void putFloat(String key, float v) { tags.put(key, new Val(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { tags.put(key, new Val(TAG_DOUBLE, v)); }
    public void putString(String key, String v) { tags.put(key, new Val(TAG_STRING, v)); }
    /**
     * This stores the UUID object itself under the int-array id, whereas the game stores four
     * ints.
     */
    public void putUUID(String key, UUID v) { tags.put(key, new Val(TAG_INT_ARRAY, Objects.requireNonNull(v))); }

    private Number num(String key) { return tags.get(key) instanceof Val v && v.v() instanceof Number n ? n : 0; }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public byte getByte(String key) { return num(key).byteValue(); }
    public short getShort(String key) { return num(key).shortValue(); }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public String getString(String key) { return tags.get(key) instanceof Val v && v.v() instanceof String s ? s : ""; }
    public UUID getUUID(String key) { return (UUID) ((Val) Objects.requireNonNull(tags.get(key), key)).v(); }
    public boolean hasUUID(String key) { return tags.get(key) instanceof Val v && v.v() instanceof UUID; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof Val v && v.v() instanceof Number);
    }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void write(DataOutput out) throws IOException {
        out.writeInt(tags.size());
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            byte id = in.readByte();
            c.tags.put(in.readUTF(), read(id, in));
        }
        return c;
    }

    private static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_COMPOUND: return read(in);
            case TAG_LIST:
                ListTag l = new ListTag();
                // Each list element carries its own type byte here, whereas the game writes one
                // element type for the whole list.
                for (int n = in.readInt(); n > 0; n--) l.add(read(in.readByte(), in));
                return l;
            case TAG_BYTE: return new Val(id, in.readByte());
            case TAG_SHORT: return new Val(id, in.readShort());
            case TAG_INT: return new Val(id, in.readInt());
            case TAG_LONG: return new Val(id, in.readLong());
            case TAG_FLOAT: return new Val(id, in.readFloat());
            case TAG_DOUBLE: return new Val(id, in.readDouble());
            case TAG_STRING: return new Val(id, in.readUTF());
            // Only a UUID comes back under this id, read as two longs with no length prefix,
            // unlike the game's int arrays of any length.
            case TAG_INT_ARRAY: return new Val(id, new UUID(in.readLong(), in.readLong()));
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}

record Val(byte getId, Object v) implements Tag {
    public Tag copy() { return this; }

    public void write(DataOutput out) throws IOException {
        switch (getId) {
            case TAG_BYTE -> out.writeByte((Byte) v);
            case TAG_SHORT -> out.writeShort((Short) v);
            case TAG_INT -> out.writeInt((Integer) v);
            case TAG_LONG -> out.writeLong((Long) v);
            case TAG_FLOAT -> out.writeFloat((Float) v);
            case TAG_DOUBLE -> out.writeDouble((Double) v);
            case TAG_STRING -> out.writeUTF((String) v);
            default -> { out.writeLong(((UUID) v).getMostSignificantBits()); out.writeLong(((UUID) v).getLeastSignificantBits()); }
        }
    }
}
