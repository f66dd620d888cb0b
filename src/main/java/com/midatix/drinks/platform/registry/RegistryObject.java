/*
 * Lazily builds a value from a factory and records the registry and id it belongs under, so
 * getHolder can look that entry up again.
 */
package com.midatix.drinks.platform.registry;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

public final class RegistryObject<T> implements Supplier<T> {
    final Supplier<T> factory;
    T value;
    /**
     * Package-private so DeferredRegister can read id directly.
     */
    final class_2960 id;
    final class_2378<?> registry;

    RegistryObject(class_2378<?> registry, class_2960 id, Supplier<T> factory) {
        this.registry = registry;
        this.id = id;
        this.factory = factory;
    }

    public class_2960 getId() { return id; }

    @Override
    public T get() {
        // The first non-null result is cached, so registration and later callers share one
        // instance; a null result makes the next call run the factory again.
        if (value == null) value = factory.get();
        return value;
    }

    @SuppressWarnings("unchecked")
    public Optional<class_6880<T>> getHolder() {
        return registry.method_40264(class_5321.method_29179(registry.method_30517(), id)).map(h -> (class_6880<T>) h);
    }
}
