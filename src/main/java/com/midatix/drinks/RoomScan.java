/*
 * Flood-fills open space from a start block to decide whether it forms an enclosed room. It also
 * records the room's cells, any climate devices inside and the average insulation of its bounding
 * walls. Full-collision blocks stop the fill, and closed doors and trapdoors stop it only across
 * their own plane. A scan fails with reason 2 when it reaches an unloaded chunk, and with reason 1
 * when it strays more than 16 blocks from the start on any axis or passes 512 cells. The previous
 * set lets a failed scan report the first cell that was not part of an earlier room.
 */
package com.midatix.drinks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * A sealed result always has leak null and reason 0. A failed one has insulation 0 and leak set to
 * the failing or first-new position.
 */
public record RoomScan(
        boolean sealed,
        Set<BlockPos> cells,
        Set<BlockPos> devices,
        BlockPos leak,
        int reason,
        int insulation
) {
    /**
     * A wall must have a full collision shape and must not be a door, trapdoor, container or one
     * of this mod's machines. All of those count as room cells, so the fill passes through them.
     */
    public static boolean wall(Level level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        return !(state.getBlock() instanceof DoorBlock
                || state.getBlock() instanceof TrapDoorBlock
                || state.getBlock() instanceof ClimateBlock
                || state.getBlock() instanceof BrewingBarrelBlock
                || state.getBlock() instanceof WorkshopBlock
                || state.getBlock() instanceof MashTunBlock
                || state.getBlock() instanceof IngredientPressBlock
                || state.getBlock() instanceof MaltingTrayBlock
                || level.getBlockEntity(position) instanceof Container)
                && Block.isShapeFullBlock(state.getCollisionShape(level, position));
    }

    /**
     * A closed door blocks movement along the axis of its facing, and a closed trapdoor blocks
     * vertical movement. Open ones, and every other block, return null and block nothing.
     */
    public static Direction.Axis sealedPlane(BlockState state) {
        if (state.getBlock() instanceof DoorBlock && !state.getValue(BlockStateProperties.OPEN)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING).getAxis();
        }
        if (state.getBlock() instanceof TrapDoorBlock && !state.getValue(BlockStateProperties.OPEN)) {
            return Direction.Axis.Y;
        }
        return null;
    }

    /**
     * Scores are checked in order, and the first match wins. Wool scores 100 even if another tag
     * also matches, and blocks matching none of the checks score 60.
     */
    public static int insulation(BlockState state) {
        if (state.is(HypersDrinks.SEALED_FLUID_PORT.get()) || state.is(HypersDrinks.INSULATED_PANEL.get()) || state.is(BlockTags.WOOL)) {
            return 100;
        }
        if (state.is(BlockTags.PLANKS) || state.is(BlockTags.LOGS)) {
            return 75;
        }
        if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof TrapDoorBlock) {
            return 70;
        }
        if (state.is(Blocks.GLASS) || state.is(BlockTags.IMPERMEABLE)) {
            return 35;
        }
        return 60;
    }

    public static RoomScan inspect(Level level, BlockPos start, Set<BlockPos> previous) {
        Set<BlockPos> cells = new HashSet<>(), checked = new HashSet<>(), devices = new HashSet<>();
        Set<BlockPos> walls = new HashSet<>();
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        pending.add(start);
        BlockPos leak = null;
        while (!pending.isEmpty()) {
            BlockPos position = pending.remove();
            // The checked set also covers wall positions, so each position is classified only
            // once, even though it can be queued many times.
            if (!checked.add(position)) continue;
            // When a chunk is not loaded, the scan gives up with the unloaded position as the
            // leak.
            if (!level.hasChunkAt(position)) return new RoomScan(false, Set.copyOf(cells), Set.copyOf(devices), position, 2, 0);
            if (wall(level, position)) { walls.add(position); continue; }
            // The limits are tested only on non-wall positions, so walls 17 blocks away do not
            // cause a failure. An earlier first-new cell takes priority as the reported leak.
            if (Math.abs(position.getX() - start.getX()) > 16 || Math.abs(position.getY() - start.getY()) > 16
                    || Math.abs(position.getZ() - start.getZ()) > 16 || cells.size() >= 512) {
                return new RoomScan(false, Set.copyOf(cells), Set.copyOf(devices), leak == null ? position : leak, 1, 0);
            }
            // With an empty previous set, no leak is ever recorded here.
            if (!previous.isEmpty() && !previous.contains(position) && leak == null) leak = position;
            cells.add(position.immutable());
            if (level.getBlockEntity(position) instanceof ClimateEntity) devices.add(position.immutable());
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = position.relative(direction);
                // If the current cell is a closed door facing this direction's axis, the door
                // itself counts as a wall. If the neighbour is such a door, it counts as a wall
                // without being visited. Otherwise the neighbour is queued.
                if (sealedPlane(level.getBlockState(position)) == direction.getAxis()) walls.add(position);
                else if (level.hasChunkAt(neighbour) && sealedPlane(level.getBlockState(neighbour)) == direction.getAxis()) walls.add(neighbour);
                else pending.add(neighbour);
            }
        }
        // Insulation is the truncated mean over the distinct wall blocks, and 0 when there are
        // none. For example, three wool and one glass give (300 + 35) / 4 = 83.75, which becomes
        // 83.
        return new RoomScan(true, Set.copyOf(cells), Set.copyOf(devices), null, 0,
                (int) walls.stream().mapToInt(position -> insulation(level.getBlockState(position))).average().orElse(0));
    }
}
