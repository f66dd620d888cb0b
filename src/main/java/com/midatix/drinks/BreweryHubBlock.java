/*
 * Defines the brewery hub block, which has no state properties of its own and whose
 * BreweryHubEntity ticks only on the server. Any click that the guide item does not claim ends up
 * opening the hub's menu. useItemOn passes other items on to the default interaction, which for
 * the main hand reaches useWithoutItem.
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BreweryHubBlock extends BaseEntityBlock {

  public static final MapCodec<BreweryHubBlock> CODEC =
      simpleCodec(BreweryHubBlock::new);

  public BreweryHubBlock(BlockBehaviour.Properties properties) {
    // noOcclusion stops neighbouring faces from being culled against the hub's model.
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
    return new BreweryHubEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level, BlockState state, BlockEntityType<T> type) {
    // Clients get no ticker; the helper returns null unless type is the hub entity type.
    return level.isClientSide ? null
        : createTickerHelper(type, HypersDrinks.HUB_ENTITY.get(),
            (l, p, s, be) -> BreweryHubEntity.tick(l, p, s, be));
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, BlockHitResult hit) {
    // The menu opens only on the server and only for a ServerPlayer; the client just reports
    // success.
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BreweryHubEntity hub
        && player instanceof ServerPlayer server) {
      server.openMenu(hub);
    }
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
      BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    // Items other than the guide don't act on the hub. Passing lets useWithoutItem open the menu
    // instead.
    return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
  }
}
