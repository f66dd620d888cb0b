/*
 * Acts as a single water tank that pipes and other fluid sources can fill but never drain, while
 * it holds no amount of its own. It reads the current level through a supplier, reports each
 * executed fill as the new total to a consumer, and asks an optional gate whether input is
 * allowed. The three-argument constructor leaves that gate always open.
 */
package com.midatix.drinks;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class WaterInputHandler implements IFluidHandler {
    private final int capacity;
    private final IntSupplier amount;
    private final IntConsumer update;
    private final BooleanSupplier open;

    public WaterInputHandler(int capacity, IntSupplier amount, IntConsumer update) { this(capacity, amount, update, () -> true); }
    public WaterInputHandler(int capacity, IntSupplier amount, IntConsumer update, BooleanSupplier open) { this.capacity = capacity; this.amount = amount; this.update = update; this.open = open; }
    public int getTanks() { return 1; }
    /**
     * Builds a fresh stack on each call; any amount of zero or below reads as empty.
     */
    public FluidStack getFluidInTank(int tank) { return tank == 0 && amount.getAsInt() > 0 ? new FluidStack(Fluids.WATER, amount.getAsInt()) : FluidStack.EMPTY; }
    public int getTankCapacity(int tank) { return tank == 0 ? capacity : 0; }
    public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && open.getAsBoolean() && stack.getFluid() == Fluids.WATER; }
    /**
     * Free space is clamped at zero, so an over-full owner accepts nothing. For example, with
     * capacity 1000, level 700 and 500 offered, this accepts 300 and on execute reports 1000. A
     * simulated fill returns the same count without calling update.
     */
    public int fill(FluidStack stack, FluidAction action) { if (!isFluidValid(0, stack)) return 0; int accepted = Math.min(stack.getAmount(), Math.max(0, capacity - amount.getAsInt())); if (accepted > 0 && action.execute()) update.accept(amount.getAsInt() + accepted); return accepted; }
    /**
     * Both drain overloads return empty whatever is asked, so nothing can be pulled out.
     */
    public FluidStack drain(FluidStack stack, FluidAction action) { return FluidStack.EMPTY; }
    public FluidStack drain(int amount, FluidAction action) { return FluidStack.EMPTY; }
}
