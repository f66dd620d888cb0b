/*
 * Runs each workshop machine from the console as a player would: placing it, giving and selecting
 * items, using it, passing ticks and working its screen. It then checks the action-bar text,
 * screen text, printed block and item data and inventory slots that result. Each test boots its
 * own game into the dir field. Some tests pass config text to boot and later edit the server
 * config in mid-test. Durations are pinned at 20 ticks a second by ticking one tick short of the
 * end and then one more.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.edit;
import static com.midatix.drinks.Console.has;
import static com.midatix.drinks.Console.run;
import static com.midatix.drinks.Console.serverConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workshop machines' jobs as a player runs them at the console: blender, press, jar, soda machines, bottling, cask and vat. */
class WorkshopJobsTest {
    /**
     * JUnit gives this instance field a new temporary directory for each test method, so no test
     * sees another test's game files.
     */
    @TempDir
    Path dir;

    /** The first quoted value of key in a block's or item's printed data. */
    private static String value(String text, String key) {
        // The key goes into the pattern unescaped and after a word boundary, so it must be plain
        // word text. The boundary keeps the key Id from matching inside BottleId. For text
        // Quality:1,BottleId:"a1" and key BottleId this returns a1.
        Matcher m = Pattern.compile("\\b" + key + ":\"([^\"]*)\"").matcher(text);
        // A missing key fails the test and shows the searched text, instead of letting group
        // throw.
        assertTrue(m.find(), key + " in " + text);
        return m.group(1);
    }

    @Test
    void blenderTurnsDrinkMixesIntoMilkshakes() {
        StandInMain game = StandInMain.boot(dir);
        // An apple is refused with a message that names what the blender accepts.
        has(run(game, "place blender 2 1 2", "give apple", "use 2 1 2"), "[action bar] The blender takes drink mixes.");
        String out = run(game, "select 1", "give chocolate_mix", "use 2 1 2", "select 2", "give midnight_cocoa_mix", "use 2 1 2", "inventory");
        // The refused apple stays in slot 0, and each mix comes back as its drink in the slot it
        // was used from.
        has(out, "slot 0: 1 x Apple (minecraft:apple)", "slot 1: 1 x Chocolate Milkshake (hypersdrinks:chocolate_milkshake)",
                "slot 2: 1 x Midnight Cocoa (hypersdrinks:midnight_cocoa)");
    }

    @Test
    void ingredientPressPressesTwoOfOneIngredient() {
        StandInMain game = StandInMain.boot(dir);
        // A single wheat is not enough, so the press asks for two of one ingredient.
        has(run(game, "place ingredient_press 2 1 2", "give wheat", "use 2 1 2"),
                "[action bar] Load two of one ingredient: wheat, potatoes, sugar cane, sweet berries or fruit.");
        // Of the three wheat given, two go into the press. A job takes 100 ticks, shown as 5
        // seconds, so after 99 ticks the input is still inside with Progress 99.
        String out = run(game, "give wheat 2", "use 2 1 2", "use 2 1 2", "tick 99", "look 2 1 2");
        has(out, "[action bar] Pressing: 5 seconds left.", "{Input:{id:\"minecraft:wheat\",count:2},Progress:99}");
        // The hundredth tick finishes the job: stage 3 with one pressed grain as output. The next
        // use hands the grain over, and the leftover wheat stays in slot 0.
        out = run(game, "tick", "look 2 1 2", "use 2 1 2", "inventory");
        has(out, "ingredient_press}[stage=3]", "Output:{id:\"hypersdrinks:grain_pressed\",count:1}",
                "slot 0: 1 x Wheat (minecraft:wheat)", "slot 1: 1 x Pressed Grain (hypersdrinks:grain_pressed)");
    }

