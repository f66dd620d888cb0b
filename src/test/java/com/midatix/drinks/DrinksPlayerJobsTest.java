/*
 * Drives a booted game through console command strings and checks the text each run returns,
 * covering tasting tables and shelves, drinking and the alcohol meter, brewing mastery, tooltips,
 * the Harvest & Haunts switch, crafting, particles and a save and reload. Each test boots its own
 * world in a fresh temporary directory, so nothing carries over between tests. Within a test, all
 * commands act on one game in order, so later assertions depend on the blocks placed, items given
 * and ticks run before them. Config overrides go in as boot's second argument, dlc edits the
 * server config mid-game, and count and line pull numbers and tooltip lines out of the returned
 * text.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.edit;
import static com.midatix.drinks.Console.has;
import static com.midatix.drinks.Console.run;
import static com.midatix.drinks.Console.serverConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The drinks' and the player's jobs as a player runs them at the console: tasting, drinking, mastery, tooltips, the DLC. */
class DrinksPlayerJobsTest {
    /**
     * JUnit gives each test a new directory; boot, serverConfig and the restart test all read and
     * write the world and its config here.
     */
    @TempDir
    Path dir;

    /** Switches the DLC in the server config file while the game runs, as a server owner edits it; the next tick reads it. */
    private void dlc(boolean on) throws IOException {
        // The old text is the opposite of the new one: dlc(false) swaps "harvestAndHaunts = true"
        // for "harvestAndHaunts = false", and dlc(true) swaps it back.
        edit(serverConfig(dir), "harvestAndHaunts = " + !on, "harvestAndHaunts = " + on);
    }

    /**
     * Counts non-overlapping literal occurrences of part in text; Pattern.quote stops brackets and
     * dots in chat lines from acting as regex.
     */
    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so k matches always give k+1 pieces: "x|y|"
        // split on "|" gives three pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The tooltip line of the held hotbar slot that starts with the prefix. */
    private static String line(StandInMain game, int slot, String prefix) {
        // Selecting the slot first makes the tooltip describe that stack; when no line has the
        // prefix the result is an empty string.
        return run(game, "select " + slot, "tooltip").lines().filter(l -> l.startsWith(prefix)).findFirst().orElse("");
    }

    @Test
    void tastingTableTakesDrinksListsThemInItsMenuAndSneakingTakesOne() {
        StandInMain game = StandInMain.boot(dir);
        run(game, "place tasting_table 2 1 2");
        // Each drink is given into the held slot and used on the table, so the table fills in this
        // order.
        for (String drink : new String[] {"honey_fermented", "berry_soda", "whiskey_reserve", "honey_spirit"}) run(game, "give " + drink, "use 2 1 2");
        String menu = run(game, "select 2", "use 2 1 2", "screen");
        assertTrue(menu.contains("item 267,122 hypersdrinks:honey_fermented x1"), menu);
        assertTrue(menu.contains("item 303,122 hypersdrinks:berry_soda x1"), menu);
        assertTrue(menu.contains("text 240,93 #404040 Tasting Table"), menu);
        assertTrue(menu.contains("Shared drinks - warm storage"), menu);
        // Sneaking with an empty hand takes the serving under the hit point: the middle one, then the first of the back row.
        has(run(game, "close", "sneak on", "use 2 1 2", "use 2 1 2 2.85 1.9 2.15", "inventory"),
                "slot 0: 1 x Berry Soda (hypersdrinks:berry_soda)", "slot 1: 1 x Honey Spirit (hypersdrinks:honey_spirit)");
        // After two servings are taken, the first drink given is still stored in the block's slot
        // 0.
        assertTrue(run(game, "look 2 1 2").contains("Items:[{Slot:0,id:\"hypersdrinks:honey_fermented\""));
        // The mistake: a shelf holds three servings; a fourth stays in the hand.
        run(game, "sneak off", "place bottle_display_shelf 4 1 2");
        // Three drinks fill the shelf, so the berry soda given next has nowhere to go.
        for (String drink : new String[] {"honey_fermented", "lager_fermented", "honey_spirit"}) run(game, "give " + drink, "use 4 1 2");
        String full = run(game, "give berry_soda", "use 4 1 2");
        assertTrue(full.contains("[action bar] Display full. Open it to choose a serving."), full);
        assertTrue(run(game, "inventory").contains("Hand (slot 2): 1 x Berry Soda"));
        // A table placed facing east: the hit point over its front-right serving (as drawn) takes that one.
        run(game, "select 3", "/tp Player 6 1 4 90 0", "place tasting_table 6 1 2");
        for (String drink : new String[] {"honey_fermented", "berry_soda", "whiskey_reserve", "honey_spirit"}) run(game, "give " + drink, "use 6 1 2");
        // With the table turned, this hit point picks the whiskey, the third drink given, rather
        // than the serving the same offset would pick on a table that is not turned.
        assertTrue(run(game, "sneak on", "use 6 1 2 6.15 1.9 2.15", "inventory").contains("Hand (slot 3): 1 x Whiskey Reserve"));
    }

