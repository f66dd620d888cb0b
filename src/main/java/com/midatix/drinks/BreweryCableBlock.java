/*
 * Block for a cable that links brewery devices. Each of its six boolean side properties is true
 * when the block on that side is another cable, the brewery hub, or a state that
 * BreweryNetwork.isMachine accepts. Placement computes all six sides at once, and each later
 * neighbour change recomputes only the side it came from. The outline is built from the same
 * properties: a central core plus one arm per connected side.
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

public class BreweryCableBlock extends Block {
    /**
     * Maps each direction to the vanilla side property so loops over Direction can find the
     * matching property. All six directions must be present, or SIDES.get would return null in the
     * placement and shape loops.
     */
    public static final Map<Direction, BooleanProperty> SIDES = Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.SOUTH, BlockStateProperties.SOUTH,
            Direction.EAST, BlockStateProperties.EAST, Direction.WEST, BlockStateProperties.WEST,
            Direction.UP, BlockStateProperties.UP, Direction.DOWN, BlockStateProperties.DOWN);

    public BreweryCableBlock(BlockBehaviour.Properties properties) {
        // noOcclusion because the thin shape leaves most of the block open, so neighbouring faces
        // must still render.
        super(properties.noOcclusion());
        // The Block constructor has already called createBlockStateDefinition, so all six
        // properties exist here. They are cleared so a default cable starts unconnected.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty side : SIDES.values()) builder.add(side);
    }

    private boolean connects(LevelAccessor level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof BreweryCableBlock || state.is(HypersDrinks.BREWERY_HUB.get()) || BreweryNetwork.isMachine(state);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction side : Direction.values()) {
            state = state.setValue(SIDES.get(side), connects(context.getLevel(), context.getClickedPos().relative(side)));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(
            BlockState state, Direction direction, BlockState neighbor,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the changed side is rewritten. The neighbour state passed in is ignored, and
        // connects reads the level at neighborPos instead.
        return state.setValue(SIDES.get(direction), connects(level, neighborPos));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Coordinates are in sixteenths of a block, so this is a 4x4x4 core centred at 8. Each
        // connected side adds an arm from the core to that face; with NORTH and UP true, the arms
        // span z 0 to 6 and y 10 to 16.
        VoxelShape shape = box(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);
        for (Direction side : Direction.values()) {
            if (!state.getValue(SIDES.get(side))) continue;
            shape = Shapes.or(shape, switch (side) {
                case NORTH -> box(6.0, 6.0, 0.0, 10.0, 10.0, 6.0);
                case SOUTH -> box(6.0, 6.0, 10.0, 10.0, 10.0, 16.0);
                case EAST -> box(10.0, 6.0, 6.0, 16.0, 10.0, 10.0);
                case WEST -> box(0.0, 6.0, 6.0, 6.0, 10.0, 10.0);
                case UP -> box(6.0, 10.0, 6.0, 10.0, 16.0, 10.0);
                case DOWN -> box(6.0, 0.0, 6.0, 10.0, 6.0, 10.0);
            });
        }
        return shape;
    }
}
