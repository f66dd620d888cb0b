/*
 * Adds a block state property "stage" with four values, 0 to 3, to this workshop block type. Every
 * newly placed block starts at stage 0. A codec is built from the constructor that takes block
 * properties.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class AgingCaskBlock extends WorkshopBlock {
    public static final MapCodec<AgingCaskBlock> CODEC = simpleCodec(AgingCaskBlock::new);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    public AgingCaskBlock(Properties properties) {
        super(properties);
        // The parent constructor has already built the state definition, which now includes STAGE,
        // so the default state can set STAGE here. Setting a property the definition lacks would
        // throw.
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected MapCodec<? extends WorkshopBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }
}
