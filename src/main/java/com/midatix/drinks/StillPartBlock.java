/*
 * Defines the non-boiler pieces of the still, which keep a facing and a coolant level from 0 to 4
 * in their state and pass most work to the boiler found by StillStructure.findBoiler. Placement
 * copies the boiler's facing when one is found and then reruns StillStructure.align from the
 * boiler, so a new part joins the existing still. Clicks open the boiler's menu or report that the
 * still is not assembled; a condenser part also takes a water bucket, which fills its coolant to
 * the maximum of 4.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class StillPartBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * New parts start at 0 coolant and a water bucket sets it straight to 4, with no steps in
     * between.
     */
    public static final IntegerProperty COOLANT = IntegerProperty.create("coolant", 0, 4);
    /**
     * Only condenser parts accept water buckets as coolant.
     */
    private final boolean condenser;
    public StillPartBlock(boolean condenser, BlockBehaviour.Properties properties) {
        super(properties.noOcclusion());
        this.condenser = condenser;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(COOLANT, 0));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, COOLANT); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        StillBoilerEntity boiler = StillStructure.findBoiler(context.getLevel(), context.getClickedPos());
        // When findBoiler returns null the part faces the placer like other blocks; otherwise it
        // copies the boiler's facing so the assembly lines up.
        return defaultBlockState().setValue(FACING, boiler == null ? context.getHorizontalDirection().getOpposite() : boiler.facing());
    }
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // The state.is test skips realigning when only this block's state changes, such as a
        // coolant update, so align does not rerun on every setBlock here.
        if (!level.isClientSide && !state.is(old.getBlock())) {
            StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
            // Realignment starts from the boiler's position and facing, not this part's, so the
            // whole structure is set from one reference.
            if (boiler != null) StillStructure.align(level, boiler.getBlockPos(), boiler.facing());
        }
    }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
            // Without a boiler, or for a player that is not a ServerPlayer, the assembly message
            // goes to chat rather than the action bar.
            if (boiler != null && player instanceof ServerPlayer server) server.openMenu(boiler);
            else player.displayClientMessage(Component.translatable("still.hypersdrinks.assembly"), false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // As on the boiler, a held still part skips the block so the item's own use runs.
        if (stack.getItem() instanceof StillPartItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) {
            if (!level.isClientSide) GuideItem.openStill(player);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            // Only a water bucket on a condenser adds coolant; any other item on a condenser, or
            // any item on another part, falls to the menu branch below.
            if (condenser && stack.is(Items.WATER_BUCKET)) {
                // A condenser already at 4 keeps the bucket full, though the message below is
                // still shown.
                if (state.getValue(COOLANT) < 4) {
                    // UPDATE_ALL notifies neighbours and sends the change to clients, so the new
                    // coolant level shows at once.
                    level.setBlock(pos, state.setValue(COOLANT, 4), Block.UPDATE_ALL);
                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                        ItemStack empty = new ItemStack(Items.BUCKET);
                        // If the bucket was the whole stack, the empty bucket goes back into the
                        // same hand; otherwise it goes to the inventory, or is dropped when that
                        // is full.
                        if (stack.isEmpty()) player.setItemInHand(hand, empty);
                        else if (!player.getInventory().add(empty)) player.drop(empty, false);
                    }
                }
                // The message always reports 4, matching the fixed fill level.
                player.displayClientMessage(Component.translatable("still.hypersdrinks.coolant", 4), true);
            } else {
                // Clicks with any other item behave like an empty hand: open the boiler's menu or
                // report an incomplete assembly.
                StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
                if (boiler != null && player instanceof ServerPlayer server) server.openMenu(boiler);
                else player.displayClientMessage(Component.translatable("still.hypersdrinks.assembly"), false);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
