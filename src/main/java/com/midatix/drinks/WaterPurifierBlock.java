/*
 * Block with a four-value STAGE state property that holds a WaterPurifierEntity, which ticks only
 * on the server. Any use is first offered to GuideItem.useOnMachine. A non-empty stack then goes
 * to the entity's interact, while an empty hand falls through to useWithoutItem. There, sneaking
 * calls interact with ItemStack.EMPTY, and otherwise the entity's menu opens. When the block is
 * replaced by a different block, the entity's water, media, output and container stacks all drop.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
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

public class WaterPurifierBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the Properties constructor and handed back by codec().
     */
    public static final MapCodec<WaterPurifierBlock> CODEC = BaseEntityBlock.simpleCodec(WaterPurifierBlock::new);
    /**
     * Stages run from 0 to 3. The property must be appended in createBlockStateDefinition, or the constructor
     * cannot set it on the default state.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    public WaterPurifierBlock(BlockBehaviour.Properties properties) {
        // noOcclusion is applied to every instance, whatever properties the caller passes.
        super(properties.noOcclusion());
        // Starting from any registered state, setValue fixes the default at stage 0, the lowest
        // value.
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // With STAGE as its only property, the block has four states, for stages 0 through 3.
        builder.add(STAGE);
    }

    protected RenderShape getRenderShape(BlockState state) {
        // MODEL makes the block draw its normal model, since BaseEntityBlock defaults to
        // INVISIBLE.
        return RenderShape.MODEL;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterPurifierEntity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker when level.isClientSide is true. createTickerHelper returns the lambda only for
        // PURIFIER_ENTITY, so the cast holds.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.PURIFIER_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> WaterPurifierEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // PASS_TO_DEFAULT_BLOCK_INTERACTION lets the game go on to useWithoutItem, where sneaking
        // or not decides between interact and the menu.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Only the server changes the purifier. The client just gets the matching success result
        // below.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WaterPurifierEntity purifier) purifier.interact(player, stack);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The else pairs with the isShiftKeyDown check. Both branches need isClientSide false and a
        // purifier at pos, and only a ServerPlayer player reaches openMenu.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WaterPurifierEntity purifier) if (player.isShiftKeyDown()) purifier.interact(player, ItemStack.EMPTY);
        else if (player instanceof ServerPlayer server) server.openMenu(purifier);
        // Success is returned even when no purifier is found or the player is not a ServerPlayer.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // A STAGE change keeps the same block, so it fails this test and drops nothing. Only
        // replacement by another block empties the purifier.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof WaterPurifierEntity purifier) {
            // The four stack fields are popped straight from the entity, one drop each, in the
            // order water, media, output, container.
            popResource(level, pos, purifier.water);
            popResource(level, pos, purifier.media);
            popResource(level, pos, purifier.output);
            popResource(level, pos, purifier.container);
        }
        // super runs last because it removes the block entity, and the stacks above must be read
        // before that.
        super.onRemove(state, level, pos, next, moved);
    }
}
