/*
 * Defines a decorative block with a horizontal facing and one of three fixed outline boxes.
 * Placement turns it toward the placer, rotate and mirror keep the facing correct when structures
 * are transformed, and the int given at construction picks the shape.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HarvestDecorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    // Selects the outline shape of the decoration
    private final int kind;
    public HarvestDecorBlock(BlockBehaviour.Properties properties, int kind) {
        // noOcclusion keeps neighbouring faces rendered, since none of the outlines fill the whole
        // cube.
        super(properties.noOcclusion());
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    /**
     * The player's horizontal look direction is reversed, so a player looking north places a block
     * facing south, toward them.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()); }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Units are sixteenths of a block and the box depends on kind alone: kind 0 is a
        // 10-by-13-by-10 post, kind 1 a 16-wide panel two pixels thick spanning heights 5 to 16,
        // and any other value gets a 12-by-12-by-12 box.
        return kind == 0 ? box(3, 0, 3, 13, 13, 13) : kind == 1 ? box(0, 5, 7, 16, 16, 9) : box(2, 0, 2, 14, 12, 14);
    }
}