    @Test
    void shelfMenuShiftClicksMoveOnlyDrinksAndOnlyIntoItsThreeSlots() {
        StandInMain game = StandInMain.boot(dir);
        run(game, "place bottle_display_shelf 2 1 2");
        for (String drink : new String[] {"honey_fermented", "berry_soda", "honey_spirit"}) run(game, "give " + drink, "use 2 1 2");
        // Lager goes into hotbar 0 and an apple into hotbar 1, then the empty slot 2 is held so
        // using the shelf opens its menu.
        run(game, "give lager_fermented", "select 1", "give apple", "select 2", "use 2 1 2");
        String menu = run(game, "screen");
        // Only three display slots get a frame on a shelf; the fourth (x 266, y 146 on a table) is not drawn.
        assertTrue(menu.contains("fill 338,121..356,139") && !menu.contains("fill 266,146..284,164"), menu);
        // Shift-clicking the lager (hotbar 0) into a full shelf and the apple (hotbar 1) moves nothing.
        run(game, "mouse 240 249 shift", "mouse 258 249 shift");
        String unchanged = run(game, "screen");
        assertTrue(unchanged.contains("item 240,249 hypersdrinks:lager_fermented") && unchanged.contains("item 258,249 minecraft:apple"), unchanged);
        // A display serving goes to the inventory from its end (hotbar 8); then the lager fills the freed slot.
        run(game, "mouse 303 122 shift");
        assertTrue(run(game, "screen").contains("item 384,249 hypersdrinks:berry_soda"));
        String moved = run(game, "mouse 240 249 shift", "screen");
        // The lager leaves hotbar 0 for the slot the berry soda freed.
        assertTrue(moved.contains("item 303,122 hypersdrinks:lager_fermented") && !moved.contains("item 240,249"), moved);
    }

