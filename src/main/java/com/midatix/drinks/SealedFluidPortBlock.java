/*
 * Places a block whose behaviour lives in a SealedFluidPortEntity created for each position; the
 * block itself only renders its model and hooks that entity's static tick into the server.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SealedFluidPortBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, matching the one-argument
     * constructor.
     */
    public static final MapCodec<SealedFluidPortBlock> CODEC = simpleCodec(SealedFluidPortBlock::new);
    public SealedFluidPortBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SealedFluidPortEntity(pos, state); }
    /**
     * BaseEntityBlock renders nothing by default, so MODEL is needed for the block model to show.
     */
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking runs only on the server, and createTickerHelper returns null unless the
        // requested type is SEALED_PORT_ENTITY, so no other entity type reaches
        // SealedFluidPortEntity.tick.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.SEALED_PORT_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> SealedFluidPortEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }
}
