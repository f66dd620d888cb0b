/*
 * Defines the boiler of a multi-block still: a facing block whose StillBoilerEntity holds the
 * inventory and ticks on the server. A held still part skips the block so the item's own use runs,
 * the guide opens the still guide, and any other click opens the boiler's menu. Placing the boiler
 * realigns the surrounding structure through StillStructure.align, and removing it drops the
 * entity's three inventory slots and its working stack.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class StillBoilerBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final MapCodec<StillBoilerBlock> CODEC = simpleCodec(StillBoilerBlock::new);
    /**
     * North is only the default; placement replaces it with the direction toward the placer.
     */
    public StillBoilerBlock(BlockBehaviour.Properties properties) { super(properties.noOcclusion()); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()); }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StillBoilerEntity(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks run only on the server and only for the STILL_ENTITY type; for any other type
        // createTickerHelper yields null.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.STILL_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> StillBoilerEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // SKIP_DEFAULT_BLOCK_INTERACTION skips useWithoutItem as well, so the part item's own use
        // runs instead of the menu opening.
        if (stack.getItem() instanceof StillPartItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // The guide opens the still guide on the server instead of the boiler menu.
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) {
            if (!level.isClientSide) GuideItem.openStill(player);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other held item just opens the menu, as an empty hand does; clicking never inserts
        // the item.
        open(level, pos, player);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        open(level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    private void open(Level level, BlockPos pos, Player player) {
        // openMenu needs a ServerPlayer and the entity as the menu provider, so nothing happens on
        // the client or when the entity is missing.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof StillBoilerEntity boiler && player instanceof ServerPlayer server) server.openMenu(boiler);
    }
    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Once placed, the server realigns the still around this position using the boiler's own
        // facing.
        if (!level.isClientSide) StillStructure.align(level, pos, state.getValue(FACING));
    }
    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof StillBoilerEntity boiler) {
            // Slots 0 to 2 are dropped without checks because popResource ignores empty stacks.
            for (int i = 0; i < 3; i++) popResource(level, pos, boiler.inventory.getStackInSlot(i));
            // The working stack is returned too, so an item in progress is not lost when the
            // boiler is broken.
            if (!boiler.working.isEmpty()) popResource(level, pos, boiler.working);
        }
        // The super call comes last because it removes the block entity whose contents are read
        // above.
        super.onRemove(state, level, pos, next, moved);
    }
}