    @Test
    void cultureJarGrowsYeastForGlassBottlesAndSpoilsOutsideItsClimate() throws IOException {
        // Climate rules are off for the first culture, so the room's conditions cannot spoil it.
        StandInMain game = boot(dir, "climateControl = false\n");
        // After yeast, two sugar and a water bucket, 6000 ticks equal the 300 seconds the jar
        // reports, and the jar shows ready with 4 portions.
        String out = run(game, "place culture_jar 2 1 2", "give brewers_yeast", "use 2 1 2", "give sugar 2", "use 2 1 2", "use 2 1 2",
                "give water_bucket", "use 2 1 2", "tick 6000", "select 8", "use 2 1 2", "screen");
        has(out, "[action bar] Culture: 0/300 seconds; sugar 2/2; water 1/1; stress 0. Ideal 16–22 C, 60–80% humidity.",
                "Culture Jar", "Ready", "Stress 0  |  Portions 4", "Bring a glass bottle to harvest");
        out = run(game, "close", "select 1", "give glass_bottle 4", "use 2 1 2", "use 2 1 2", "use 2 1 2", "select 8", "use 2 1 2", "mouse 300 240",
                "close", "inventory", "select 2", "tooltip", "look 2 1 2");
        // Three uses with glass bottles plus the screen's harvest click turn the 4 portions into 4
        // brewer's yeast in slot 2. The jar then restarts with a generation-1 starter and no sugar
        // or water.
        has(out, "[action bar] Culture ready: 1 yeast portions. Use glass bottles.", "slot 2: 4 x Brewer's Yeast", "Vitality: 92 | Generation: 1",
                "{Starter:{id:\"hypersdrinks:brewers_yeast\",count:1,components:{\"minecraft:custom_data\":{Generation:1,Vitality:92}}},Sugar:0,Water:0");
        assertFalse(out.contains("x Glass Bottle"), "the screen's button used the last bottle");
        // The harvested culture restarts the jar; with climate control back on and no room it spoils.
        edit(serverConfig(dir), "climateControl = false", "climateControl = true");
        edit(serverConfig(dir), "climateTaintStress = 6000", "climateTaintStress = 200");
        // The restarted jar is refilled. After 220 ticks its stress shows 200, the newly set
        // threshold, and it reports contamination. A sneaking use with an empty hand resets it to
        // stage 0 without a starter, and the yeast held in slot 1 is marked as unable to brew.
        out = run(game, "select 3", "give sugar 2", "use 2 1 2", "use 2 1 2", "give water_bucket", "use 2 1 2", "tick 220", "give sugar",
                "use 2 1 2", "select 8", "use 2 1 2", "screen", "close", "sneak on", "use 2 1 2", "look 2 1 2", "select 1", "tooltip");
        has(out, "[action bar] Contaminated culture. Sneak with an empty hand to clean the jar.", "Stress 200  |  Portions 0",
                "culture_jar}[stage=0]", "Holding 1 x Brewer's Yeast", "Contaminated - cannot brew.");
        assertFalse(out.contains("Starter:"), out);
    }

