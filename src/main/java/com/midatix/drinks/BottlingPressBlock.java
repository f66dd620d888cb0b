/*
 * Defines the bottling press block, whose state carries a STAGE from 0 to 4 and whose
 * BottlingPressEntity holds the drink, container, output and returned stacks. On the server, a
 * held item goes to the entity's interact. An empty hand opens the entity's menu, or with sneaking
 * calls interact with an empty stack. The entity ticks only on the server, and its four stacks
 * drop when the block is replaced by a different block.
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

public class BottlingPressBlock extends BaseEntityBlock {

  public static final MapCodec<BottlingPressBlock> CODEC =
      simpleCodec(BottlingPressBlock::new);

  public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 4);

  public BottlingPressBlock(BlockBehaviour.Properties properties) {
    // noOcclusion keeps neighbouring faces from being culled against this block, so a model that
    // doesn't fill the cube leaves no see-through gaps.
    super(properties.noOcclusion());
    // STAGE has five values, 0 through 4, and a fresh press starts at 0.
    registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(STAGE);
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
    return new BottlingPressEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker; the helper returns null unless type is the bottling entity type.
    return level.isClientSide ? null
        : createTickerHelper(type, HypersDrinks.BOTTLING_ENTITY.get(),
            (l, p, s, be) -> BottlingPressEntity.tick(l, p, s, be));
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    // The guide item is checked first, and a true result leaves the machine untouched.
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // An empty hand passes on, so for the main hand the game falls through to useWithoutItem,
    // where sneaking chooses between interact and the menu.
    if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BottlingPressEntity machine) {
      machine.interact(player, stack);
    }
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, BlockHitResult hit) {
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BottlingPressEntity machine) {
      if (player.isShiftKeyDown()) {
        machine.interact(player, ItemStack.EMPTY);
      } else if (player instanceof ServerPlayer server) {
        // openMenu needs a ServerPlayer, and the entity itself serves as the menu provider.
        server.openMenu(machine);
      }
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next,
      boolean moved) {
    // Only a change to a different block drops the stacks; a STAGE change alone also calls
    // onRemove and must keep them.
    if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof BottlingPressEntity machine) {
      popResource(level, pos, machine.drink);
      popResource(level, pos, machine.container);
      popResource(level, pos, machine.output);
      popResource(level, pos, machine.returned);
    }
    super.onRemove(state, level, pos, next, moved);
  }
}
