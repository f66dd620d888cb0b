/*
 * Keeps a list of bindings, each pairing a capability key with a block entity type and a factory.
 * A lookup on a block entity runs the first binding whose key and type match by identity, passing
 * the requested side. The position-based lookup tries that first. When nothing is bound or the
 * factory returns null, it falls back to the FabricTransfers adapters for the three known keys.
 * FabricTransfers.register reads the same list to expose bound handlers to Fabric.
 */
package com.midatix.drinks.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;

/**
 * Registry for block-entity capabilities that may be bound ahead of time.
 */
public final class PortCapabilities {
    record Binding<T, B extends class_2586>(Capabilities.Key<T> key, class_2591<B> type,
                                            BiFunction<B, class_2350, T> factory) {
    }
    static final List<Binding<?, ?>> bindings = new ArrayList<>();

    public static <T, B extends class_2586> void register(Capabilities.Key<T> key, Supplier<class_2591<B>> type,
                                                          BiFunction<B, class_2350, T> factory) {
        // The supplier is called right away, so the block entity type must already exist when
        // register runs.
        bindings.add(new Binding<>(key, type.get(), factory));
    }

    /** Looks up a capability on the block entity at a position, either directly or via delegating adapters. */
    public static <T> T find(class_1937 level, Capabilities.Key<T> key, class_2338 pos, class_2350 side) {
        class_2586 be = level.method_8321(pos);
        T own = be == null ? null : find(be, key, side);
        if (own != null) return own;
        // Any other key with no bound result returns null.
        if (key == Capabilities.EnergyStorage.BLOCK) return (T) FabricTransfers.energy(level, pos, side);
        if (key == Capabilities.ItemHandler.BLOCK) return (T) FabricTransfers.items(level, pos, side);
        if (key == Capabilities.FluidHandler.BLOCK) return (T) FabricTransfers.fluids(level, pos, side);
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(class_2586 be, Capabilities.Key<T> key, class_2350 side) {
        for (Binding<?, ?> raw : bindings)
            if (raw.key() == key && raw.type() == be.method_11017()) {
                var binding = (Binding<T, class_2586>)raw;
                return binding.factory().apply(be, side);
            }
        return null;
    }
}
