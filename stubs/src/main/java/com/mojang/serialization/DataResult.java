// Stand-in of com.mojang.serialization.DataResult for this project: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) { return new Success<>(value); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }

    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.of(partial)); }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> partialOrResult();

    <R2> DataResult<R2> map(Function<? super R, ? extends R2> f);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f);

    default boolean isSuccess() { return this instanceof Success; }

    default boolean isError() { return this instanceof Error; }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return result().orElseThrow();
    }

    default R getPartialOrThrow() {
        return partialOrResult().orElseThrow(() -> new IllegalStateException(error().map(Error::message).orElse("no value")));
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return partialOrResult();
    }

    default Optional<R> resultOrPartial() { return partialOrResult(); }

    default R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return (allowPartial ? partialOrResult() : result()).orElseThrow(() -> new IllegalStateException(error().map(Error::message).orElse("")));
    }

    default DataResult<R> mapError(Function<String, String> f) {
        if (this instanceof Error<R> e) return new Error<>(() -> f.apply(e.message()), e.partialValue());
        return this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> action) {
        result().ifPresent(action);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        error().ifPresent(action);
        return this;
    }

    default DataResult<R> setPartial(R partial) {
        return this instanceof Error<R> e ? new Error<>(e.messageSupplier(), Optional.of(partial)) : this;
    }

    default DataResult<R> promotePartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) {
            onError.accept(e.message());
            return e.partialValue().<DataResult<R>>map(DataResult::success).orElse(this);
        }
        return this;
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
        @Override public Optional<Error<R>> error() { return Optional.empty(); }
        @Override public Optional<R> partialOrResult() { return Optional.of(value); }
        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) { return new Success<>(f.apply(value)); }
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) { return f.apply(value); }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public Optional<Error<R>> error() { return Optional.of(this); }
        @Override public Optional<R> partialOrResult() { return partialValue; }
        @Override public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
            return new Error<>(messageSupplier, partialValue.map(f));
        }
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
            return new Error<>(messageSupplier, Optional.empty());
        }
        @Override public String toString() { return "DataResult.Error['" + message() + "']"; }
    }
}
