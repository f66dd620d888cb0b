// Stand-in of com.mojang.serialization.DynamicOps for this project: how to read and write one data format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lists what one data format must supply to build and read values.
 */
public interface DynamicOps<T> {
    T empty();

    default T emptyMap() { return createMap(Map.of()); }

    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }

    T createString(String value);

    /**
     * Reads from position to limit and so moves the position, while the library's version reads
     * every index up to capacity and leaves the position unmoved.
     */
    default T createByteList(java.nio.ByteBuffer bytes) {
        java.util.List<T> out = new java.util.ArrayList<>();
        while (bytes.hasRemaining()) out.add(createByte(bytes.get()));
        return createList(out.stream());
    }

    default T createIntList(java.util.stream.IntStream values) { return createList(values.mapToObj(this::createInt)); }

    default T createLongList(java.util.stream.LongStream values) { return createList(values.mapToObj(this::createLong)); }

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    default T createMap(Map<T, T> map) { return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))); }

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            // A duplicate key keeps its last value here, where the library's getMap gives an
            // error.
            Map<T, T> map = entries.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (a, b) -> b, LinkedHashMap::new));
            return MapLike.forMap(map, this);
        });
    }

    /** Adds key -> value to a map (or to empty()), giving the new map. */
    DataResult<T> mergeToMap(T map, T key, T value);

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }

    <U> U convertTo(DynamicOps<U> outOps, T input);

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
    }

    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
                .map(e -> Pair.of(convertTo(outOps, e.getFirst()), convertTo(outOps, e.getSecond()))));
    }
}
