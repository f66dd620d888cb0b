/*
 * Block for the ingredient press. It has an integer "stage" state from 0 to 3, creates an
 * IngredientPressEntity, and ticks that entity on the server only. Clicks with an item or an empty
 * hand go to the entity's interact method, after giving a guide item the first chance to handle
 * the click. When the press is replaced by a different block, its input and output stacks are
 * dropped into the world.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class IngredientPressBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, and codec() returns this instance.
     */
    public static final MapCodec<IngredientPressBlock> CODEC = simpleCodec(IngredientPressBlock::new);
    /**
     * STAGE is the stage value, from 0 to 3, that starts at 0 in the default state; no code in
     * this file changes it.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    public IngredientPressBlock(BlockBehaviour.Properties properties) {
        // noOcclusion keeps the press from hiding the faces of neighbouring blocks, which suits a
        // model that does not fill the whole cube.
        super(properties.noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IngredientPressEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. createTickerHelper also returns null unless the given type is the
        // press entity type, so tick only ever receives an IngredientPressEntity.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.PRESS_ENTITY.get(),
            (tickLevel, pos, blockState, entity) -> IngredientPressEntity.tick(tickLevel, pos, blockState, entity));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // If the guide item handles the click, the press entity is never touched.
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // Only the server changes the press. The client still returns success so the hand-swing
        // response matches.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof IngredientPressEntity press) {
            press.interact(player, stack);
        }
        // Success is returned even when there is no press entity, so no other item behaviour runs
        // on this block.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof IngredientPressEntity press) {
            // An empty stack marks an empty-hand click for interact.
            press.interact(player, ItemStack.EMPTY);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // Checking the block type, not just the state, keeps a stage-only state change from
        // dumping the contents. The stacks are read here, before super.onRemove, which in
        // BaseEntityBlock removes the block entity.
        if (!state.is(replacement.getBlock()) && level.getBlockEntity(pos) instanceof IngredientPressEntity press) {
            popResource(level, pos, press.input);
            popResource(level, pos, press.output);
        }
        super.onRemove(state, level, pos, replacement, moved);
    }
}
