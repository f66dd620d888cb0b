/*
 * Holds temperature and humidity windows, with temperatures in tenths of a degree, for storage and
 * per-brew fermentation. Fermentation is split into phases by age against the configured FERMENT
 * length, and each phase shifts the brew's base window.
 */
package com.midatix.drinks;

public record ClimateProfile(int low, int high, int humidityLow, int humidityHigh) {
    public static final ClimateProfile CELLAR = new ClimateProfile(80, 140, 65, 80);
    public static final ClimateProfile COLD = new ClimateProfile(20, 80, 40, 75);

    /**
     * Checks are made in order, so "apple_cider" gets 120–180. Any brew matching none of them
     * falls to 160–220.
     */
    public static ClimateProfile fermentation(String brew) {
        if (brew.equals("lager"))
            return new ClimateProfile(80, 140, 60, 80);
        if (brew.endsWith("_cider"))
            return new ClimateProfile(120, 180, 60, 80);
        if (brew.endsWith("_mead") || brew.equals("honey"))
            return new ClimateProfile(180, 240, 60, 80);
        if (brew.equals("nether"))
            return new ClimateProfile(240, 300, 55, 75);
        return new ClimateProfile(160, 220, 60, 80);
    }

    /** Phase boundaries as fractions of FERMENT: warm burst 0-25%, main ferment 25-70%,
     *  cooldown 70-100%. */
    public static int phase(long age) {
        // With FERMENT at 1000: age 0–249 is phase 0, 250–699 is phase 1, 700–999 is phase 2, and
        // 1000 or more is 3, meaning finished.
        long total = DrinksConfig.FERMENT.get();
        if (age >= total) return 3;
        return age < total / 4 ? 0 : age < total * 7L / 10L ? 1 : 2;
    }

    /**
     * The three lengths add up to the total, for example 250, 450 and 300 for 1000. Phase 3 and
     * any other value give 0.
     */
    public static long phaseLength(int phase) {
        long total = DrinksConfig.FERMENT.get();
        return switch (phase) {
            case 0 -> total / 4;
            case 1 -> total * 7L / 10L - total / 4;
            case 2 -> total - total * 7L / 10L;
            default -> 0;
        };
    }

    /**
     * Phase 0 runs 20 warmer and 5 drier, floored at 0. Phase 2 runs 40 cooler and 5 damper,
     * capped at 100. For example, lager in phase 2 becomes 40–100 at 65–85. Phases 1 and 3 keep
     * the base window.
     */
    public static ClimateProfile fermentation(String brew, int phase) {
        ClimateProfile base = fermentation(brew);
        return switch (phase) {
            case 0 -> new ClimateProfile(base.low() + 20, base.high() + 20, Math.max(0, base.humidityLow() - 5), Math.max(0, base.humidityHigh() - 5));
            case 2 -> new ClimateProfile(base.low() - 40, base.high() - 40, Math.min(100, base.humidityLow() + 5), Math.min(100, base.humidityHigh() + 5));
            default -> base;
        };
    }

    public boolean ideal(int temp, int humidity) {
        return temp >= low && temp <= high && humidity >= humidityLow && humidity <= humidityHigh;
    }

    /**
     * Widens the ideal window by 20 in temperature and 10 in humidity, so every ideal reading is
     * also marginal.
     */
    public boolean marginal(int temp, int humidity) {
        return temp >= low - 20 && temp <= high + 20 && humidity >= humidityLow - 10 && humidity <= humidityHigh + 10;
    }
}
