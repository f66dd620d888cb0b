/*
 * A block entity holding a water-only tank of 4000. While it holds any water, every 20 game ticks
 * it hands itself to Irrigation.distribute with the value 200. The tank contents are saved and
 * loaded under the "Water" key.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SealedFluidPortEntity extends BlockEntity {
    /**
     * The validator rejects every fluid except water. Any change marks the block entity dirty so
     * the level saves it.
     */
    public final FluidTank water = new FluidTank(4000, fluid -> fluid.getFluid() == Fluids.WATER) {
        @Override protected void onContentsChanged() { setChanged(); }
    };

    public SealedFluidPortEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.SEALED_PORT_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SealedFluidPortEntity port) {
        // Game time modulo 20 runs this on one tick in twenty, and an empty tank skips the call.
        if (level.getGameTime() % 20 == 0 && port.water.getFluidAmount() > 0) Irrigation.distribute(port, 200);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Water", water.writeToNBT(registries, new CompoundTag()));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing "Water" key reads as an empty compound tag.
        water.readFromNBT(registries, tag.getCompound("Water"));
    }
}
