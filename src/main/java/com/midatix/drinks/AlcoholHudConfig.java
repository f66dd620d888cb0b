/*
 * Builds a config spec with two boolean toggles, both defaulting to true. AlcoholHud reads
 * SHOW_METER on every frame it renders. SPEC is built only after both values are defined, so the
 * spec includes them.
 */
package com.midatix.drinks;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AlcoholHudConfig {
    public static final ModConfigSpec SPEC; public static final ModConfigSpec.BooleanValue SHOW_METER; public static final ModConfigSpec.BooleanValue SEASONAL_EFFECTS;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        SHOW_METER = b.comment("Show the alcohol stage, meter, sober-up timer and balance penalty while intoxicated. No camera movement or visual distortion.").define("showAlcoholMeter", true);
        SEASONAL_EFFECTS = b.comment("Small local Witchlight serving particles. No flashes or camera filters.").define("seasonalServingEffects", true);
        SPEC = b.build();
    }
}
