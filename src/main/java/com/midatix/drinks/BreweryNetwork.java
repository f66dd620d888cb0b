/*
 * Collects the block entities of mod machines reachable from a hub through chains of cable blocks.
 * It uses a breadth-first search over all six neighbours of each position. Cables are queued for
 * further expansion, but machines are only recorded, so a machine never links two cable runs.
 * Neighbours in unloaded chunks are skipped without being loaded. isMachine counts any block in
 * the hypersdrinks namespace except tap lines, cables and the hub.
 */
package com.midatix.drinks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Bounded, chunk-loaded-only traversal of adjacent brewery cable blocks. */
public final class BreweryNetwork {
    /**
     * This is a static utility with no instances.
     */
    private BreweryNetwork() {}

    public static boolean isMachine(BlockState state) {
        // The check is by registry namespace, so every other block from the mod qualifies unless
        // it is one of the three excluded kinds.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace().equals("hypersdrinks")
                && !(state.getBlock() instanceof TapLineBlock) && !(state.getBlock() instanceof BreweryCableBlock)
                && !state.is(HypersDrinks.BREWERY_HUB.get());
    }

    /** Scans at most 256 cables and stops once 64 machines are found; positions in unloaded chunks are skipped. */
    public static List<BlockEntity> scan(Level level, BlockPos hub) {
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        Set<BlockPos> seenCables = new HashSet<>();
        Set<BlockPos> seenMachines = new HashSet<>();
        List<BlockEntity> found = new ArrayList<>();
        open.add(hub);
        // The hub is entered as a seen cable, so it uses one of the 256 cable slots and is never
        // queued again.
        seenCables.add(hub);
        while (!open.isEmpty() && seenCables.size() <= 256 && found.size() < 64) {
            BlockPos current = open.removeFirst();
            for (Direction side : Direction.values()) {
                BlockPos next = current.relative(side);
                // Calling hasChunkAt first keeps getBlockState from forcing an unloaded chunk to
                // load.
                if (!level.hasChunkAt(next)) continue;
                BlockState state = level.getBlockState(next);
                if (state.getBlock() instanceof BreweryCableBlock) {
                    // The size test stops new cables from entering once 256 are recorded, counting
                    // the hub. A false return from add drops duplicates, so each cable is queued
                    // at most once.
                    if (seenCables.size() < 256 && seenCables.add(next)) open.addLast(next);
                } else if (isMachine(state) && seenMachines.add(next)) {
                    BlockEntity be = level.getBlockEntity(next);
                    // A machine block without a block entity is still marked seen, but it is left
                    // out of the result.
                    if (be != null) found.add(be);
                }
            }
        }
        return found;
    }
}
