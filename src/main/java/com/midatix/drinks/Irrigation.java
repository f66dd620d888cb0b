/*
 * Moves water from a pump workshop's or a sealed port's tank through connected fluid pipes and
 * ports into sprinklers and humidifiers. It searches breadth-first from the source block and
 * returns the amount delivered. Plants then draw from that water through irrigate, which takes a
 * fixed amount from a nearby sprinkler.
 */
package com.midatix.drinks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class Irrigation {
    public static int distribute(WorkshopEntity pump, int budget) {
        return distribute(pump.getLevel(), pump.getBlockPos(), pump.water, budget);
    }

    public static int distribute(SealedFluidPortEntity port, int budget) {
        return distribute(port.getLevel(), port.getBlockPos(), port.water, budget);
    }

    private static int distribute(Level level, BlockPos origin, FluidTank source, int budget) {
        // seen stops revisits, and the queue gives breadth-first order, so nearer endpoints are
        // filled first.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        int moved = 0;
        // The search ends when the queue empties, 128 positions have been visited, the budget is
        // spent, or the source runs dry.
        while (!queue.isEmpty() && seen.size() < 128 && moved < budget && source.getFluidAmount() > 0) {
            BlockPos pos = queue.remove();
            // A position can be queued twice before it is visited, so the add result filters out
            // the duplicate.
            if (!seen.add(pos) || !level.hasChunkAt(pos))
                continue;

            // Sprinklers and humidifiers are endpoints: they take water but are never expanded.
            if (!pos.equals(origin) && (level.getBlockState(pos).is(HypersDrinks.SPRINKLER.get())
                    || level.getBlockState(pos).is(HypersDrinks.HUMIDIFIER.get()))) {
                IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
                if (tank == null)
                    continue;
                // Only the lesser of the remaining budget and the source is offered, and only what
                // the tank accepted is drained. For example, with budget 500, 300 moved and 1000
                // in the source, 200 is offered.
                int amount = tank.fill(new FluidStack(Fluids.WATER,
                        Math.min(budget - moved, source.getFluidAmount())), IFluidHandler.FluidAction.EXECUTE);
                source.drain(amount, IFluidHandler.FluidAction.EXECUTE);
                moved += amount;
                continue;
            }

            // Only the origin, fluid pipes and sealed ports pass water on to their neighbours.
            if (pos.equals(origin)
                    || level.getBlockState(pos).getBlock() instanceof FluidPipeBlock
                    || level.getBlockState(pos).is(HypersDrinks.SEALED_FLUID_PORT.get())) {
                // Neighbours are queued only if they are conduits or endpoints, so the search
                // never spreads through ordinary blocks.
                for (Direction direction : Direction.values()) {
                    BlockPos neighbor = pos.relative(direction);
                    if (seen.contains(neighbor) || !level.hasChunkAt(neighbor))
                        continue;

                    if (level.getBlockState(neighbor).is(HypersDrinks.SEALED_FLUID_PORT.get())
                            || level.getBlockState(neighbor).getBlock() instanceof FluidPipeBlock
                            || level.getBlockState(neighbor).is(HypersDrinks.SPRINKLER.get())
                            || level.getBlockState(neighbor).is(HypersDrinks.HUMIDIFIER.get()))
                        queue.add(neighbor);
                }
            }
        }
        return moved;
    }

    /** Drains 100 water from a sprinkler within four blocks sideways and one vertically; true if one had enough. */
    public static boolean irrigate(Level level, BlockPos plant) {
        // This scans the 9 x 3 x 9 box of 243 positions. The first sprinkler in iteration order
        // holding at least 100 is used, and those with less are skipped.
        for (BlockPos pos : BlockPos.betweenClosed(plant.offset(-4, -1, -4), plant.offset(4, 1, 4)))
            if (level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof WorkshopEntity workshop
                    && workshop.getBlockState().is(HypersDrinks.SPRINKLER.get())
                    && workshop.water.getFluidAmount() >= 100) {
                workshop.water.drain(100, IFluidHandler.FluidAction.EXECUTE);
                return true;
            }
        return false;
    }
}
