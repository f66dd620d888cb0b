/*
 * Locates and checks a still's multiblock relative to its boiler: the column sits directly above
 * it, the condenser above and to the clockwise side of the boiler's facing, and the receiver
 * beside it at the same height. status reports the first missing piece, align turns parts to the
 * boiler's facing, and findBoiler works the other way, from a part back to its boiler.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class StillStructure {
    public static BlockPos column(BlockPos boiler) { return boiler.above(); }

    public static BlockPos condenser(BlockPos boiler, Direction facing) {
        return boiler.above().relative(facing.getClockWise());
    }

    public static BlockPos receiver(BlockPos boiler, Direction facing) {
        return boiler.relative(facing.getClockWise());
    }

    // 0 complete; 1-3 column, condenser or receiver missing; 4 no heat below; 5 chunk not loaded
    public static int status(Level level, BlockPos boiler, Direction facing) {
        BlockPos col = column(boiler), cond = condenser(boiler, facing), jar = receiver(boiler, facing);
        // Every position is checked for a loaded chunk first, so later block reads never touch an
        // unloaded area, and code 5 takes precedence over all others.
        for (BlockPos pos : new BlockPos[]{col, cond, jar, boiler.below()})
            if (!level.hasChunkAt(pos)) return 5;
        if (!level.getBlockState(col).is(HypersDrinks.STILL_COLUMN.get())) return 1;
        if (!level.getBlockState(cond).is(HypersDrinks.STILL_CONDENSER.get())) return 2;
        if (!level.getBlockState(jar).is(HypersDrinks.STILL_RECEIVER.get())) return 3;
        // Heat is read from the block directly beneath the boiler.
        return hasHeat(level, boiler.below()) ? 0 : 4;
    }

    public static boolean hasHeat(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return false;
        BlockState heat = level.getBlockState(pos);
        // Any lit campfire block counts, and so does a lit furnace or blast furnace; other blocks,
        // and unlit ones, give no heat.
        boolean campfire = heat.getBlock() instanceof CampfireBlock
                       && heat.getValue(BlockStateProperties.LIT);
        boolean furnace = (heat.is(Blocks.FURNACE) || heat.is(Blocks.BLAST_FURNACE))
                       && heat.getValue(BlockStateProperties.LIT);
        return campfire || furnace;
    }

    public static void align(Level level, BlockPos boiler, Direction facing) {
        for (BlockPos pos : new BlockPos[]{column(boiler), condenser(boiler, facing), receiver(boiler, facing)}) {
            BlockState state = level.getBlockState(pos);
            // Only still parts are rotated; other blocks in these positions are left alone.
            if (state.getBlock() instanceof StillPartBlock && state.getValue(StillPartBlock.FACING) != facing)
                level.setBlock(pos, state.setValue(StillPartBlock.FACING, facing), Block.UPDATE_ALL);
        }
    }

    public static StillBoilerEntity findBoiler(Level level, BlockPos part) {
        // Searches a 3 by 3 area at the part's height and one below, since every part sits at or
        // one above the boiler, and returns the first boiler whose computed part position equals
        // the given one.
        for (BlockPos candidate : BlockPos.betweenClosed(part.offset(-1, -1, -1), part.offset(1, 0, 1))) {
            if (!level.hasChunkAt(candidate)
                    || !(level.getBlockEntity(candidate) instanceof StillBoilerEntity boiler)) continue;
            Direction facing = boiler.getBlockState().getValue(StillBoilerBlock.FACING);
            if (part.equals(column(candidate)) || part.equals(condenser(candidate, facing))
                    || part.equals(receiver(candidate, facing))) return boiler;
        }
        return null;
    }
}
