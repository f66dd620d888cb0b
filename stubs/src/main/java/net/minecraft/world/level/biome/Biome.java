// Stand-in of net.minecraft.world.level.biome.Biome for this project: a biome's climate (temperature, downfall, precipitation).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final ClimateSettings climateSettings;

    public Biome(ClimateSettings climateSettings) {
        this.climateSettings = climateSettings;
    }

    /** A plain temperate biome: temperature 0.8, downfall 0.4, with rain. */
    public static Biome temperate() {
        return new Biome(new ClimateSettings(true, 0.8F, 0.4F));
    }

    public float getBaseTemperature() { return climateSettings.temperature(); }

    /** Temperature at a position: it falls by 0.00125 per block above y 80, as in the game. */
    public float getTemperature(BlockPos pos) {
        float base = getBaseTemperature();
        return pos.getY() > 80 ? base - (pos.getY() - 80) * 0.00125F : base;
    }

    public boolean hasPrecipitation() { return climateSettings.hasPrecipitation(); }

    public boolean coldEnoughToSnow(BlockPos pos) { return getTemperature(pos) < 0.15F; }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation()) return Precipitation.NONE;
        return coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {}

    public enum Precipitation { NONE, RAIN, SNOW }
}