    @Test
    void drinkingFillsTheMeterThroughItsStagesWithEffectsAndTicksItDown() throws IOException {
        // One meter point decays every 20 ticks; the expected text fits a 400-point meter: 25% is
        // 100 points, and 100 points x 20 ticks = 2000 ticks = 100 s, shown as 1:40.
        StandInMain game = boot(dir, "drunkennessDecayTicks = 20\n");
        String spirit = run(game, "give honey_spirit", "use");
        assertTrue(spirit.contains("[action bar] Alcohol: Tipsy | Meter 25% | Sober in 1:40 | Balance -4%"), spirit);
        assertTrue(spirit.contains("[chat] Drink: +25% alcohol meter. Alcohol: Tipsy | Meter 25% | Sober in 1:40 | Balance -4%"), spirit);
        // A weaker drink adds its own dose; 32 ticks of drinking took one point off first.
        String mead = run(game, "select 1", "give honey_fermented", "use");
        // Mead adds 5%, i.e. 20 points: 100 - 1 + 20 = 119 points, which reads 29% (29.75 rounded
        // down) and 119 s = 1:59.
        assertTrue(mead.contains("[chat] Drink: +5% alcohol meter. Alcohol: Tipsy | Meter 29% | Sober in 1:59 | Balance -4%"), mead);
        String drunk = run(game, "select 2", "give honey_spirit", "use", "inventory");
        // 119 - 2 decayed + 100 = 217 points: 54% and 217 s = 3:37, which is Drunk with the
        // stronger effects.
        assertTrue(drunk.contains("[chat] Drink: +25% alcohol meter. Alcohol: Drunk | Meter 54% | Sober in 3:37 | Balance -8%"), drunk);
        assertTrue(drunk.contains("Intoxication 3 (") && drunk.contains("Resistance (60 s)") && drunk.contains("Regeneration (10 s)"), drunk);
        // The meter decays one point per 20 ticks; falling under 120 points tells the new stage.
        String sober = run(game, "tick 1960");
        assertTrue(sober.contains("[action bar] Alcohol: Tipsy | Meter 29% | Sober in 1:59 | Balance -4%"), sober);
        assertTrue(run(game, "inventory").contains("Intoxication 2 ("));
        assertTrue(run(game, "/hypersdrinks alcohol").contains("Alcohol: Tipsy | Meter 29% | Sober in 1:59"));
    }

