/*
 * Makes the soda machine a block-entity block whose state carries a stage from 0 to 4 and whose
 * logic lives in SodaMachineEntity. Clicks go first to the guide check, then to the entity's
 * interact method or its menu, and only the server changes the machine. When the block is replaced
 * by a different block, each stack the entity holds is dropped into the world before the entity
 * goes.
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

public class SodaMachineBlock extends BaseEntityBlock {
    public static final MapCodec<SodaMachineBlock> CODEC = simpleCodec(SodaMachineBlock::new);
    /**
     * The stage lives in the block state rather than the entity, so it is saved and synced with
     * the block; new machines start at 0.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 4);
    public SodaMachineBlock(BlockBehaviour.Properties properties) {
        super(properties.noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(STAGE); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SodaMachineEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.SODA_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> SodaMachineEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The guide check comes first: if GuideItem.useOnMachine handles the stack, the machine
        // itself is not touched.
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // An empty hand falls through to useWithoutItem, which handles the shift-click and menu
        // cases.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Only the server changes the machine; the client still reports success so the arm swings
        // without waiting for the server.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof SodaMachineEntity machine) machine.interact(player, stack);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof SodaMachineEntity machine) {
            // Shift-clicking with an empty hand passes ItemStack.EMPTY to interact instead of
            // opening the menu; a plain click opens the entity as a menu, which needs a
            // ServerPlayer.
            if (player.isShiftKeyDown()) machine.interact(player, ItemStack.EMPTY);
            else if (player instanceof ServerPlayer server) server.openMenu(machine);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // The state.is test skips the drops when only the block state changes, such as a STAGE
        // update, so contents are not spilled while the machine stays in place.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof SodaMachineEntity machine) {
            // All seven stacks are dropped, including pending and the returned bucket and bottle.
            popResource(level, pos, machine.ingredient);
            popResource(level, pos, machine.sugar);
            popResource(level, pos, machine.water);
            popResource(level, pos, machine.output);
            popResource(level, pos, machine.pending);
            popResource(level, pos, machine.returnedBucket);
            popResource(level, pos, machine.returnedBottle);
        }
        // The super call comes last because it removes the block entity; reading the fields after
        // it would find nothing.
        super.onRemove(state, level, pos, next, moved);
    }
}