    @Test
    void syrupKettleNeedsHeatAndItsSyrupCarriesWaterPurityIntoSodas() {
        StandInMain game = StandInMain.boot(dir);
        // The kettle stands at y 2 so a heat source can go below it. Loaded but unheated, it stays
        // at 0% after 20 ticks.
        String out = run(game, "place syrup_kettle 2 2 2", "give apple 2", "use 2 2 2", "give sugar 2", "use 2 2 2", "give purified_water_bucket",
                "use 2 2 2", "tick 20", "select 8", "use 2 2 2", "screen", "close");
        has(out, "[action bar] Flavor loaded: apple. Add 2 more sugar.", "[action bar] Loaded, but waiting for a lit campfire or furnace below.",
                "Syrup Kettle", "Paused: needs heat", "Water 1000 mB  |  Output 0", "Progress 0%");
        // With a campfire placed underneath, 200 more ticks finish the syrup and use up the 1000
        // mB of water.
        out = run(game, "place campfire 2 1 2", "tick 200", "use 2 2 2", "screen", "mouse 388 140", "mouse 388 140 shift");
        has(out, "Ready", "Water 0 mB  |  Output 3", "item 380,132 hypersdrinks:apple_syrup x2");
        assertFalse(out.contains("Carrying"), "the preview slots give nothing: " + out);
        // After the click at 300 240 and closing the screen, slot 0 holds two syrups and slot 1
        // the emptied bucket.
        has(run(game, "mouse 300 240", "close", "inventory"), "slot 0: 2 x Apple Syrup (hypersdrinks:apple_syrup)", "slot 1: 1 x Bucket");
        // One syrup, one sugar and plain water make two sodas that keep the syrup's purified grade.
        out = run(game, "place carbonation_tank 4 1 2", "select 0", "use 4 1 2", "give sugar", "select 2", "use 4 1 2", "give water_bucket",
                "use 4 1 2", "tick 200", "look 4 1 2", "select 8", "sneak on", "use 4 1 2", "use 4 1 2", "inventory");
        // The soda job takes 200 ticks, reported as 10 seconds. The tank's water bucket comes back
        // as a second bucket in slot 1.
        has(out, "[action bar] Flavor loaded: apple. Add 1 more sugar.", "[action bar] Processing: 10 seconds remaining.",
                "slot 0: 1 x Apple Syrup", "slot 1: 2 x Bucket", "slot 2: 1 x Apple Soda (hypersdrinks:apple_soda)", "slot 3: 1 x Apple Soda");
        // Counting instead of a contains check means the grade must appear exactly twice in the
        // whole output, no more and no fewer.
        assertEquals(2, Pattern.compile("WaterPurity:2").matcher(out).results().count(), out);
    }

    @Test
    void carbonationTankForceConditionsAFilledKeg() {
        StandInMain game = StandInMain.boot(dir);
        // Fills a draft keg with honey mead at a kegging machine, so a loaded keg can be put into
        // the tank below.
        run(game, "place kegging_machine 6 1 2", "give draft_keg", "use 6 1 2", "give honey_fermented", "use 6 1 2", "tick 100", "use 6 1 2",
                "button 1", "button 0", "close");
        String out = run(game, "place carbonation_tank 4 1 2", "give redstone", "select 2", "use 4 1 2");
        // Redstone offered before any keg is refused. The message lists both the soda inputs and
        // the order for a keg finish.
        has(out, "[action bar] Soda: syrup, sugar, water. Keg finish: loaded keg first, redstone, water.");
        out = run(game, "select 0", "use 4 1 2", "select 2", "use 4 1 2", "give water_bucket", "use 4 1 2", "select 8", "use 4 1 2", "screen",
                "close", "tick 1199", "look 4 1 2");
        // The keg finish runs 1200 ticks, reported as 60 seconds. After 1199 of them the tank's
        // data still has no KegFinish.
        has(out, "[action bar] Keg pressure finish: 0%. Needs one redstone and 1000 mB water.", "[action bar] Processing: 60 seconds remaining.",
                "Carbonation Tank", "Keg", "Redstone", "Pressure finishing (60 seconds)");
        assertFalse(out.contains("KegFinish"), out);
        out = run(game, "tick", "look 4 1 2", "sneak on", "use 4 1 2", "select 0", "tooltip");
        // The next tick completes the finish. Taken back with a sneaking use, the keg carries the
        // forced finish and shows 1 of 8 servings.
        has(out, "KegFinish:\"forced\"", "Servings: 1 / 8", "Force carbonated: lively sparkle");
    }