    @Test
    void bottlingBatchesEarnsMasteryGatesHarderMashAndGivesEachBatchItsIdentity() throws IOException {
        // With 20 fermentation ticks, the tick 40 in each batch always passes fermentation before
        // bottling.
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        run(game, "place brewing_barrel 2 1 2", "select 8");
        StringBuilder bottling = new StringBuilder();
        for (int batch = 0; batch < 3; batch++) {
            run(game, "give honey_mash", "use 2 1 2", "tick 40", "give glass_bottle 4");
            for (int bottle = 0; bottle < 4; bottle++) bottling.append(run(game, "use 2 1 2"));
            // After the first batch, 4 bottles x 3 points = 12 points, still level 0.
            if (batch == 0) assertTrue(run(game, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 0 (12 points)"));
        }
        // Each honey bottle of quality 0 gives 3 points: the ninth reaches level 1 (25 points).
        assertEquals(1, count(bottling.toString(), "[chat] Brewing mastery rose to level 1!"), bottling.toString());
        // Three batches give 12 bottles x 3 = 36 points, past the 25 that level 1 needs.
        assertTrue(run(game, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 1 (36 points)"));
        // The mistake: berry mash needs mastery 6.
        String gate = run(game, "drop", "give berry_mash", "use 2 1 2");
        assertTrue(gate.contains("[action bar] Requires brewing mastery 6; you have 1."), gate);
        // Hotbar 0-3 hold the first batch, 4-7 the second: one BatchId and note per batch, one BottleId per bottle.
        Set<String> bottles = new HashSet<>();
        String[] batches = new String[8];
        for (int slot = 0; slot < 8; slot++) {
            // The tooltip line reads "Bottle <id> | Batch <id>"; splitting on " | Batch " leaves
            // the bottle id in ids[0] and the batch id in ids[1].
            String[] ids = line(game, slot, "Bottle ").split(" \\| Batch ");
            bottles.add(ids[0]);
            // Dropping the "Sweetness N | " part keeps the rest of the note line, so each key is
            // the batch id plus its note.
            batches[slot] = ids[1] + " " + line(game, slot, "Sweetness ").replaceAll("Sweetness \\d+ \\| ", "");
        }
        assertEquals(8, bottles.size());
        // Slots 1-3 must match slot 0 and slots 5-7 must match slot 4, so each batch shares one id
        // and note.
        for (int slot = 1; slot < 8; slot++) assertEquals(batches[slot < 4 ? 0 : 4], batches[slot]);
        assertNotEquals(batches[0].split(" ")[0], batches[4].split(" ")[0]);
    }

    @Test
    void tooltipsShowTheModsLinesForDrinkMashYeastAndKeg() {
        StandInMain game = StandInMain.boot(dir);
        String drink = run(game, "give honey_spirit", "tooltip");
        // A proof of 50.0 is twice the 25.0% ABV, and the meter line repeats the 25% per serving
        // seen in the drinking test.
        assertTrue(drink.contains("ABV 25.0% | Proof 50.0\nAlcohol meter: up to +25% per serving\n"), drink);
        assertTrue(drink.contains("Requires brewing mastery 2\nHoney: Regeneration"), drink);
        assertTrue(run(game, "select 1", "give berry_mash", "tooltip").contains("Requires brewing mastery 6"));
        assertTrue(run(game, "select 2", "give lager_yeast", "tooltip")
                .contains("Vitality: 70 | Generation: 0\nCultivate with sugar and water in a climate-controlled jar."));
        assertTrue(run(game, "select 3", "give draft_keg", "tooltip").contains("Servings: 0 / 8\nPlace beside a tap or connect with Tap Lines."));
    }

    @Test
    void dlcSwitchedOffWhilePlayingRefusesFreezesAndNotesThenResumes() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        // Mastery 1 lets the barrel accept the lantern ale mash; holding witchlight soda in slot 1
        // and honey mead in slot 2 sets up the refusals checked later.
        run(game, "/hypersdrinks mastery set Player 1", "place brewing_barrel 2 1 2", "place tasting_table 4 1 2",
                "give lantern_ale_mash", "use 2 1 2", "select 1", "give witchlight_soda", "select 2", "give honey_fermented");
        dlc(false);
        // 60 ticks would pass the 20-tick fermentation, so the unchanged age and the missing
        // advancement show that the barrel and the harvest checks are frozen.
        String off = run(game, "tick 60");
        assertFalse(off.contains("advancement"), "no harvest advancement while the DLC is off: " + off);
        assertTrue(run(game, "look 2 1 2").contains("ClimateAge:0L"), "the lantern batch is frozen");
        String refused = "[action bar] Harvest & Haunts is disabled in this world's server settings.";
        // Slot 2 still holds the honey mead, so this is a serving refused by the tasting table.
        assertTrue(run(game, "use 4 1 2").contains(refused));
        assertTrue(run(game, "select 0", "give glass_bottle", "use 2 1 2").contains(refused));
        String witchlight = run(game, "select 1", "tooltip", "use");
        assertTrue(witchlight.contains("\nHarvest & Haunts disabled by server\n") && witchlight.contains(refused), witchlight);
        assertTrue(run(game, "inventory").contains("slot 1: 1 x Witchlight Soda"));
        // Slot 3 is empty, so using the table opens its menu, which still lets stored drinks be
        // taken out.
        assertTrue(run(game, "select 3", "use 4 1 2", "screen").contains("DLC off - take stored drinks"));
        run(game, "close");
        dlc(true);
        // The next tick reads the config again, and the batch then ages from 0 to 20 over these 40
        // ticks.
        String on = run(game, "tick 40", "look 2 1 2", "select 1", "tooltip");
        assertTrue(on.contains("ClimateAge:20L") && !on.contains("disabled by server"), on);
    }

    @Test
    void harvestAdvancementsForCarryingTastingAndBottlingLanternAle() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        // Only carrying witchlight soda for 20 ticks, with no use, earns the advancement.
        assertTrue(run(game, "give witchlight_soda", "tick 20").contains("[chat] Player has made the advancement [First Harvest Drink]"));
        assertTrue(run(game, "place tasting_table 4 1 2", "select 1", "give honey_fermented", "use 4 1 2")
                .contains("[chat] Player has made the advancement [Tasting]"));
        // Mastery 1 and the 20-tick fermentation let the lantern ale be bottled after tick 40.
        run(game, "/hypersdrinks mastery set Player 1", "place brewing_barrel 2 1 2", "select 2", "give lantern_ale_mash", "use 2 1 2", "tick 40");
        assertTrue(run(game, "give glass_bottle", "use 2 1 2").contains("[chat] Player has made the advancement [Lantern Ale]"));
    }

    @Test
    void craftingTableMakesCandiedAppleOnlyWhileTheDlcIsOn() throws IOException {
        StandInMain game = boot(dir, "");
        run(game, "place crafting_table 2 1 2", "give apple", "give sugar", "use 2 1 2",
                "mouse 240 239", "mouse 262 114", "mouse 258 239", "mouse 280 114");
        assertTrue(run(game, "screen").contains("item 356,132 hypersdrinks:candied_apple x1"));
        // A shift-click on the result sends it to the end of the hotbar, slot 8.
        assertTrue(run(game, "mouse 356 132 shift", "inventory").contains("slot 8: 1 x Candied Apple (hypersdrinks:candied_apple)"));
        run(game, "close");
        dlc(false);
        // The single tick lets the game read the edited config before the same recipe is tried
        // again.
        run(game, "tick", "give apple", "give sugar", "use 2 1 2", "mouse 240 239", "mouse 262 114", "mouse 258 239", "mouse 280 114");
        String off = run(game, "screen");
        // The apple stays in the grid and no result is drawn at 356,132.
        assertTrue(off.contains("item 262,114 minecraft:apple") && !off.contains("item 356,132"), off);
    }

    @Test
    void witchlightSodaLeavesASparkleTrailBeforeTheEyes() {
        StandInMain game = StandInMain.boot(dir);
        run(game, "give witchlight_soda", "use", "particles");
        String trail = run(game, "tick 12", "particles");
        // After 12 ticks the text must show exactly four end_rod particles at this one point.
        assertEquals(4, count(trail, "minecraft:end_rod at 0.50, 2.37, 1.15"), trail);
    }

    @Test
    void barrelBatchCabinetDrinkMasteryAndMeterSurviveARestart() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 200\n");
        // The shift-click at 294,262 moves the held mead from hotbar 3 into the cabinet; mastery 3
        // is set and a spirit is drunk, so each kind of saved state has a value.
        run(game, "place cold_cabinet 4 1 2", "select 3", "give honey_fermented", "use 4 1 2", "mouse 294 262 shift", "close",
                "select 0", "/hypersdrinks mastery set Player 3", "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2",
                "select 1", "give honey_spirit", "use", "tick 28");
        String barrel = run(game, "look 2 1 2"), cabinet = run(game, "look 4 1 2");
        // The (?s) flag lets .* run over line breaks, so the whole look text reduces to its first
        // BatchId:"..." entry.
        String batch = barrel.replaceAll("(?s).*(BatchId:\"[^\"]+\").*", "$1");
        String bottle = cabinet.replaceAll("(?s).*(BottleId:\"[^\"]+\").*", "$1");
        assertTrue(barrel.contains("ClimateAge:30L") && barrel.contains("Remaining:4") && batch.startsWith("BatchId"), barrel);
        assertTrue(bottle.startsWith("BottleId") && cabinet.contains("id:\"hypersdrinks:honey_fermented\""), cabinet);
        // Saving and then booting again from the same directory checks what is read back from
        // disk, not from memory.
        game.save();
        StandInMain loaded = StandInMain.boot(dir);
        String after = run(loaded, "look 2 1 2");
        assertTrue(after.contains(batch) && after.contains("ClimateAge:30L") && after.contains("Remaining:4"), after);
        assertTrue(run(loaded, "look 4 1 2").contains(bottle));
        // Setting mastery 3 stored 150 points, and the reload keeps both the level and the points.
        assertTrue(run(loaded, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 3 (150 points)"));
        assertTrue(run(loaded, "/hypersdrinks alcohol").contains("Alcohol: Tipsy | Meter 25%"));
        // The loaded batch goes on ageing.
        assertTrue(run(loaded, "tick 20", "look 2 1 2").contains("ClimateAge:40L"));
    }
}
