/*
 * Holds a fluid, a non-negative amount and an optional compound tag. Either the
 * class_3612.field_15906 fluid or a zero amount counts as empty. Amounts are clamped at zero on
 * every write, and the copy constructor runs the tag through method_10553. loadFluidStackFromNBT
 * rebuilds a stack from the FluidName, Amount and Tag keys.
 */
package com.midatix.drinks.platform.fluid;

import java.util.Objects;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(class_3612.field_15906, 0);

    private final class_3611 fluid;
    private int amount;
    /**
     * Null means no tag, which hasTag and isFluidEqual rely on.
     */
    private class_2487 tag;

    public FluidStack(class_3611 fluid, int amount) {
        this.fluid = fluid;
        this.amount = Math.max(0, amount);
    }

    /**
     * Keeps the fluid of stack but takes a new amount, so copy() is this constructor called with
     * the current amount.
     */
    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount);
        if (stack.tag != null) this.tag = stack.tag.method_10553();
    }

    public class_3611 getFluid() { return fluid; }
    /**
     * An empty fluid with a stored amount still reports 0; for example, field_15906 holding 500
     * gives 0.
     */
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) { this.amount = Math.max(0, amount); }
    public void grow(int amount) { setAmount(this.amount + amount); }
    /**
     * Goes through setAmount, so shrinking 20 by 30 yields 0 rather than -10.
     */
    public void shrink(int amount) { setAmount(this.amount - amount); }
    public boolean isEmpty() { return fluid == class_3612.field_15906 || amount <= 0; }
    public boolean hasTag() { return tag != null; }
    public class_2487 getTag() { return tag; }
    public void setTag(class_2487 tag) { this.tag = tag; }
    public FluidStack copy() { return new FluidStack(this, amount); }
    /**
     * Amount is ignored: 100 and 1000 of the same untagged fluid compare equal, and two null tags
     * match through Objects.equals.
     */
    public boolean isFluidEqual(FluidStack other) { return fluid == other.fluid && Objects.equals(tag, other.tag); }

    public static FluidStack loadFluidStackFromNBT(class_2487 tag) {
        class_3611 fluid = class_7923.field_41173.method_10223(class_2960.method_60654(tag.method_10558("FluidName")));
        FluidStack stack = new FluidStack(fluid, tag.method_10550("Amount"));
        // Tag is optional; without it the stack keeps a null tag.
        if (tag.method_10545("Tag")) stack.setTag(tag.method_10562("Tag"));
        return stack;
    }
}
