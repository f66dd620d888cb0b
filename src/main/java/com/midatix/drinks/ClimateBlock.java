/*
 * Implements the horizontally facing block that hosts a ClimateEntity. It creates the entity and
 * attaches a server-only ticker. Right-clicks are routed to the entity, but a guide item gets
 * first refusal. When the block is the climate controller, it emits a redstone alarm signal. On
 * removal it drops the stored items and unregisters the entity from ClimateRooms.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.BlockHitResult;

public class ClimateBlock extends BaseEntityBlock {
  /**
   * Codec built from the Properties constructor and returned by codec().
   */
  public static final MapCodec<ClimateBlock> CODEC = simpleCodec(ClimateBlock::new);

  public ClimateBlock(BlockBehaviour.Properties properties) {
    // noOcclusion marks the block as not hiding the faces of its neighbours.
    super(properties.noOcclusion());
    registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
  }

  @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(BlockStateProperties.HORIZONTAL_FACING);
  }

  @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
    // Faces opposite the player's horizontal look direction, so the front turns toward whoever
    // places it.
    return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
        context.getHorizontalDirection().getOpposite());
  }

  @Override protected BlockState rotate(BlockState state, Rotation rotation) {
    return state.setValue(BlockStateProperties.HORIZONTAL_FACING,
        rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
  }

  @Override protected BlockState mirror(BlockState state, Mirror mirror) {
    // Turns the mirror into a rotation relative to the current facing, then applies it through
    // rotate above.
    return state.rotate(mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
  }

  @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
  @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
  @Override protected boolean isSignalSource(BlockState state) {
    // Only the controller block counts as a redstone source. Other blocks built from this class
    // report no signal.
    return state.is(HypersDrinks.CLIMATE_CONTROLLER.get());
  }

  @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
    // The strength is the entity's alarm level, or 0 when the entity is missing or is not a
    // controller.
    return level.getBlockEntity(pos) instanceof ClimateEntity climate && climate.controller() ?
        climate.alarmSignal() : 0;
  }

  @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new ClimateEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Returns no ticker on the client, so climate updates run only on the server.
    // createTickerHelper also gives null when the requested type is not CLIMATE_ENTITY.
    return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.CLIMATE_ENTITY.get(),
        (tickLevel, pos, tickState, entity) -> ClimateEntity.tick(tickLevel, pos, tickState, entity));
  }

  @Override protected ItemInteractionResult useItemOn(
      ItemStack stack, BlockState state, Level level, BlockPos pos,
      Player player, InteractionHand hand, BlockHitResult hit) {
    // A guide item consumes the click before the entity can react to it.
    if (GuideItem.useOnMachine(stack, level, player, state))
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof ClimateEntity climate)
      climate.interact(player, stack);
    // Success is reported even when no ClimateEntity is present, so the click is always consumed.
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override protected InteractionResult useWithoutItem(
      BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof ClimateEntity climate)
      climate.interact(player, ItemStack.EMPTY);
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override protected void onRemove(
      BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
    // Skipped when the new state still belongs to this block, such as after a facing change, so
    // the contents and room registration are kept.
    if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof ClimateEntity climate) {
      // Items are dropped before super.onRemove, which clears the block entity that holds them.
      for (int i = 0; i < climate.items.getSlots(); i++)
        popResource(level, pos, climate.items.getStackInSlot(i));
      ClimateRooms.remove(climate);
    }
    super.onRemove(state, level, pos, next, moved);
  }
}
