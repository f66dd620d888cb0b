// Stand-in of net.minecraft.nbt.NbtOps for this project: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.List;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    /**
     * The tag type follows the boxed class, and any other Number is truncated to an IntTag, where
     * the game's createNumeric makes a DoubleTag from any number.
     */
    @Override public Tag createNumeric(Number value) {
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        if (value instanceof Double d) return DoubleTag.valueOf(d);
        return IntTag.valueOf(value.intValue());
    }

    @Override public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override public Tag createByteList(java.nio.ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        return new ByteArrayTag(data);
    }

    @Override public Tag createIntList(java.util.stream.IntStream values) { return new IntArrayTag(values.toArray()); }

    @Override public Tag createLongList(java.util.stream.LongStream values) { return new LongArrayTag(values.toArray()); }

    /**
     * The result is always a ListTag, and mixed element types throw from ListTag.add; the game
     * turns a stream of only byte, int or long tags into a ByteArrayTag, IntArrayTag or
     * LongArrayTag.
     */
    @Override public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(e -> tag.put(e.getFirst().getAsString(), e.getSecond()));
        return tag;
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(List.copyOf(list).stream());
        if (input instanceof IntArrayTag a) return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(LongTag::valueOf));
        // A ByteArrayTag falls through to this error, and so does DynamicOps' default
        // getByteBuffer on one; the game streams its elements as ByteTags and wraps its bytes
        // directly.
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(tag.getAllKeys().stream().map(k -> Pair.of((Tag) StringTag.valueOf(k), tag.get(k))).toList().stream());
    }

    @Override public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(new MapLike<>() {
            @Override public Tag get(Tag key) { return tag.get(key.getAsString()); }
            @Override public Tag get(String key) { return tag.get(key); }
            @Override public Stream<Pair<Tag, Tag>> entries() { return getMapValues(tag).result().orElseThrow(); }
        });
    }

    @Override public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof StringTag)) return DataResult.error(() -> "key is not a string: " + key);
        CompoundTag out = map instanceof CompoundTag old ? old.copy() : new CompoundTag();
        out.put(key.getAsString(), value);
        return DataResult.success(out);
    }

    @SuppressWarnings("unchecked")
    @Override public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) return (U) input.copy();
        return switch (input) {
            case EndTag e -> outOps.empty();
            case ByteTag b -> outOps.createByte(b.getAsByte());
            case ShortTag s -> outOps.createShort(s.getAsShort());
            case IntTag i -> outOps.createInt(i.getAsInt());
            case LongTag l -> outOps.createLong(l.getAsLong());
            case FloatTag f -> outOps.createFloat(f.getAsFloat());
            case DoubleTag d -> outOps.createDouble(d.getAsDouble());
            case StringTag s -> outOps.createString(s.getAsString());
            case CompoundTag c -> convertMap(outOps, c);
            case ByteArrayTag a -> outOps.createByteList(java.nio.ByteBuffer.wrap(a.getAsArray()));
            case IntArrayTag a -> outOps.createIntList(java.util.Arrays.stream(a.getAsArray()));
            case LongArrayTag a -> outOps.createLongList(java.util.Arrays.stream(a.getAsArray()));
            default -> convertList(outOps, input);
        };
    }

    @Override public String toString() { return "NBT"; }
}
