/*
 * Makes a workshop-style block whose state carries a stage from 0 to 2, starting at 0. It supplies
 * its own codec, so serialization rebuilds this subclass rather than the parent.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class WaterPumpBlock extends WorkshopBlock {
    public static final MapCodec<WaterPumpBlock> CODEC = simpleCodec(WaterPumpBlock::new);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 2);

    public WaterPumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // STAGE is already in the state definition by this point, through the override below, so
        // the default can set it.
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected MapCodec<? extends WorkshopBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(STAGE); }
}
