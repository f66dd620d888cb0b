/*
 * Defines the brewery generator block, which faces horizontally, carries a LIT flag, and keeps two
 * item slots in its BreweryGeneratorEntity. On the server, a held stack is pushed into slot 0 and
 * the entity's menu then opens; a bare hand opens the menu directly. The entity ticks only on the
 * server. Both slots drop when the block is replaced by a different block.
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class BreweryGeneratorBlock extends BaseEntityBlock {

  public static final MapCodec<BreweryGeneratorBlock> CODEC =
      simpleCodec(BreweryGeneratorBlock::new);

  public static final BooleanProperty LIT = BlockStateProperties.LIT;
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  public BreweryGeneratorBlock(BlockBehaviour.Properties properties) {
    super(properties);
    // Both properties need defaults. NORTH is only a fallback, since getStateForPlacement sets the
    // facing when the block is placed.
    registerDefaultState(stateDefinition.any()
        .setValue(LIT, false)
        .setValue(FACING, Direction.NORTH));
  }

  @Override
  protected MapCodec<? extends BaseEntityBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(LIT, FACING);
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    // The facing is the opposite of the placer's view, so the front looks back at them: a player
    // looking north places a generator facing south.
    return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
  }

  @Override
  protected BlockState rotate(BlockState state, Rotation rotation) {
    // Keeps FACING in step when a structure holding the generator is placed rotated.
    return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
  }

  @Override
  protected BlockState mirror(BlockState state, Mirror mirror) {
    // Mirror.getRotation gives the rotation that maps this facing onto its mirror image, so
    // mirroring reuses rotate above.
    return state.rotate(mirror.getRotation(state.getValue(FACING)));
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new BreweryGeneratorEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker; the helper returns null unless type is the generator entity type.
    return level.isClientSide ? null
        : createTickerHelper(type, HypersDrinks.GENERATOR_ENTITY.get(),
            (l, p, s, be) -> BreweryGeneratorEntity.tick(l, p, s, be));
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    // The guide item is checked first, and a true result skips insertion and the menu.
    if (GuideItem.useOnMachine(held, level, player, state)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BreweryGeneratorEntity generator) {
      // Feed the held stack into the fuel slot; whatever it refuses stays in hand.
      ItemStack rest = generator.items.insertItem(0, held.copy(), false);
      // Worked case: holding 64 of a fuel that the slot takes 40 of, insertItem returns 24 and the
      // hand drops to 24; if nothing fits, the count stays as it was.
      held.setCount(rest.getCount());
      if (player instanceof ServerPlayer server) {
        // The menu opens after every non-guide click on the server, whether or not anything was
        // inserted.
        server.openMenu(generator);
      }
    }
    return ItemInteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, BlockHitResult hit) {
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BreweryGeneratorEntity generator
        && player instanceof ServerPlayer server) {
      server.openMenu(generator);
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next,
      boolean moved) {
    if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof BreweryGeneratorEntity generator) {
      // Slots 0 and 1 are read before super.onRemove removes the block entity; a state change such
      // as LIT toggling never reaches this loop.
      for (int i = 0; i < 2; i++) {
        popResource(level, pos, generator.items.getStackInSlot(i));
      }
    }
    super.onRemove(state, level, pos, next, moved);
  }
}
