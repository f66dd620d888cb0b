/*
 * A horizontally facing display block with a TastingEntity that holds drink servings, built either
 * as a shelf or as a table according to the shelf flag. On the server, clicks go to the entity: a
 * held DrinkItem is added as a serving, a sneaking empty-hand click collects the serving under the
 * cursor, and a plain empty-hand click opens the entity's menu. A held guide item is offered to
 * GuideItem.useOnMachine before any of this. A server-only ticker drives TastingEntity.tick, and
 * onRemove drops the stored servings when the block is replaced by a different block.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TastingBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * shelf chooses the codec target and the outline. The slot count is decided separately, in
     * TastingEntity.size, by checking the block against HarvestContent.SHELF.
     */
    private final boolean shelf;

    public TastingBlock(BlockBehaviour.Properties properties, boolean shelf) {
        super(properties.noOcclusion());
        this.shelf = shelf;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The unit codec always resolves to the registered SHELF block when shelf is set and to
        // TABLE otherwise.
        return shelf ? MapCodec.unit(() -> (TastingBlock) HarvestContent.SHELF.get())
                : MapCodec.unit(() -> (TastingBlock) HarvestContent.TABLE.get());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placer: a player looking north places a block facing
        // SOUTH.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that mirror.getRotation gives for the current
        // facing, then applied through rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (shelf) {
            // The shelf is a five-pixel base slab plus a two-pixel back panel from y 5 to 12. The
            // panel sits on the edge opposite FACING, so a block facing SOUTH gets its panel at z
            // 0 to 2.
            VoxelShape base = box(0.0D, 0.0D, 0.0D, 16.0D, 5.0D, 16.0D);
            VoxelShape back = switch (state.getValue(FACING)) {
                case SOUTH -> box(0.0D, 5.0D, 0.0D, 16.0D, 12.0D, 2.0D);
                case EAST -> box(0.0D, 5.0D, 0.0D, 2.0D, 12.0D, 16.0D);
                case WEST -> box(14.0D, 5.0D, 0.0D, 16.0D, 12.0D, 16.0D);
                // The default branch covers NORTH, the constructor's default facing, and
                // puts the panel at z 14 to 16.
                default -> box(0.0D, 5.0D, 14.0D, 16.0D, 12.0D, 16.0D);
            };
            return Shapes.or(base, back);
        }
        // The table is a top slab from y 12 to 16 on four 3-by-3 legs, each inset two pixels from
        // its corner.
        return Shapes.or(box(0.0D, 12.0D, 0.0D, 16.0D, 16.0D, 16.0D), new VoxelShape[] {
                box(2.0D, 0.0D, 2.0D, 5.0D, 12.0D, 5.0D),
                box(11.0D, 0.0D, 2.0D, 14.0D, 12.0D, 5.0D),
                box(2.0D, 0.0D, 11.0D, 5.0D, 12.0D, 14.0D),
                box(11.0D, 0.0D, 11.0D, 14.0D, 12.0D, 14.0D)
        });
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TastingEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level,
                                                             BlockState state,
                                                             BlockEntityType<T> type) {
        // No ticker is returned when isClientSide is set. TastingEntity.tick therefore runs only on
        // the side that edits slots.
        return level.isClientSide ? null : createTickerHelper(type, HarvestContent.ENTITY.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> TastingEntity.tick(tickLevel, tickPos, tickState, blockEntity));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held,
                                      BlockState state,
                                      Level level,
                                      BlockPos pos,
                                      Player player,
                                      InteractionHand hand,
                                      BlockHitResult hit) {
        // When useOnMachine reports the guide as used, no drink is inserted for that click.
        if (GuideItem.useOnMachine(held, level, player, state)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Both sides return the same result, but only the side with isClientSide false inserts, so a
        // drink is added once. The result of add is ignored, so a full display still consumes the
        // click.
        if (held.getItem() instanceof DrinkItem) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof TastingEntity entity) {
                entity.add(player, held);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Items that are not drinks are passed on to the default path, which the game follows by
        // calling useWithoutItem.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state,
                                      Level level,
                                      BlockPos pos,
                                      Player player,
                                      BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TastingEntity entity) {
            // With isShiftKeyDown the player takes the serving under the hit point. Otherwise a
            // ServerPlayer player opens the menu.
            if (player.isShiftKeyDown()) {
                // Turn the hit point into the block's own frame to pick the slot under the cursor
                double x = hit.getLocation().x - pos.getX() - 0.5D;
                double z = hit.getLocation().z - pos.getZ() - 0.5D;
                // Rotating back by FACING's toYRot angle keeps columns counted from the block's
                // own front, whatever way it faces.
                double angle = Math.toRadians(state.getValue(FACING).toYRot());
                // Worked example: facing SOUTH, toYRot is 0, so localX equals x. A hit 0.3 east of
                // centre gives (0.3 + 0.5) * 3 = 2.4, which is column 2. With z 0.2 on a six-slot
                // table, localZ is above 0, which adds 3 and selects slot 5.
                double localX = x * Math.cos(angle) + z * Math.sin(angle);
                double localZ = -x * Math.sin(angle) + z * Math.cos(angle);
                // The clamp keeps the column in 0 to 2 when a hit on the very edge gives localX
                // 0.5, which would yield 3. The second row is used only when size is 6, so a
                // three-slot shelf always picks from slots 0 to 2.
                int selected = Math.clamp((int) ((localX + 0.5D) * 3.0D), 0, 2)
                        + (entity.size() == 6 && localZ > 0.0D ? 3 : 0);
                entity.collect(player, selected);
            } else if (player instanceof ServerPlayer server) {
                server.openMenu(entity);
            }
        }
        // Success is returned on both sides even when nothing was collected or opened, so the
        // click is always consumed.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state,
                               Level level,
                               BlockPos pos,
                               BlockState next,
                               boolean moved) {
        // Checking state.is(next.getBlock()) keeps the servings when only the state changes, such
        // as FACING. Each slot holds at most one item, so extracting 1 empties it, and the stack
        // drops at the block centre.
        if (!state.is(next.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof TastingEntity entity) {
            for (int i = 0; i < entity.size(); i++) {
                ItemStack item = entity.items.extractItem(i, 1, false);
                if (!item.isEmpty()) {
                    Containers.dropItemStack(level,
                            pos.getX() + 0.5D,
                            pos.getY() + 0.5D,
                            pos.getZ() + 0.5D,
                            item);
                }
            }
        }
        // super.onRemove runs last because it removes the block entity, which the loop above still
        // reads.
        super.onRemove(state, level, pos, next, moved);
    }
}
