/*
 * Models a pipe whose six boolean sides record which neighbours it links to. Placement sets all
 * six from the surrounding blocks through connects, and updateShape recomputes only the side whose
 * neighbour changed. getShape joins a central cube with one arm for each side that is true. A link
 * depends only on the neighbour's block type, not on that neighbour's own state.
 */
package com.midatix.drinks;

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

/** A fluid pipe: a thin core with an arm toward each connected side. A side connects to other
 * pipes and to the fluid blocks checked in {@code connects}. */
public class FluidPipeBlock extends Block {
  /**
   * Map.of gives an immutable map with no set iteration order; order does not matter here because
   * each property is handled on its own.
   */
  public static final java.util.Map<Direction, BooleanProperty> SIDES = java.util.Map.of(
      Direction.NORTH, BlockStateProperties.NORTH, Direction.SOUTH, BlockStateProperties.SOUTH,
      Direction.EAST, BlockStateProperties.EAST, Direction.WEST, BlockStateProperties.WEST,
      Direction.UP, BlockStateProperties.UP, Direction.DOWN, BlockStateProperties.DOWN);

  public FluidPipeBlock(BlockBehaviour.Properties properties) {
    super(properties.noOcclusion());
    BlockState state = this.stateDefinition.any();
    // Every side starts unconnected; placement overwrites the defaults from the actual neighbours.
    for (BooleanProperty side : SIDES.values()) state = state.setValue(side, false);
    this.registerDefaultState(state);
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    for (BooleanProperty side : SIDES.values()) builder.add(side);
  }

  /**
   * Any FluidPipeBlock, including subclasses, counts as a pipe, along with the sealed port, pump,
   * sprinkler and humidifier; for example, a pump connects whatever way it faces.
   */
  private boolean connects(LevelAccessor level, BlockPos pos) {
    return level.getBlockState(pos).is(HypersDrinks.SEALED_FLUID_PORT.get())
        || level.getBlockState(pos).getBlock() instanceof FluidPipeBlock
        || level.getBlockState(pos).is(HypersDrinks.WATER_PUMP.get())
        || level.getBlockState(pos).is(HypersDrinks.SPRINKLER.get())
        || level.getBlockState(pos).is(HypersDrinks.HUMIDIFIER.get());
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    BlockState state = defaultBlockState();
    // Direction.values covers all six sides, so every property is set at placement.
    for (Direction d : Direction.values())
      state = state.setValue(SIDES.get(d), connects(context.getLevel(), context.getClickedPos().relative(d)));
    return state;
  }

  @Override
  protected BlockState updateShape(BlockState state, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos neighbor) {
    // The neighbour's position is read again from the level instead of using the passed state, and
    // only the side facing it changes.
    return state.setValue(SIDES.get(dir), connects(level, neighbor));
  }

  @Override
  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    // The core is a 4-pixel cube centred in the block, spanning 6 to 10 on each axis.
    VoxelShape shape = Block.box(6, 6, 6, 10, 10, 10);
    for (Direction d : Direction.values())
      if (state.getValue(SIDES.get(d))) shape = Shapes.or(shape, switch (d) {
        case NORTH -> Block.box(6, 6, 0, 10, 10, 6);
        case SOUTH -> Block.box(6, 6, 10, 10, 10, 16);
        case EAST -> Block.box(10, 6, 6, 16, 10, 10);
        case WEST -> Block.box(0, 6, 6, 6, 10, 10);
        case UP -> Block.box(6, 10, 6, 10, 16, 10);
        case DOWN -> Block.box(6, 0, 6, 10, 6, 10);
      });
    return shape;
  }
}
