/*
 * Serves as one block class for the draft tap, the draft keg and the kegging machine; the behavior
 * is picked by checking which registered block the state belongs to. Each state carries a
 * horizontal FACING and one boolean per direction from TapLineBlock.SIDES. Placement, neighbor
 * updates and onPlace all set those booleans through connects. Each variant gets its own block
 * entity and server ticker. Item use, menus, comparator output and drops on removal are passed to
 * whichever entity sits at the position.
 */
package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DraftWorkshopBlock extends BaseEntityBlock {
    public static final MapCodec<DraftWorkshopBlock> CODEC = simpleCodec(DraftWorkshopBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DraftWorkshopBlock(BlockBehaviour.Properties properties) {
        super(properties.noOcclusion());
        // Every side flag starts false, so a state that skips getStateForPlacement begins with no
        // connections until onPlace recomputes them.
        BlockState state = this.stateDefinition.any().setValue(FACING, Direction.NORTH);
        for (BooleanProperty side : TapLineBlock.SIDES.values()) state = state.setValue(side, false);
        this.registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING});
        // Each SIDES property must be registered here, because setValue on a property missing from
        // the definition throws.
        for (BooleanProperty side : TapLineBlock.SIDES.values()) builder.add(new Property[]{side});
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is the opposite of the placer's horizontal direction, so the front faces the
        // player.
        return connections(this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return this.rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The tap is a 10x15x10 column centered on the block. The keg is 14x16x14. Any other
        // variant is a full cube.
        if (state.is(HypersDrinks.DRAFT_TAP.get())) return box(3, 0, 3, 13, 15, 13);
        if (state.is(HypersDrinks.DRAFT_KEG.get())) return box(1, 0, 1, 15, 16, 15);
        return Shapes.block();
    }

    /**
     * A kegging machine never shows links. Other variants link to tap lines and sealed fluid
     * ports. A tap links to a keg and a keg to a tap, but not tap to tap or keg to keg.
     */
    private boolean connects(BlockState owner, LevelAccessor level, BlockPos pos) {
        if (owner.is(HypersDrinks.KEGGING_MACHINE.get())) return false;
        BlockState neighbor = level.getBlockState(pos);
        return neighbor.is(HypersDrinks.TAP_LINE.get())
                || neighbor.is(HypersDrinks.SEALED_FLUID_PORT.get())
                || owner.is(HypersDrinks.DRAFT_TAP.get()) && neighbor.is(HypersDrinks.DRAFT_KEG.get())
                || owner.is(HypersDrinks.DRAFT_KEG.get()) && neighbor.is(HypersDrinks.DRAFT_TAP.get());
    }

    private BlockState connections(BlockState state, LevelAccessor level, BlockPos pos) {
        // This covers all six directions, up and down included, so a keg stacked under a tap shows
        // a link.
        for (Direction side : Direction.values()) state = state.setValue(
                TapLineBlock.SIDES.get(side),
                connects(state, level, pos.relative(side))
        );
        return state;
    }

    @Override
    protected BlockState updateShape(
            BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos
    ) {
        // Only the side facing the changed neighbor is recomputed. The other flags keep their
        // values.
        return state.setValue(TapLineBlock.SIDES.get(direction), connects(state, level, neighborPos));
    }

    @Override
    protected void onPlace(
            BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved
    ) {
        super.onPlace(state, level, pos, oldState, moved);
        // The guard skips changes that only alter this block's state. That includes the setBlock
        // below, so it does not run again.
        if (!state.is(oldState.getBlock())) {
            BlockState connected = connections(state, level, pos);
            // Block states are shared instances, so != tells whether any flag changed. An
            // unchanged state causes no extra update.
            if (connected != state) level.setBlock(pos, connected, Block.UPDATE_ALL);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Every variant but the tap gives a comparator signal.
        return !state.is(HypersDrinks.DRAFT_TAP.get());
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        int count = 0;
        // For the machine, the count is its own count() plus the servings read from the keg stack
        // in slot 2.
        if (be instanceof DraftKegEntity keg) count = keg.servings.size();
        else if (be instanceof KeggingMachineEntity machine) count = machine.count() +
                DraftKegs.read(machine.inventory.getStackInSlot(2), level.registryAccess()).size();
        // Scale the serving count to the 0..15 comparator range
        return Math.clamp((count * 15 + 7) / 8, 0, 15);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Any state that is neither the keg nor the tap gets a kegging machine entity.
        return state.is(HypersDrinks.DRAFT_KEG.get()) ? new DraftKegEntity(pos, state) :
                state.is(HypersDrinks.DRAFT_TAP.get()) ? new DraftTapEntity(pos, state) :
                    new KeggingMachineEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking runs only on the server. createTickerHelper returns null when the entity type
        // does not match the one given.
        if (level.isClientSide) return null;
        if (state.is(HypersDrinks.DRAFT_KEG.get())) return createTickerHelper(
                type, HypersDrinks.DRAFT_KEG_ENTITY.get(),
                (l, p, s, be) -> DraftKegEntity.tick(l, p, s, be)
        );
        if (state.is(HypersDrinks.DRAFT_TAP.get())) return createTickerHelper(
                type, HypersDrinks.TAP_ENTITY.get(),
                (l, p, s, be) -> DraftTapEntity.tick(l, p, s, be)
        );
        return createTickerHelper(
                type, HypersDrinks.KEGGING_ENTITY.get(),
                (l, p, s, be) -> KeggingMachineEntity.tick(l, p, s, be)
        );
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // This runs only on the server. The placed item stack goes to the keg, which builds its
        // contents from it.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DraftKegEntity keg) keg.place(stack);
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit
    ) {
        // Guide item use is checked first and takes priority over every other interaction.
        if (GuideItem.useOnMachine(stack, level, player, state)) return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // An empty hand falls through to useWithoutItem, which opens the menu.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof KeggingMachineEntity machine) {
            machine.interact(player, stack);
        } else if (!level.isClientSide && level.getBlockEntity(pos) instanceof DraftTapEntity tap) {
            tap.interact(player, stack);
        } else if (!level.isClientSide && level.getBlockEntity(pos) instanceof DraftKegEntity keg) {
            keg.interact(player, stack);
        }
        // Success is reported even when no matching entity handled the item, so held items never
        // fall through to their own use.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit
    ) {
        // A menu opens only for a server player, and only when the entity at the position provides
        // one.
        if (!level.isClientSide && player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            server.openMenu(provider);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops happen only when the block is really replaced, not on a state change such as a
        // side flag update.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            // A keg drops as a single portable stack with its contents. A machine drops its four
            // slots and a tap its two.
            if (be instanceof DraftKegEntity keg) popResource(level, pos, keg.portable());
            else if (be instanceof KeggingMachineEntity machine) for (int i = 0; i < 4; i++) {
                popResource(level, pos, machine.inventory.getStackInSlot(i));
            }
            else if (be instanceof DraftTapEntity tap) for (int i = 0; i < 2; i++) {
                popResource(level, pos, tap.inventory.getStackInSlot(i));
            }
        }
        // The super call comes last, because the contents must be read before the block entity is
        // removed.
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
