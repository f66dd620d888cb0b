/*
 * Defines the culture jar block, a see-through 10×14×10-pixel block whose STAGE property is set by
 * its block entity to show what the jar holds. Ticking runs only on the server and goes to
 * CultureJarEntity.tick. Using the drinkmakers guide on the jar opens the yeast page. Any other
 * held item goes to the entity's interact. An empty hand opens the status menu, or with sneak runs
 * the entity's empty-hand reset. When the block is replaced, the jar's starter item is dropped.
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

public class CultureJarBlock extends BaseEntityBlock {
    public static final MapCodec<CultureJarBlock> CODEC = simpleCodec(CultureJarBlock::new);
    /**
     * CultureJarEntity.appearance picks the value: 0 empty, 1 culturing, 2 ready, 3 spoiled.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    public CultureJarBlock(BlockBehaviour.Properties properties) {
        // The shape is smaller than a full cube, so neighbouring faces behind the jar must still
        // render.
        super(properties.noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        // Coordinates are in sixteenths of a block: 3 to 13 on x and z and 0 to 14 in height, a
        // 10×14×10 box centred on the floor.
        return box(3, 0, 3, 13, 14, 13);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CultureJarEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper yields a ticker only when the requested type is CULTURE_ENTITY, so
        // the lambda always receives a CultureJarEntity.
        return level.isClientSide ? null : createTickerHelper(type, HypersDrinks.CULTURE_ENTITY.get(),
                (ticker, pos, tickState, vessel) -> CultureJarEntity.tick(ticker, pos, tickState, vessel));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Returning PASS lets an empty hand fall through to useWithoutItem.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) {
            // The guide is opened only on the server; the client still reports success, so the
            // hand animates on both sides.
            if (!level.isClientSide) {
                GuidesCommon.openGuide(player, GuideItem.GUIDE, PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "yeast.md")));
            }
        } else if (!level.isClientSide && level.getBlockEntity(pos) instanceof CultureJarEntity jar) {
            jar.interact(player, stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CultureJarEntity jar) {
            // An empty stack while sneaking makes interact empty the jar and hand back the
            // starter.
            if (player.isShiftKeyDown()) {
                jar.interact(player, ItemStack.EMPTY);
            } else if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(jar);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The drop happens only when the block changes to a different block. STAGE updates from
        // appearance keep the same block and must not eject the starter each time.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CultureJarEntity jar) popResource(level, pos, jar.starter);
        super.onRemove(state, level, pos, newState, moved);
    }
}
