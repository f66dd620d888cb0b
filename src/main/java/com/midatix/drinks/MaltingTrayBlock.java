/*
 * Block for a malting tray whose STAGE property shows what the tray holds; MaltingTrayEntity sets
 * STAGE and keeps the contents. Using the handbook item opens the malting page. Using any other
 * item passes it to the entity's interact, sneaking with an empty hand calls interact with an
 * empty stack to collect output, and a plain empty-hand use opens the status menu. Only the server
 * ticks the tray. When the block is replaced by another block, a finished batch is converted first
 * and the input and output stacks are dropped.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import com.midatix.drinks.handbook.GuidesCommon;
import com.midatix.drinks.handbook.PageAnchor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MaltingTrayBlock extends BaseEntityBlock {
    public static final MapCodec<MaltingTrayBlock> CODEC = simpleCodec(MaltingTrayBlock::new);
    /**
     * Written by MaltingTrayEntity.updateVisual: 0 empty, 1 water stored, 2 wheat soaking, 3 malt
     * ready.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);
    /**
     * noOcclusion because the tray is only 5 px tall and must not hide neighbouring faces.
     */
    public MaltingTrayBlock(BlockBehaviour.Properties p) { super(p.noOcclusion()); registerDefaultState(stateDefinition.any().setValue(STAGE, 0)); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(STAGE); }
    @Override
    protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    /**
     * Same low 16x5x16 box for every stage.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return box(0, 0, 0, 16, 5, 16); }
    @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new MaltingTrayEntity(p, s); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // Returns no ticker on the client, so completion checks run only on the server.
        return l.isClientSide ? null : createTickerHelper(t, HypersDrinks.MALTING_ENTITY.get(), (level, pos, state, e) -> MaltingTrayEntity.tick(level, pos, state, e));
    }
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult hit) {
        // An empty hand falls through to useWithoutItem.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The handbook check comes first so the guide is never loaded into the tray; the client
        // still returns success for the arm swing while the server does the work.
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) { if (!l.isClientSide) GuidesCommon.openGuide(pl, GuideItem.GUIDE, PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "malting.md"))); }
        else if (!l.isClientSide && l.getBlockEntity(p) instanceof MaltingTrayEntity t) t.interact(pl, stack, h);
        return ItemInteractionResult.sidedSuccess(l.isClientSide);
    }
    @Override protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos p, Player pl, BlockHitResult h) {
        if (!l.isClientSide && l.getBlockEntity(p) instanceof MaltingTrayEntity t) {
            // Sneaking empty-handed collects through interact with the main hand and an empty
            // stack; a plain use opens the menu instead.
            if (pl.isShiftKeyDown()) t.interact(pl, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
            else if (pl instanceof ServerPlayer sp) sp.openMenu(t);
        }
        return InteractionResult.sidedSuccess(l.isClientSide);
    }
    @Override protected void onRemove(BlockState old, Level l, BlockPos p, BlockState n, boolean moved) {
        // The block check skips cases where only the state changes, such as STAGE updates through
        // setBlock; otherwise contents would drop on every stage change. finishIfReady runs first
        // so a completed batch drops as malt rather than wheat.
        if (!old.is(n.getBlock()) && l.getBlockEntity(p) instanceof MaltingTrayEntity t) { t.finishIfReady(); popResource(l, p, t.input); popResource(l, p, t.output); }
        super.onRemove(old, l, p, n, moved);
    }
}
