// Stand-in of com.mojang.serialization.Codec for this project: a two-way value <-> data format mapping.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Joins Encoder and Decoder and builds codecs for primitives, lists, maps, either-choices and
 * mapped codecs, each as an anonymous class that passes failures along as DataResult errors. xmap,
 * comapFlatMap and validate all go through flatXmap, and fieldOf and optionalFieldOf hand over to
 * MapCodec.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    /** A codec for one primitive: how to write it and how to read it. */
    private static <A> Codec<A> primitive(String name, PrimitiveWriter<A> writer, PrimitiveReader<A> reader) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(v -> Pair.of(v, ops.empty()));
            }
            // The prefix is ignored here, while the library's primitive codecs merge the written
            // value into it with mergeToPrimitive.
            @Override public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
                return DataResult.success(writer.write(ops, value));
            }
            @Override public String toString() { return name; }
        };
    }

    interface PrimitiveWriter<A> { <T> T write(DynamicOps<T> ops, A value); }

    interface PrimitiveReader<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }

    Codec<Boolean> BOOL = primitive("Bool", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Boolean v) { return ops.createBoolean(v); }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    });
    Codec<Integer> INT = primitive("Int", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Integer v) { return ops.createInt(v); }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::intValue); }
    });
    Codec<Float> FLOAT = primitive("Float", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Float v) { return ops.createFloat(v); }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::floatValue); }
    });
    Codec<String> STRING = primitive("String", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, String v) { return ops.createString(v); }
    }, new PrimitiveReader<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    });

    private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> base, N min, N max) {
        return base.validate(v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0
                ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    // Stops at the first element that fails and keeps none of the decoded ones,
                    // whereas the library's list codec reads on and returns an error carrying the
                    // elements that did decode.
                    for (T each : stream.toList()) {
                        DataResult<A> value = element.parse(ops, each);
                        if (value.error().isPresent()) return DataResult.error(value.error().get().messageSupplier());
                        out.add(value.result().orElseThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }

            // The prefix is ignored here as well, while the library builds the elements into it
            // through a list builder.
            @Override public <T> DataResult<T> encode(List<A> value, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A each : value) {
                    DataResult<T> encoded = element.encodeStart(ops, each);
                    if (encoded.error().isPresent()) return DataResult.error(encoded.error().get().messageSupplier());
                    out.add(encoded.result().orElseThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Pair<T, T> entry : entries.toList()) {
                        DataResult<K> k = keyCodec.parse(ops, entry.getFirst());
                        DataResult<V> v = valueCodec.parse(ops, entry.getSecond());
                        if (k.error().isPresent()) return DataResult.error(k.error().get().messageSupplier());
                        if (v.error().isPresent()) return DataResult.error(v.error().get().messageSupplier());
                        out.put(k.result().orElseThrow(), v.result().orElseThrow());
                    }
                    return DataResult.success(Pair.of(out, ops.empty()));
                });
            }

            @Override public <T> DataResult<T> encode(Map<K, V> value, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, entry.getKey());
                    DataResult<T> v = valueCodec.encodeStart(ops, entry.getValue());
                    if (k.error().isPresent()) return DataResult.error(k.error().get().messageSupplier());
                    if (v.error().isPresent()) return DataResult.error(v.error().get().messageSupplier());
                    out.put(k.result().orElseThrow(), v.result().orElseThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> left = first.decode(ops, input).map(p -> p.mapFirst(Either::left));
                if (left.isSuccess()) return left;
                DataResult<Pair<Either<F, S>, T>> right = second.decode(ops, input).map(p -> p.mapFirst(Either::right));
                if (right.isSuccess()) return right;
                return DataResult.error(() -> "Failed to parse either. First: " + left.error().get().message()
                        + "; Second: " + right.error().get().message());
            }

            @Override public <T> DataResult<T> encode(Either<F, S> value, DynamicOps<T> ops, T prefix) {
                return value.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }
        };
    }

    /**
     * Calls the supplier on every decode and encode, whereas the library's version fetches the
     * delegate once and reuses it.
     */
    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return delegate.get().decode(ops, input); }
            @Override public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) { return delegate.get().encode(value, ops, prefix); }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @Override public <T> DataResult<T> encode(S value, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encode(a, ops, prefix));
            }
            @Override public String toString() { return self + "[mapped]"; }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
