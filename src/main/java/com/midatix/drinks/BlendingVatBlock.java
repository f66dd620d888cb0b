/*
 * Defines a workshop block whose block state carries a stage number from 0 to 3.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BlendingVatBlock extends WorkshopBlock {
    public static final MapCodec<BlendingVatBlock> CODEC = simpleCodec(BlendingVatBlock::new);
    /**
     * setValue rejects any stage outside 0 to 3.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    /**
     * The default state starts at stage 0.
     */
    public BlendingVatBlock(Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(STAGE, 0)); }
    @Override protected MapCodec<? extends WorkshopBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

}
