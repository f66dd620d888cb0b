// Stand-in of com.mojang.datafixers.util.Either for this project: one of two values.
package com.mojang.datafixers.util;

import java.util.function.Function;

/**
 * Holds one of two values; unlike the library's Either, it has no value-based equals.
 */
public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) { return new Either<>(value, null, true); }
    public static <L, R> Either<L, R> right(R value) { return new Either<>(null, value, false); }

    public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
        return isLeft ? l.apply(left) : r.apply(right);
    }

    @Override public String toString() { return isLeft ? "Left[" + left + "]" : "Right[" + right + "]"; }
}
