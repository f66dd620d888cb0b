/*
 * Builds one ModConfigSpec in a static initializer, defining each tick count with a default and an
 * allowed range and each feature switch as a boolean, and exposes the handles as static fields
 * read through get(). SPEC is built only after every value is defined. The helper methods turn the
 * fermentation settings into cumulative age thresholds and map a batch age to a quality level from
 * 0 to 5.
 */
package com.midatix.drinks;

import net.neoforged.neoforge.common.ModConfigSpec;

public class DrinksConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue FERMENT, AGED, RESERVE, VINTAGE, HERITAGE, LEGACY, DISTILL, MALT, MASH, CASK, SOVEREIGN, HALLOW, TAINT, WARM, DRUNK_DECAY, DRUNK_MAX_SLOWDOWN;
    public static final ModConfigSpec.BooleanValue MASTERY_GATES, CLIMATE, AMBIENT_BREWING, CUSTOM_DRUNKENNESS, DRUNK_MOVEMENT, HARVEST_DLC;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        FERMENT = b.comment("Ticks until a batch can be bottled (12000 = 10 minutes at 20 TPS).").defineInRange("fermentationTicks", 12000, 20, 1_200_000);
        AGED = b.comment("Additional ticks after fermentation for aged quality.").defineInRange("agingTicks", 24000, 20, 1_200_000);
        RESERVE = b.comment("Additional ticks after aged quality for grand reserve.").defineInRange("reserveTicks", 36000, 20, 1_200_000);
        // Vintage, Heritage and Legacy are totals counted from zero, unlike agingTicks and
        // reserveTicks, which are added to the stage before them.
        VINTAGE = b.comment("Total effective ticks to Vintage in an upgraded fermentation barrel (144000 = 2 hours).").defineInRange("vintageTotalTicks", 144000, 20, 4_320_000);
        HERITAGE = b.comment("Total effective ticks to Heritage (432000 = 6 hours).").defineInRange("heritageTotalTicks", 432000, 20, 4_320_000);
        LEGACY = b.comment("Total effective ticks to Legacy (1728000 = 24 hours).").defineInRange("legacyTotalTicks", 1728000, 20, 4_320_000);
        MASTERY_GATES = b.comment("Require brewing mastery levels for advanced fermentation and distillation. Creative bypasses these gates.").define("masteryGates", true);
        DISTILL = b.comment("Loaded ticks per bottle in an assembled heated still.").defineInRange("distillationTicks", 600, 20, 1_200_000);
        MALT = b.comment("Elapsed server ticks for a malting tray batch (2400 = 2 minutes). Up to four grains mature together.").defineInRange("maltingTicks", 2400, 20, 1_200_000);
        MASH = b.comment("Loaded heated ticks per mash tun batch (1200 = 1 minute).").defineInRange("mashingTicks", 1200, 20, 1_200_000);
        CASK = b.comment("Elapsed server ticks per bottled cask finish (6000 = 5 minutes). One quality upgrade, once per bottle.").defineInRange("caskFinishingTicks", 6000, 20, 1_200_000);
        SOVEREIGN = b.comment("Effective loaded cellar ticks to mature Sovereign Reserve in a blending vat (72000 = 1 hour).").defineInRange("sovereignMaturationTicks", 72000, 1200, 1_200_000);
        HALLOW = b.comment("Effective loaded cellar ticks for Hallow Reserve (24000 = 20 minutes).").defineInRange("hallowReserveMaturationTicks", 24000, 20, 1_200_000);
        CLIMATE = b.comment("Enable room climate requirements, loaded-only fermentation/cask progress and drink cold-storage exposure.").define("climateControl", true);
        AMBIENT_BREWING = b.comment("Allow barrels without a controller to use biome temperature and nearby lit furnaces/campfires, lava, magma, ice or snow. Half-speed in a forgiving temperature range; unsuitable conditions pause without new stress. Controlled rooms retain existing humidity, stability and care rewards. Does not change culture jars, casks or cold storage.").define("ambientBarrelBrewing", true);
        TAINT = b.comment("Accumulated climate stress ticks before irreversible batch taint. Missing control adds 20/sec when ambient barrel brewing is disabled, open controlled rooms 40/sec; ideal conditions heal 5/sec.").defineInRange("climateTaintStress", 6000, 200, 12000);
        // The minimum of 200 keeps DrinkStorage.update from dividing by zero when it turns
        // exposure into quality steps.
        WARM = b.comment("Unchilled exposure ticks before bottled quality drops one step or fresh drinks become stale (12000 = 10 min).").defineInRange("warmStorageTicks", 12000, 200, 1_200_000);
        CUSTOM_DRUNKENNESS = b.comment("Use accumulated proof-based alcohol exposure instead of vanilla nausea. Saved across logout, reset on death; no camera effects, damage or input delays.").define("customDrunkenness", true);
        DRUNK_MOVEMENT = b.comment("Escalating balance penalty. On by default; configurable off. Never delays attacks, placement or mining.").define("drunkennessMovementPenalty", true);
        DRUNK_MAX_SLOWDOWN = b.comment("Maximum Unsteady movement penalty percent. Tipsy uses one third, Drunk two thirds; preserved drink speed benefits may offset the penalty.").defineInRange("drunkennessMaxSlowdownPercent", 12, 0, 30);
        DRUNK_DECAY = b.comment("Loaded player ticks to remove one exposure point. Dose is proofTenths / 5, bounded 10..180; stages at 1, 40, 120 and 240, maximum 400.").defineInRange("drunkennessDecayTicks", 100, 20, 1200);
        // push and pop put harvestAndHaunts in its own dlc section, apart from the other keys.
        b.push("dlc"); HARVEST_DLC = b.comment("Enable Harvest & Haunts content for this world. Off pauses DLC production and blocks crafting, placement, drinking and sales; existing items, blocks and stored servings remain recoverable. Re-enable to resume. Rejoin to refresh creative/JEI listings.").define("harvestAndHaunts", true); b.pop();
        SPEC = b.build();
    }
    /**
     * Thresholds are cumulative ages; with defaults, levels 0 to 5 need 12000, 36000, 72000,
     * 144000, 432000 and 1728000 ticks. Taking the max with the previous level plus 20 keeps each
     * stage above the one before even when a total is set too low, so vintageTotalTicks 20 puts
     * level 3 at 72020. Any other level returns Long.MAX_VALUE and is never reached.
     */
    public static long threshold(int q) { long reserve = (long) FERMENT.get() + AGED.get() + RESERVE.get(); return switch (q) { case 0 -> FERMENT.get(); case 1 -> (long) FERMENT.get() + AGED.get(); case 2 -> reserve; case 3 -> Math.max(reserve + 20, VINTAGE.get()); case 4 -> Math.max(threshold(3) + 20, HERITAGE.get()); case 5 -> Math.max(threshold(4) + 20, LEGACY.get()); default -> Long.MAX_VALUE; }; }
    /**
     * Checks the highest levels first and falls back to quality below level 3. With defaults, age
     * 200000 passes 144000 but not 432000, giving 3.
     */
    public static int longQuality(long age) { for (int q = 5; q >= 3; q--) if (age >= threshold(q)) return q; return quality(age); }
    /**
     * Covers only levels 0 to 2; an age below fermentationTicks still gives 0.
     */
    public static int quality(long age) { if (age >= FERMENT.get() + AGED.get() + RESERVE.get()) return 2; return age >= FERMENT.get() + AGED.get() ? 1 : 0; }
}
