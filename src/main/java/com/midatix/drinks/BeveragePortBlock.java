/*
 * Defines a machine block with a BOTTLING flag in its block state, and hands every use to its
 * BeveragePortEntity, whose tick runs only on the server. A held stack and a bare hand both end in
 * port.interact. When the block is replaced by a different block, the entity's four slots and any
 * fluid left in its tank drop as items before the superclass removes the entity.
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class BeveragePortBlock extends BaseEntityBlock {

  public static final MapCodec<BeveragePortBlock> CODEC =
      simpleCodec(BeveragePortBlock::new);
  public static final BooleanProperty BOTTLING = BooleanProperty.create("bottling");

  public BeveragePortBlock(BlockBehaviour.Properties props) {
    super(props);
    // BOTTLING starts false; setValue works here only because createBlockStateDefinition, which
    // runs in the superclass constructor, has already added the property.
    registerDefaultState(stateDefinition.any().setValue(BOTTLING, false));
  }

  @Override
  protected MapCodec<? extends BaseEntityBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(BOTTLING);
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new BeveragePortEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker. createTickerHelper returns null unless type is the registered port
    // entity type.
    return level.isClientSide ? null
        : createTickerHelper(type, HypersDrinks.BEVERAGE_PORT_ENTITY.get(),
            (l, p, s, be) -> BeveragePortEntity.tick(l, p, s, be));
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    // The guide item gets first claim on the click; when it reports true, the port is not touched.
    if (GuideItem.useOnMachine(held, level, player, state)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // An empty held stack is still passed to interact here rather than deferred to useWithoutItem.
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BeveragePortEntity port) {
      port.interact(player, held);
    }
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
      BlockHitResult hit) {
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BeveragePortEntity port) {
      port.interact(player, ItemStack.EMPTY);
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next,
      boolean moved) {
    // The block check skips state-only changes such as BOTTLING flipping, which also call
    // onRemove.
    if (!state.is(next.getBlock()) && !level.isClientSide
        && level.getBlockEntity(pos) instanceof BeveragePortEntity port) {
      // Slots 0 to 3 are read before super.onRemove, which removes the block entity.
      for (int i = 0; i < 4; i++) {
        popResource(level, pos, port.items.getStackInSlot(i));
      }
      // Whatever is left in the tank drops as a sample item.
      if (!port.tank.isEmpty()) {
        popResource(level, pos, BeverageFluids.sample(port.tank.getFluid(), level.registryAccess()));
      }
    }
    super.onRemove(state, level, pos, next, moved);
  }
}
