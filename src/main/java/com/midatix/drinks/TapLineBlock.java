/*
 * A pipe-like block that keeps one boolean property per face and links to neighbouring tap lines
 * and to four specific drink blocks. At placement it tests every face against its neighbour.
 * Afterwards updateShape retests only the face whose neighbour changed. getShape reads the same
 * six properties to build a small central cube plus one arm toward each connected face, so the
 * outline always follows the current connections.
 */
package com.midatix.drinks;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TapLineBlock extends Block {
    /**
     * SIDES needs a key for every Direction value, because getStateForPlacement and updateShape look up
     * SIDES.get(direction) for any direction and would hand null to setValue otherwise.
     */
    public static final Map<Direction, BooleanProperty> SIDES = Map.of(
            Direction.NORTH, BlockStateProperties.NORTH,
            Direction.SOUTH, BlockStateProperties.SOUTH,
            Direction.EAST, BlockStateProperties.EAST,
            Direction.WEST, BlockStateProperties.WEST,
            Direction.UP, BlockStateProperties.UP,
            Direction.DOWN, BlockStateProperties.DOWN
    );

    /**
     * The thin model doesn't fill its cell, so noOcclusion keeps the faces of neighbouring blocks
     * from being culled behind it.
     */
    public TapLineBlock(BlockBehaviour.Properties properties) {
        super(properties.noOcclusion());
        // Every side starts false, so a state made without a placement context shows only the
        // central cube.
        BlockState state = this.stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // These are the same properties the constructor sets; setValue on a property not added
        // here would throw, so SIDES and this loop must stay in step.
        for (BooleanProperty side : SIDES.values()) {
            builder.add(side);
        }
    }

    /**
     * Only the block type at pos is checked, not its state or facing, so a keg or tap links from
     * any side.
     */
    private boolean connects(LevelAccessor level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TapLineBlock
                || state.is(HypersDrinks.SEALED_FLUID_PORT.get())
                || state.is(HypersDrinks.DRAFT_KEG.get())
                || state.is(HypersDrinks.DRAFT_TAP.get())
                || state.is(HypersDrinks.TAVERN_COUNTER.get());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction direction : Direction.values()) {
            BlockPos pos = context.getClickedPos().relative(direction);
            // All six faces are checked at placement. After that, updateShape updates one face at
            // a time.
            state = state.setValue(SIDES.get(direction), connects(context.getLevel(), pos));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state,
                                     Direction direction,
                                     BlockState neighborState,
                                     LevelAccessor level,
                                     BlockPos pos,
                                     BlockPos neighborPos) {
        // The direction points from this block to neighborPos and connects reads the level at that
        // position. For example, a draft keg placed to the east sets EAST true, and breaking it
        // later sets EAST false because air fails connects.
        return state.setValue(SIDES.get(direction), connects(level, neighborPos));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // box coordinates are in sixteenths of a block, so the core spans 6 to 10 on each axis.
        // Each arm runs from the core's face to the block edge: with NORTH and UP set, the result
        // is the core plus z 0 to 6 plus y 10 to 16.
        VoxelShape shape = box(6.0D, 6.0D, 6.0D, 10.0D, 10.0D, 10.0D);
        for (Direction direction : Direction.values()) {
            if (state.getValue(SIDES.get(direction))) {
                shape = Shapes.or(shape, switch (direction) {
                    case NORTH -> box(6.0D, 6.0D, 0.0D, 10.0D, 10.0D, 6.0D);
                    case SOUTH -> box(6.0D, 6.0D, 10.0D, 10.0D, 10.0D, 16.0D);
                    case EAST -> box(10.0D, 6.0D, 6.0D, 16.0D, 10.0D, 10.0D);
                    case WEST -> box(0.0D, 6.0D, 6.0D, 6.0D, 10.0D, 10.0D);
                    case UP -> box(6.0D, 10.0D, 6.0D, 10.0D, 16.0D, 10.0D);
                    case DOWN -> box(6.0D, 0.0D, 6.0D, 10.0D, 6.0D, 10.0D);
                });
            }
        }
        return shape;
    }
}