    @Test
    void bottlingPressRepackagesADrinkAndGivesTheOldContainerBack() {
        StandInMain game = StandInMain.boot(dir);
        String out = run(game, "place bottling_press 2 1 2", "give honey_fermented", "use 2 1 2", "give dirt", "use 2 1 2");
        // The mead is accepted. Dirt is not a package, and the refusal explains how to take back
        // the inputs of a job that has not started.
        has(out, "[action bar] Drink loaded. Add a can, jug, corked bottle, or insulated flask.",
                "[action bar] Load one drink and one empty package. Sneak with an empty hand to retrieve unstarted inputs.");
        out = run(game, "select 1", "give stoneware_jug", "use 2 1 2", "tick 100", "select 2", "use 2 1 2", "screen", "mouse 300 240", "close",
                "inventory", "select 1", "tooltip");
        // The jug goes in and 100 ticks (5 seconds) repackage the mead. The old glass bottle comes
        // back in slot 2, while the mead in slot 1 names its new package.
        has(out, "[action bar] Bottling: 5 seconds remaining.", "Bottling Press", "Output 2", "slot 1: 1 x Honey Mead",
                "slot 2: 1 x Glass Bottle (minecraft:glass_bottle)", "Package: stoneware jug (slows warming)");
        // The jugged mead goes into a can and the jug comes back.
        out = run(game, "use 2 1 2", "select 3", "give empty_can", "use 2 1 2", "tick 100", "look 2 1 2", "select 4", "sneak on", "use 2 1 2", "inventory");
        // After 100 ticks the block data shows the can package. A sneaking use with an empty slot
        // selected takes out the canned mead and hands back the jug.
        has(out, "Package:\"can\"", "slot 1: 1 x Honey Mead", "slot 3: 1 x Stoneware Jug (hypersdrinks:stoneware_jug)");
    }

    @Test
    void agingCaskFinishesABottleThatNamesItsParent() throws IOException {
        // caskFinishingTicks of 20 makes the finish last one second. The player's mastery is set
        // to 3 before the cask is used.
        StandInMain game = boot(dir, "climateControl = false\ncaskFinishingTicks = 20\n");
        String out = run(game, "/hypersdrinks mastery set Player 3", "place aging_cask 2 1 2", "give apple_cider_fermented", "use 2 1 2",
                "select 8", "use 2 1 2", "look 2 1 2");
        has(out, "[action bar] Loaded Apple Cider x1", "[action bar] Load up to four drinks, then add one oak plank, apple or charcoal per bottle.");
        // The cider's BottleId before finishing is kept, to check that the finished bottle names
        // it as its parent.
        String parent = value(out, "BottleId");
        out = run(game, "select 1", "give oak_planks 2", "use 2 1 2", "use 2 1 2", "tick 40", "look 2 1 2");
        // Forty ticks, twice the finish time, pass after the planks are added. The bottle gains
        // quality 1 and an oak finish, and the action bar notes that climate requirements are off.
        has(out, "[action bar] Working: 1 seconds left | Climate requirements are disabled | stress 0 percent", "Quality:1,Finish:\"oak\"");
        assertEquals(parent, value(out, "ParentBottle"));
        // A finished bottle takes no second finish.
        out = run(game, "select 8", "use 2 1 2", "select 0", "use 2 1 2", "select 1", "use 2 1 2");
        has(out, "[action bar] These bottles already have a finish.");
    }

    @Test
    void blendingVatBlendsTwoDrinksIntoTwoBottlesWithParents() throws IOException {
        StandInMain game = boot(dir, "climateControl = false\n");
        String out = run(game, "/hypersdrinks mastery set Player 3", "place blending_vat 2 1 2", "use 2 1 2", "give apple_cider_fermented",
                "use 2 1 2", "give peach_cider_fermented", "use 2 1 2", "look 2 1 2");
        has(out, "[action bar] Load a drink, then use its blend partner.");
        // Gathers every BatchId in printed order. The ParentA and ParentB check below expects the
        // apple cider's batch first and the peach cider's second.
        String[] batches = Pattern.compile("BatchId:\"([^\"]*)\"").matcher(out).results().map(r -> r.group(1)).toArray(String[]::new);
        // After 100 ticks the vat's data names both batches as parents. Two uses then hand out two
        // Summer Ciders.
        out = run(game, "tick 100", "look 2 1 2", "select 8", "use 2 1 2", "select 7", "use 2 1 2", "inventory");
        has(out, "ParentA:\"" + batches[0] + "\",ParentB:\"" + batches[1] + "\"", "PendingCount:1",
                "slot 0: 1 x Summer Cider (hypersdrinks:summer_cider)", "slot 1: 1 x Summer Cider (hypersdrinks:summer_cider)");
        // The blend's tooltip names its recipe level, not the plain ciders' one.
        has(run(game, "select 0", "tooltip"), "Requires brewing mastery 3");
    }
}
