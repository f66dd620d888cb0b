// Stand-in of net.minecraft.network.FriendlyByteBuf for this project: a plain growing in-memory byte buffer
// (no netty), with the typed reads and writes callers use.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {}

    public FriendlyByteBuf(byte[] bytes) {
        this.data = Arrays.copyOf(bytes, Math.max(bytes.length, 1));
        this.writerIndex = bytes.length;
    }

    public int readableBytes() { return writerIndex - readerIndex; }
    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }

    /** The bytes written and not read yet. */
    public byte[] array() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    private void ensure(int more) {
        if (writerIndex + more > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more));
    }

    private void need(int n) {
        if (readableBytes() < n) throw new IndexOutOfBoundsException("Needs " + n + " bytes, has " + readableBytes());
    }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }
    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readUnsignedByte() << 8) | readUnsignedByte()); }

    public FriendlyByteBuf writeInt(int v) { writeShort(v >> 16); return writeShort(v); }
    public int readInt() { return (readShort() << 16) | (readShort() & 0xFFFF); }

    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    public long readVarLong() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new IllegalStateException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) { writeVarInt(bytes.length); return writeBytes(bytes); }

    public byte[] readByteArray() {
        int n = readVarInt();
        need(n);
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + n);
        readerIndex += n;
        return out;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeByteArray(s.getBytes(StandardCharsets.UTF_8)); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) { return writeUtf(s); }
    public String readUtf() { return new String(readByteArray(), StandardCharsets.UTF_8); }
    public String readUtf(int maxLength) { return readUtf(); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public <E extends Enum<E>> FriendlyByteBuf writeEnum(E value) { return writeVarInt(value.ordinal()); }
    public <E extends Enum<E>> E readEnum(Class<E> type) { return type.getEnumConstants()[readVarInt()]; }

    /** Writes the tag in binary NBT form (type id, then payload); null writes the end tag. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        if (tag == null) return writeByte(Tag.TAG_END);
        writeByte(tag.getId());
        writeTagPayload(tag);
        return this;
    }

    public CompoundTag readNbt() {
        Tag tag = readTag(readByte());
        return tag instanceof CompoundTag c ? c : null;
    }

    private void writeTagPayload(Tag tag) {
        switch (tag) {
            case ByteTag t -> writeByte(t.getAsByte());
            case ShortTag t -> writeShort(t.getAsShort());
            case IntTag t -> writeInt(t.getAsInt());
            case LongTag t -> writeLong(t.getAsLong());
            case FloatTag t -> writeFloat(t.getAsFloat());
            case DoubleTag t -> writeDouble(t.getAsDouble());
            case StringTag t -> writeUtf(t.getAsString());
            case ByteArrayTag t -> writeByteArray(t.getAsArray());
            case IntArrayTag t -> { writeVarInt(t.size()); for (int v : t.getAsArray()) writeInt(v); }
            case LongArrayTag t -> { writeVarInt(t.size()); for (long v : t.getAsArray()) writeLong(v); }
            case ListTag t -> { writeByte(t.getElementType()); writeVarInt(t.size()); for (Tag e : t) writeTagPayload(e); }
            case CompoundTag t -> {
                for (String key : t.getAllKeys()) {
                    writeByte(t.get(key).getId());
                    writeUtf(key);
                    writeTagPayload(t.get(key));
                }
                writeByte(Tag.TAG_END);
            }
            default -> { }
        }
    }

    private Tag readTag(byte id) {
        return switch (id) {
            case Tag.TAG_END -> null;
            case Tag.TAG_BYTE -> ByteTag.valueOf(readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(readShort());
            case Tag.TAG_INT -> IntTag.valueOf(readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(readUtf());
            case Tag.TAG_BYTE_ARRAY -> new ByteArrayTag(readByteArray());
            case Tag.TAG_INT_ARRAY -> { int[] v = new int[readVarInt()]; for (int i = 0; i < v.length; i++) v[i] = readInt(); yield new IntArrayTag(v); }
            case Tag.TAG_LONG_ARRAY -> { long[] v = new long[readVarInt()]; for (int i = 0; i < v.length; i++) v[i] = readLong(); yield new LongArrayTag(v); }
            case Tag.TAG_LIST -> {
                byte type = readByte();
                int n = readVarInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readTag(type));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte type = readByte(); type != Tag.TAG_END; type = readByte()) {
                    String key = readUtf();
                    tag.put(key, readTag(type));
                }
                yield tag;
            }
            default -> throw new IllegalStateException("Unknown tag type " + id);
        };
    }
}
