/*
 * Estimates the temperature around a brewer, in tenths of a degree Celsius, from nearby hot and
 * cold blocks added to the ClimateRooms base reading. It then judges whether brewing can proceed
 * under a ClimateProfile and turns the result into player advice. condition() uses this ambient
 * path only when climate and ambient brewing are both enabled and no room covers the brewer;
 * otherwise it hands off to ClimateRooms.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class AmbientBrewing {
    private AmbientBrewing() {}

    /**
     * Bands are in tenths of a degree. For example, 19 is Freezing and 20 is Cold; 150 is Cool and
     * 151 is Mild.
     */
    public static String tier(int decadegrees) {
        return decadegrees < 20 ? "Freezing" : decadegrees <= 80 ? "Cold"
                : decadegrees <= 150 ? "Cool" : decadegrees <= 240 ? "Mild"
                : decadegrees <= 320 ? "Warm" : "Hot";
    }

    /**
     * The first matching check wins. Only lit campfires and furnaces count. Lava is matched by its
     * fluid type, Fluids.LAVA, which is the source fluid, so flowing lava does not add heat.
     */
    public static int influence(BlockState state) {
        if (state.is(net.minecraft.world.level.block.Blocks.BLUE_ICE)) return -60;
        if (state.is(net.minecraft.world.level.block.Blocks.PACKED_ICE)) return -45;
        if (state.is(net.minecraft.world.level.block.Blocks.ICE)) return -30;
        if (state.is(net.minecraft.world.level.block.Blocks.SNOW_BLOCK)
                || state.is(net.minecraft.world.level.block.Blocks.POWDER_SNOW)) return -15;
        if (state.getFluidState().getType() == net.minecraft.world.level.material.Fluids.LAVA) return 50;
        if (state.is(net.minecraft.world.level.block.Blocks.MAGMA_BLOCK)
                || state.is(net.minecraft.world.level.block.Blocks.FIRE)
                || state.is(net.minecraft.world.level.block.Blocks.SOUL_FIRE)) return 30;
        if ((state.getBlock() instanceof net.minecraft.world.level.block.CampfireBlock
                || state.getBlock() instanceof net.minecraft.world.level.block.AbstractFurnaceBlock)
                && state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT)
                && state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT)) return 30;
        return 0;
    }

    public static int temperature(Level level, BlockPos brewer) {
        int delta = 0;
        // Scans a 5×5×5 cube but keeps only positions within Manhattan distance 3. The brewer
        // itself is skipped, and unloaded chunks are skipped so the scan never forces a chunk
        // load.
        for (BlockPos pos : BlockPos.betweenClosed(brewer.offset(-2, -2, -2), brewer.offset(2, 2, 2))) {
            if (pos.equals(brewer) || pos.distManhattan(brewer) > 3 || !level.hasChunkAt(pos)) continue;
            delta += influence(level.getBlockState(pos));
        }
        // Block influence is clamped before it is added to the base, then the sum is clamped. For
        // example, a base of 200 with four blue ice (-240) is limited to -160, giving 40.
        return Math.clamp(ClimateRooms.temperature(level, brewer) + Math.clamp(delta, -160, 100), -150, 600);
    }

    public static ClimateRooms.Condition assess(int temperature, int humidity, ClimateProfile profile) {
        // Brewing is allowed up to 40 tenths (4 °C) outside the profile range. Status 7 comes with
        // 10 in the second field when usable; otherwise status 8 comes with 0. Temperature and
        // humidity are passed through.
        boolean usable = temperature >= profile.low() - 40 && temperature <= profile.high() + 40;
        return new ClimateRooms.Condition(usable ? 7 : 8,
                usable ? 10 : 0, 0, temperature, humidity, 0);
    }

    public static ClimateRooms.Condition condition(Level level, BlockPos brewer, ClimateProfile profile) {
        if (!DrinksConfig.CLIMATE.get() || !DrinksConfig.AMBIENT_BREWING.get()
                || ClimateRooms.at(level, brewer) != null) {
            return ClimateRooms.condition(level, brewer, profile);
        }
        return assess(temperature(level, brewer), ClimateRooms.humidity(level, brewer), profile);
    }

    public static String advice(ClimateRooms.Condition climate, ClimateProfile profile) {
        // A reading of 215 becomes "Mild (21.5 C)".
        String reading = tier(climate.temperature()) + " (" + climate.temperature() / 10.0 + " C)";
        return switch (climate.status()) {
            case 7 -> reading + ": fermenting gently. A controlled room is faster.";
            // Below the lower tolerance the advice asks for heat. Any other paused reading is
            // treated as too warm.
            case 8 -> reading + ": paused safely. "
                    + (climate.temperature() < profile.low() - 40
                    ? "Add a nearby lit campfire or furnace, or move warmer."
                    : "Add nearby ice or snow, or move cooler.");
            case 0 -> "Add a controller, or enable ambient barrel brewing.";
            case 1 -> "Close the room opening and check the controller.";
            case 2, 3 -> reading
                    + ": adjust the controller toward " + profile.low() / 10.0 + "–"
                    + profile.high() / 10.0 + " C and " + profile.humidityLow() + "–"
                    + profile.humidityHigh() + "% humidity.";
            case 4 -> "Room is recovering; leave devices powered.";
            case 5 -> "Ideal controlled climate; full-speed progress.";
            // Covers status 6 and any status not listed above.
            default -> "Climate requirements are disabled.";
        };
    }
}
