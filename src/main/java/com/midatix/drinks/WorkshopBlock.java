/*
 * Makes a block backed by a WorkshopEntity, drawn as a non-occluding model. The entity ticks only
 * on the server, and both item and empty-hand use are forwarded to it there. When the block is
 * replaced by a different block, every stack the entity holds is dropped into the world.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class WorkshopBlock extends BaseEntityBlock {
    public static final MapCodec<WorkshopBlock> CODEC = simpleCodec(WorkshopBlock::new);

    public WorkshopBlock(BlockBehaviour.Properties properties) {
        // noOcclusion keeps neighbouring faces rendered, since the model does not fill the whole
        // cube.
        super(properties.noOcclusion());
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WorkshopEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; createTickerHelper also yields none when the given type is
        // not the workshop entity type.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.WORKSHOP_ENTITY.get(), WorkshopEntity::tick);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A guide item is handled first, and when it applies the workshop never sees the
        // interaction.
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WorkshopEntity workshop)
            workshop.interact(player, stack);
        // Success is reported on both sides, even when no workshop entity is found.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WorkshopEntity workshop)
            workshop.interact(player, ItemStack.EMPTY);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean movedByPiston) {
        // Drops happen only when the block itself changes, not on a state change of the same
        // block, and they run before super removes the entity.
        if (!state.is(replacement.getBlock()) && level.getBlockEntity(pos) instanceof WorkshopEntity workshop) {
            popResource(level, pos, workshop.first);
            popResource(level, pos, workshop.second);
            popResource(level, pos, workshop.output);
            for (ItemStack stack : workshop.pending)
                popResource(level, pos, stack);
        }
        super.onRemove(state, level, pos, replacement, movedByPiston);
    }
}
