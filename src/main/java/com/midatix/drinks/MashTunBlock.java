/*
 * Block for the mash tun. It registers a STAGE property, has a server-only ticker that calls
 * MashTunEntity.tick, and opens the entity's menu on use; only the handbook item behaves
 * differently and opens the mashing page. Items are never inserted by clicking, only through the
 * menu. When the block is replaced by another block, the four inventory slots and the residue,
 * spent ingredient and spent yeast stacks are dropped.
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

public class MashTunBlock extends BaseEntityBlock {
    public static final MapCodec<MashTunBlock> CODEC = simpleCodec(MashTunBlock::new);
    /**
     * Registered here with default 0; the block does not set it anywhere else.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    public MashTunBlock(BlockBehaviour.Properties props) {
        // noOcclusion keeps neighbouring faces rendered next to the model.
        super(props.noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(STAGE); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MashTunEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so only the server runs MashTunEntity.tick.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.MASH_ENTITY.get(), (l, p, s, tun) -> MashTunEntity.tick(l, p, s, tun));
    }

    private void open(Level level, BlockPos pos, Player player) {
        // Opens only on the server, for a ServerPlayer, when the tun entity is present; otherwise
        // nothing opens, yet the callers still report success.
        if (!level.isClientSide && player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof MashTunEntity tun) sp.openMenu(tun);
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // sidedSuccess lets the client swing the arm while the server opens the menu.
        open(level, pos, player); return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The guide is checked first; any other held item only opens the menu and is not loaded
        // into the tun.
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) { if (!level.isClientSide) GuidesCommon.openGuide(player, GuideItem.GUIDE, PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "mashing.md"))); }
        else open(level, pos, player);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override protected void onRemove(BlockState old, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // The block check stops state-only changes from dropping the contents. Slots 0..3 of the
        // inventory are dropped, then the residue and spent stacks.
        if (!old.is(replacement.getBlock()) && level.getBlockEntity(pos) instanceof MashTunEntity tun) { for (int i = 0; i < 4; i++) popResource(level, pos, tun.inventory.getStackInSlot(i)); popResource(level, pos, tun.residue); popResource(level, pos, tun.spentIngredient); popResource(level, pos, tun.spentYeast); }
        super.onRemove(old, level, pos, replacement, moved);
    }
}
