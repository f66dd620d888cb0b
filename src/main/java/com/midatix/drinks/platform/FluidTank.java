/*
 * A single-tank fluid handler that holds one FluidStack up to a fixed capacity, with a predicate
 * deciding which fluids may be filled. fill and drain change state only on EXECUTE, each time
 * replacing the stored stack with a new one and then calling the onContentsChanged hook. setFluid
 * also calls the hook, but readFromNBT does not. The contents persist through PortFluids under the
 * key "Fluid".
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.platform.fluid.FluidStack;
import com.midatix.drinks.platform.fluid.IFluidHandler;

import java.util.function.Predicate;

import net.minecraft.class_2487;
import net.minecraft.class_7225;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    private final int capacity;
    private final Predicate<FluidStack> valid;
    public FluidTank(int capacity) {
        this(capacity, stack -> true);
    }
    public FluidTank(int capacity, Predicate<FluidStack> valid) {
        this.capacity = capacity;
        this.valid = valid;
    }
    protected void onContentsChanged() {
    }
    @Override public int getTanks() {
        return 1;
    }
    public FluidStack getFluid() {
        return fluid;
    }
    public int getFluidAmount() {
        return fluid.getAmount();
    }
    public boolean isEmpty() {
        return fluid.isEmpty();
    }
    public void setFluid(FluidStack stack) {
        fluid = stack;
        onContentsChanged();
    }
    @Override public FluidStack getFluidInTank(int index) {
        // Any index other than 0 reads as empty, matching getTanks of 1.
        return index == 0 ? fluid : FluidStack.EMPTY;
    }
    @Override public int getTankCapacity(int index) {
        return index == 0 ? capacity : 0;
    }
    public int getSpace(){return capacity-fluid.getAmount();}
    public int getCapacity(){return capacity;}
    @Override public boolean isFluidValid(int index, FluidStack stack) {
        return index == 0 && valid.test(stack);
    }
    @Override public int fill(FluidStack stack, FluidAction action) {
        // Refuses when the predicate rejects the stack or the tank holds a different fluid. An
        // empty tank accepts any fluid the predicate allows.
        if (!isFluidValid(0, stack) || !fluid.isEmpty() && !fluid.isFluidEqual(stack)) {
            return 0;
        }
        // Example: capacity 1000, holding 700, offered 500, so 300 is filled.
        int filled = Math.min(stack.getAmount(), capacity - fluid.getAmount());
        if (filled > 0 && action.execute()) {
            // The new stack is built from the incoming stack, so an empty tank takes on the
            // incoming fluid.
            fluid = new FluidStack(stack, fluid.getAmount() + filled);
            onContentsChanged();
        }
        return filled;
    }
    @Override public FluidStack drain(FluidStack stack, FluidAction action) {
        // Drains only when the stored fluid equals the requested one; the request's amount is the
        // limit.
        return fluid.isFluidEqual(stack) ? drain(stack.getAmount(), action) : FluidStack.EMPTY;
    }
    @Override public FluidStack drain(int max, FluidAction action) {
        // A negative max counts as 0. Example: holding 300 with max 500 drains 300, and the result
        // is built before the tank is reduced.
        int drained = Math.min(Math.max(0, max), fluid.getAmount());
        FluidStack result = new FluidStack(fluid, drained);
        if (drained > 0 && action.execute()) {
            fluid = new FluidStack(fluid, fluid.getAmount() - drained);
            onContentsChanged();
        }
        return result;
    }
    public class_2487 writeToNBT(class_7225.class_7874 registries, class_2487 tag) {
        tag.method_10566("Fluid", PortFluids.save(fluid, registries));
        return tag;
    }
    public FluidTank readFromNBT(class_7225.class_7874 registries, class_2487 tag) {
        // Replaces the contents without calling onContentsChanged.
        fluid = PortFluids.parse(registries, tag.method_10562("Fluid"));
        return this;
    }
}
