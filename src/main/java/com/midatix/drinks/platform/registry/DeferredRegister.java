/*
 * Collects named entries for one registry and adds them all in a single pass. register(String,
 * Supplier) only records a RegistryObject with the id namespace:name. Each factory first runs when
 * register(Object) walks the list in insertion order and calls get().
 */
package com.midatix.drinks.platform.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class DeferredRegister<T> {
    private final class_2378<T> registry;
    private final String namespace;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(class_5321<? extends class_2378<T>> key, String namespace) {
        // Looks up the target registry in class_7923.field_41167 by the key's location, with an
        // unchecked cast to T.
        this.registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(class_5321<? extends class_2378<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public <U extends T> RegistryObject<U> register(String name, Supplier<U> factory) {
        RegistryObject<U> value = new RegistryObject<>(registry, class_2960.method_60655(namespace, name), factory);
        entries.add(value);
        return value;
    }

    /**
     * The argument is ignored; any value triggers registration.
     */
    public void register(Object unused) {
        for (RegistryObject<? extends T> e : entries) class_2378.method_10230(registry, e.id, e.get());
    }
}
