/*
 * Converts drink and syrup items to and from one beverage fluid that carries the whole item in its
 * custom data, so a drink can travel through fluid handling as a 250-unit serving. encode saves a
 * single item with a label and format marker, and decode reverses it, rejecting the wrong fluid,
 * an unknown format, or an unsupported or stacked item. pour and bottle wrap these with
 * DrinkStorage.update calls for a level. sample and sampleFluid pack a fluid stack into a sealed
 * sample item and check it again on the way out. register must be given the event bus so the type
 * and both fluids are registered before STILL.get() is used.
 */
package com.midatix.drinks;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Internal fluid representation of beverage items. */
public final class BeverageFluids {
    /**
     * One item's worth of fluid; sampleFluid rejects anything larger.
     */
    public static final int SERVING = 250;
    public static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(
            NeoForgeRegistries.FLUID_TYPES, "hypersdrinks");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(
            Registries.FLUID, "hypersdrinks");

    public static final DeferredHolder<FluidType, FluidType> TYPE = TYPES.register("beverage",
            () -> new FluidType(FluidType.Properties.create()
                    .density(1100).viscosity(1200).canConvertToSource(false)) {
                @Override
                public Component getDescription(FluidStack stack) {
                    // Reads the Label written by encode so the fluid shows the drink's name,
                    // falling back to "Beverage".
                    CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA,
                            CustomData.EMPTY).copyTag();
                    return Component.literal(data.getString("Label")
                            .isEmpty() ? "Beverage" : data.getString("Label"));
                }
            });
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> STILL = FLUIDS.register("beverage",
            () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING = FLUIDS.register("flowing_beverage",
            () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * Called inside the registration suppliers, so the source and flowing fluids share properties
     * that link the type and both holders.
     */
    private static BaseFlowingFluid.Properties properties() {
        return new BaseFlowingFluid.Properties(TYPE, STILL, FLOWING);
    }

    public static void register(IEventBus bus) { TYPES.register(bus); FLUIDS.register(bus); }

    public static boolean supported(ItemStack stack) {
        // Accepts any drink item, or the syrup of any soda flavour.
        return stack.getItem() instanceof DrinkItem
                || Arrays.stream(SodaCatalog.FLAVORS).anyMatch(flavor -> stack.is(
                HypersDrinks.item(flavor + "_syrup")));
    }

    public static ItemStack emptyFor(ItemStack stack) {
        // Drinks return their empty container and syrups return nothing.
        return stack.getItem() instanceof DrinkItem
                ? DrinkPackaging.emptyFor(DrinkPackaging.kind(stack)) : ItemStack.EMPTY;
    }

    public static FluidStack encode(ItemStack stack, HolderLookup.Provider lookup) {
        if (!supported(stack)) return FluidStack.EMPTY;
        CompoundTag data = new CompoundTag();
        // decode accepts only format 1, so stored data in another layout is rejected instead of
        // misread.
        data.putInt("Format", 1);
        // Saved with count 1, so one serving always holds exactly one item.
        data.put("Serving", stack.copyWithCount(1).save(lookup));
        data.putString("Label", stack.getHoverName().getString());
        FluidStack fluid = new FluidStack(STILL.get(), SERVING);
        fluid.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return fluid;
    }

    public static ItemStack decode(FluidStack fluid, HolderLookup.Provider lookup) {
        // Only the still beverage fluid decodes; flowing or other fluids give an empty stack.
        if (fluid.isEmpty() || fluid.getFluid() != STILL.get()) return ItemStack.EMPTY;
        CompoundTag data = fluid.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (data.getInt("Format") != 1) return ItemStack.EMPTY;
        ItemStack stack = ItemStack.parseOptional(lookup, data.getCompound("Serving"));
        // Rejects saved data that parses to an unsupported item or a count other than 1.
        return supported(stack) && stack.getCount() == 1 ? stack : ItemStack.EMPTY;
    }

    /** Snapshots (without removing) a drink into an internal fluid. */
    public static FluidStack pour(ItemStack stack, Level level) {
        ItemStack serving = stack.copyWithCount(1);
        if (serving.getItem() instanceof DrinkItem) {
            // Updates only the copy, so the poured-from stack is left as it was.
            DrinkStorage.update(serving, level, false);
        }
        return encode(serving, level.registryAccess());
    }

    /** Reverses a snapshot while preserving packaging; the chilled flag is cleared. */
    public static ItemStack bottle(FluidStack fluid, Level level) {
        ItemStack restored = decode(fluid, level.registryAccess());
        if (restored.getItem() instanceof DrinkItem) {
            CompoundTag data = BatchQuality.data(restored);
            // Package is taken out before DrinkStorage.update so the update sees an unpackaged
            // drink, then put back afterwards.
            boolean wasPackaged = data.contains("Package");
            String packageKind = data.getString("Package");
            data.remove("Package");
            data.putBoolean("Chilled", false);
            BatchQuality.write(restored, data);
            DrinkStorage.update(restored, level, false);
            // Re-read because update wrote to the stack, leaving the earlier copy out of date.
            data = BatchQuality.data(restored);
            if (wasPackaged) data.putString("Package", packageKind);
            BatchQuality.write(restored, data);
        }
        return restored;
    }

    public static ItemStack sample(FluidStack fluid, HolderLookup.Provider lookup) {
        ItemStack sample = new ItemStack(HypersDrinks.item("sealed_beverage_sample"));
        CompoundTag data = new CompoundTag();
        // The whole fluid stack, including the encoded item, is stored under "Fluid".
        data.put("Fluid", fluid.save(lookup));
        BatchQuality.write(sample, data);
        return sample;
    }

    public static FluidStack sampleFluid(ItemStack sample, HolderLookup.Provider lookup) {
        if (!sample.is(HypersDrinks.item("sealed_beverage_sample"))) return FluidStack.EMPTY;
        FluidStack fluid = FluidStack.parseOptional(lookup,
                BatchQuality.data(sample).getCompound("Fluid"));
        // More than one serving, or a fluid that does not decode to a valid item, yields an empty
        // fluid.
        if (fluid.getAmount() > SERVING || decode(fluid, lookup).isEmpty()) return FluidStack.EMPTY;
        return fluid;
    }
}
