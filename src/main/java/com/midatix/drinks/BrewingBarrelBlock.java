/*
 * Defines the brewing barrel block, a horizontally facing block narrowed on its sides, whose
 * BrewingBarrelEntity ticks only on the server. On the server, a held item is tried in a fixed
 * order: guide item, then sampling, then interact for mash or a glass bottle, and the barrel's
 * menu for anything else. When the block gives way to a different block, a batch with remaining
 * above zero is packed into an item and dropped along with every inventory slot.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BrewingBarrelBlock extends BaseEntityBlock {

  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  public static final MapCodec<BrewingBarrelBlock> CODEC =
      simpleCodec(BrewingBarrelBlock::new);

  public BrewingBarrelBlock(BlockBehaviour.Properties props) {
    // noOcclusion stops neighbours' faces from being culled against a block that doesn't fill its
    // cube.
    super(props.noOcclusion());
    registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING);
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // The front faces the placer: a player looking north places a barrel facing south.
    return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
  }

  @Override
  protected BlockState rotate(BlockState state, Rotation rotation) {
    // Keeps FACING in step when a structure holding the barrel is placed rotated.
    return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
  }

  @Override
  protected BlockState mirror(BlockState state, Mirror mirror) {
    // Mirroring is turned into the matching rotation of the current facing and then handled by
    // rotate.
    return state.rotate(mirror.getRotation(state.getValue(FACING)));
  }

  /** Inset by one pixel on each horizontal side. */
  @Override
  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    // Units are sixteenths of a block: 1 to 15 on x and z, full height on y. The box is symmetric,
    // so one shape serves every facing.
    return box(1.0, 0.0, 1.0, 15.0, 16.0, 15.0);
  }

  @Override
  protected MapCodec<? extends BaseEntityBlock> codec() {
    return CODEC;
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new BrewingBarrelEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker; the helper returns null unless type is the barrel entity type.
    return level.isClientSide ? null
        : createTickerHelper(type, HypersDrinks.BARREL_ENTITY.get(),
            (l, p, s, be) -> BrewingBarrelEntity.tick(l, p, s, be));
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // An empty hand passes on, so for the main hand the game falls through to useWithoutItem.
    if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    // The client stops here with a success result. Everything below runs on the server and needs a
    // barrel entity at pos.
    if (level.isClientSide || !(level.getBlockEntity(pos) instanceof BrewingBarrelEntity barrel)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // Sampling is tried before the ingredient check, so a stack that sampling accepts never
    // reaches interact or the menu.
    if (SamplingItem.sample(player, stack, barrel)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // Glass bottles take the interact path along with mash.
    if (!BrewingBarrelEntity.isMash(stack) && !stack.is(Items.GLASS_BOTTLE)) {
      // Not an ingredient: open the barrel's screen instead.
      if (player instanceof ServerPlayer server) {
        server.openMenu(barrel);
      }
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // Only mash or a glass bottle reaches this line.
    barrel.interact(player, stack);
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  /** Empty hand opens the screen; sneaking interacts with an empty stack instead. */
  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, BlockHitResult hit) {
    if (level.isClientSide || !(level.getBlockEntity(pos) instanceof BrewingBarrelEntity barrel)) {
      return InteractionResult.sidedSuccess(level.isClientSide);
    }
    // Sneaking with a bare hand interacts with an empty stack; without sneaking, a ServerPlayer
    // gets the menu.
    if (player.isShiftKeyDown()) {
      barrel.interact(player, ItemStack.EMPTY);
    } else if (player instanceof ServerPlayer server) {
      server.openMenu(barrel);
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  /** Drops the packed batch, if any, and the barrel's inventory. */
  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next,
      boolean moved) {
    if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof BrewingBarrelEntity barrel) {
      // A batch is packed only while remaining is above zero, so an emptied barrel drops no batch
      // item.
      if (barrel.remaining > 0) {
        popResource(level, pos, barrel.packBatch());
      }
      // Walks as many slots as the inventory reports, reading them before super.onRemove removes
      // the block entity.
      for (int i = 0; i < barrel.inventory.getSlots(); i++) {
        popResource(level, pos, barrel.inventory.getStackInSlot(i));
      }
    }
    super.onRemove(state, level, pos, next, moved);
  }
}
