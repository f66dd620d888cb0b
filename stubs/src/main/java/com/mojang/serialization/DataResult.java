// Stand-in of com.mojang.serialization.DataResult for this project: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Either a Success or an Error, where an Error may carry a partial value; there is none of the
 * library's lifecycle tracking.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) { return new Success<>(value); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }

    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.of(partial)); }

    Optional<R> result();

    Optional<Error<R>> error();

    <R2> DataResult<R2> map(Function<? super R, ? extends R2> f);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f);

    default boolean isSuccess() { return this instanceof Success; }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return result().orElseThrow();
    }

    default DataResult<R> mapError(Function<String, String> f) {
        if (this instanceof Error<R> e) return new Error<>(() -> f.apply(e.message()), e.partialValue());
        return this;
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
        @Override public Optional<Error<R>> error() { return Optional.empty(); }
        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) { return new Success<>(f.apply(value)); }
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) { return f.apply(value); }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public Optional<Error<R>> error() { return Optional.of(this); }
        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
            return new Error<>(messageSupplier, partialValue.map(f));
        }
        /**
         * Drops the partial value without applying f, whereas the library's Error.flatMap runs f
         * on a present partial and joins both messages.
         */
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
            return new Error<>(messageSupplier, Optional.empty());
        }
        @Override public String toString() { return "DataResult.Error['" + message() + "']"; }
    }
}
