/*
 * Block that holds a TavernCounterEntity and passes player use to it on the server only. Each tick
 * runs TavernCounterEntity.tick, and only on the server. Any use is first offered to
 * GuideItem.useOnMachine; if that declines, the held stack goes to the entity's interact, or
 * ItemStack.EMPTY for an empty hand. When the block is replaced by a different block, every stock
 * slot drops, plus one empty_mug if the entity's draftMug flag is set.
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TavernCounterBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the Properties constructor and handed back by codec().
     */
    public static final MapCodec<TavernCounterBlock> CODEC = BaseEntityBlock.simpleCodec(TavernCounterBlock::new);

    public TavernCounterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * MODEL makes the block draw its normal model, since BaseEntityBlock defaults to INVISIBLE.
     */
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TavernCounterEntity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker when level.isClientSide is true. createTickerHelper returns the lambda only for
        // TAVERN_ENTITY, so the cast holds.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.TAVERN_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> TavernCounterEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }

    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When GuideItem.useOnMachine returns true, the counter's interact is skipped entirely.
        if (GuideItem.useOnMachine(held, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // interact runs only with isClientSide false, but the returned result is the same either
        // way.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TavernCounterEntity counter) counter.interact(player, held);
        // There is no empty-stack check here, so any stack that reaches useItemOn goes to interact
        // and gets a success result.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Empty-hand use passes ItemStack.EMPTY, never null, as the held stack.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TavernCounterEntity counter) counter.interact(player, ItemStack.EMPTY);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // The same-block test keeps contents in place when only the state changes. Slots are
        // popped by index from 0 to getSlots() minus one, whatever their contents.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof TavernCounterEntity counter) for (int i = 0; i < counter.stock.getSlots(); i++) popResource(level, pos, counter.stock.getStackInSlot(i));
        // The pattern is matched again because the binding from the line above does not reach
        // here. A true draftMug adds exactly one empty_mug drop.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof TavernCounterEntity bar && bar.draftMug) popResource(level, pos, new ItemStack(HypersDrinks.item("empty_mug")));
        // super runs last because it removes the block entity once the block changes, and the
        // drops above must read it first.
        super.onRemove(state, level, pos, next, moved);
    }
}
