/*
 * Declares a fluid container of indexed tanks, where fill and both drain forms take a FluidAction.
 */
package com.midatix.drinks.platform.fluid;

public interface IFluidHandler {
    int getTanks();
    FluidStack getFluidInTank(int tank);
    int getTankCapacity(int tank);
    boolean isFluidValid(int tank, FluidStack stack);
    int fill(FluidStack resource, FluidAction action);
    FluidStack drain(FluidStack resource, FluidAction action);
    FluidStack drain(int maxDrain, FluidAction action);

    /**
     * SIMULATE and EXECUTE let callers state whether a transfer should really happen.
     */
    enum FluidAction {
        SIMULATE,
        EXECUTE;

        public boolean execute() { return this == EXECUTE; }
        public boolean simulate() { return this == SIMULATE; }
    }
}
