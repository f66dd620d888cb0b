/*
 * Stores typed per-player values in the class_2487 returned by PlayerStateAccess, so the player
 * object must implement that interface. A Key pairs an id with an initial value, and the initial
 * value's type decides how the entry is read. get writes the initial value first if the id is
 * missing.
 */
package com.midatix.drinks.platform;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

public final class PortState {
    public record Key<T>(String id, T initial) {
    }

    public static Key<Integer> integer(String id, int initial) {
        return new Key<>(id, initial);
    }

    public static Key<class_2487> compound(String id) {
        return new Key<>(id, new class_2487());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(class_1657 player, Key<T> key) {
        class_2487 tag = ((PlayerStateAccess)player).hypersdrinks$state();
        if (!tag.method_10545(key.id())) set(player, key, key.initial());
        // Keys with an Integer initial read via method_10550. All other keys are read as a
        // compound.
        return key.initial() instanceof Integer ? (T)Integer.valueOf(tag.method_10550(key.id())) : (T)tag.method_10562(key.id());
    }

    @SuppressWarnings("unchecked")
    public static <T> void set(class_1657 player, Key<T> key, T value) {
        class_2487 tag = ((PlayerStateAccess)player).hypersdrinks$state();
        // Compound values are stored as their method_10553 result.
        if (value instanceof Integer integer) tag.method_10569(key.id(), integer);
        else tag.method_10566(key.id(), ((class_2487)value).method_10553());
    }
}
