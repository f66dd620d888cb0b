// Stand-in of net.minecraft.nbt.ByteArrayTag for this project: an array of byte values.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsArray() { return data; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(Arrays.copyOf(data, data.length)); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        // Elements print bare, as [B;1,2], where the game's string form suffixes each byte, as
        // [B;1B,2B].
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]);
        return out.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
