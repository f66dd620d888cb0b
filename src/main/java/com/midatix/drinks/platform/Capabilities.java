/*
 * Defines typed key objects, one block-level key each for fluid handlers, item handlers and energy
 * storage. A record with no components compares equal to any other Key, so keys differ only by
 * reference.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.platform.energy.IEnergyStorage;
import com.midatix.drinks.platform.fluid.IFluidHandler;
import com.midatix.drinks.platform.inventory.IItemHandler;

public final class Capabilities {
    public record Key<T>() {
    }

    public static final class FluidHandler {
        public static final Key<IFluidHandler> BLOCK = new Key<>();
    }

    public static final class ItemHandler {
        public static final Key<IItemHandler> BLOCK = new Key<>();
    }

    public static final class EnergyStorage {
        public static final Key<IEnergyStorage> BLOCK = new Key<>();
    }
}
