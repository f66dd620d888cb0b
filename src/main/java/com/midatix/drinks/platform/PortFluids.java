/*
 * Converts FluidStacks to and from class_2487 tags. save writes "id" and "amount", plus the
 * stack's tag nested under "components" as "minecraft:custom_data", and parse reads that shape
 * back. A tag carrying "FluidName" is handed to FluidStack.loadFluidStackFromNBT instead.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.platform.fluid.FluidStack;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public final class PortFluids {
    public static class_2487 data(FluidStack fluid) {
        return fluid.hasTag() ? fluid.getTag() : new class_2487();
    }

    public static class_2487 save(FluidStack fluid, class_7225.class_7874 registry) {
        class_2487 tag = new class_2487();
        // An empty stack saves as an empty tag, which parse turns back into FluidStack.EMPTY.
        if (fluid.isEmpty()) return tag;
        tag.method_10582("id", class_7923.field_41173.method_10221(fluid.getFluid()).toString());
        tag.method_10569("amount", fluid.getAmount());
        if (fluid.hasTag()) {
            class_2487 components = new class_2487();
            components.method_10566("minecraft:custom_data", fluid.getTag().method_10553());
            tag.method_10566("components", components);
        }
        return tag;
    }

    public static FluidStack parse(class_7225.class_7874 registry, class_2487 tag) {
        if (tag.method_33133()) return FluidStack.EMPTY;
        if (tag.method_10545("FluidName")) return FluidStack.loadFluidStackFromNBT(tag);
        class_2960 id = class_2960.method_12829(tag.method_10558("id"));
        // An unparsable or unregistered id, or an amount of 0 or less, yields EMPTY rather than an
        // error.
        if (id == null || !class_7923.field_41173.method_10250(id) || tag.method_10550("amount")<=0) return FluidStack.EMPTY;
        FluidStack fluid = new FluidStack(class_7923.field_41173.method_10223(id), tag.method_10550("amount"));
        class_2487 components = tag.method_10562("components");
        if (components.method_10545("minecraft:custom_data"))
            fluid.setTag(components.method_10562("minecraft:custom_data").method_10553());
        return fluid;
    }

    public static FluidStack withAmount(FluidStack fluid, int amount) {
        return new FluidStack(fluid, amount);
    }
}
