/*
 * Runs the client-side features through the host console and checks what each prints. Each test
 * boots a game in its own temporary directory and sends the console command lines through
 * `Console.run`. It then asserts on the captured text, the open screen's class, and block state or
 * light levels read from the level. Tests that change behaviour mid-run use `Console.edit`, then
 * send a `tick`, because the config file is only read again on the next tick. The JEI test boots a
 * second game in a subdirectory with the DLC switched off. The preview test sets system properties
 * only around its own run.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.edit;
import static com.midatix.drinks.Console.run;
import static com.midatix.drinks.Console.serverConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs as a player meets them at the host's console: screens, the guide book, decor, the HUD and JEI. */
class ClientJobsTest {
    /**
     * JUnit injects a fresh empty directory for each test, so every game boots with its own world
     * and config files and no state leaks between tests.
     */
    @TempDir
    Path dir;

    /**
     * Returns the open screen's simple class name, or "none" when no screen is open, so
     * `assertEquals` can compare it against the expected name in each row of the screens table.
     */
    private static String screenName() {
        return Minecraft.getInstance().screen == null ? "none" : Minecraft.getInstance().screen.getClass().getSimpleName();
    }

    @Test
    void everyScreenOpensFromItsBlockOrItemDrawsAndAnswersItsButtonsAndSlots() throws IOException {
        // The server config sets malting to 20 ticks; the malting tray row depends on that, since
        // its `tick 40` must be enough to turn the wheat into Malted Grain.
        StandInMain game = boot(dir, "maltingTicks = 20\n");
        // setup; how the screen opens (empty hand in slot 8); its screen and title; a click on it; what it then shows
        String[][] screens = {
                {"select 0;give glass_bottle;select 8;place brewing_barrel 2 1 2", "use 2 1 2", "BrewingBarrelScreen", "Brewing Barrel",
                        "mouse 241 275 shift", "item 312,108 minecraft:glass_bottle x1"},
                {"select 0;give blaze_powder;select 8;place distiller -2 1 2", "use -2 1 2", "StillScreen", "Distiller",
                        "mouse 241 275 shift", "item 312,108 minecraft:blaze_powder x1"},
                {"select 0;give wheat 3;select 8;place mash_tun 2 1 -2", "use 2 1 -2", "MashTunScreen", "Mash Tun",
                        "mouse 241 275 shift", "item 250,108 minecraft:wheat x3"},
                {"select 0;give coal;select 8;place brewery_generator -2 1 -2", "use -2 1 -2", "BreweryGeneratorScreen", "Brewery Generator",
                        "mouse 241 263 shift;tick", "Burn time: 80 seconds"},
                {"select 0;give honey_fermented;select 8;place cold_cabinet 0 1 3", "use 0 1 3", "ColdCabinetScreen", "Cold Cabinet",
                        "mouse 241 263 shift", "item 258,108 hypersdrinks:honey_fermented x1"},
                {"select 0;give whiskey_reserve;select 8;place tasting_table 0 1 -3", "use 0 1 -3", "TastingScreen", "Tasting Table",
                        "mouse 241 250 shift", "item 267,122 hypersdrinks:whiskey_reserve x1"},
                {"select 0;give draft_keg;place kegging_machine 3 1 0;use 3 1 0;select 8", "use 3 1 0", "DraftScreen", "Kegging Machine",
                        "mouse 390 240;inventory", "slot 0: 1 x Draft Keg"},
                {"select 1;give water_bucket;place malting_tray -3 1 0;use -3 1 0;select 2;give wheat;use -3 1 0;tick 40;select 8",
                        "use -3 1 0", "MachineStatusScreen", "Malting Tray", "mouse 300 240;inventory", "1 x Malted Grain"},
                {"place climate_controller 3 1 3", "use 3 1 3", "ClimateScreen", "Climate Controller",
                        "mouse 290 200", "Target: 20.0 C, 70 percent humidity"},
                {"place brewery_hub -3 1 3;place brewery_cable -3 1 4;place climate_controller -3 1 5", "use -3 1 3", "BreweryHubScreen",
                        "Connected machines: 1", "mouse 390 210;look -3 1 5", "Target:110,"},
                {"select 3;give drinkmakers_guide", "use", "HandbookScreen", "text 176,19 #352B31 Overview", "mouse 550 337", "text 176,19 #352B31 First Brew"},
        };
        // For each row: run the setup, open the screen and dump it, check the screen class and
        // title, click, dump again, and check the result. The open-step dump is passed as the
        // message of the class check, so a failure shows what was drawn.
        for (String[] s : screens) {
            run(game, s[0].split(";"));
            String shown = run(game, s[1], "screen");
            assertEquals(s[2], screenName(), shown);
            assertTrue(shown.contains(s[3]), shown);
            // Appending `screen` to the click commands makes the returned text end with a fresh
            // dump of the screen after the click.
            String answer = run(game, (s[4] + ";screen").split(";"));
            assertTrue(answer.contains(s[5]), s[2] + ": " + answer);
            // Closing before the next row means the next `screenName()` check sees the newly
            // opened screen, not one left over from this row.
            run(game, "close");
        }
    }

    @Test
    void guideOpensOnItsIndexOrTheBlocksPageWithRecipesScenesSearchAndScroll() {
        // This test uses the plain boot with default config, because it only reads guide pages and
        // needs no changed timings.
        StandInMain game = StandInMain.boot(dir);
        String index = run(game, "give drinkmakers_guide", "use", "screen");
        assertTrue(index.contains("text 176,19 #352B31 Overview") && index.contains("The guide book: right-click opens the overview page."), index);
        // The Overview links the chapters to read next; a click on a link opens its page.
        assertTrue(index.contains("text 176,150 #352B31 - First Brew: ") && index.contains("text 176,183 #352B31 - Climate Rooms: "), index);
        // The click at y 186 falls on the Climate Rooms link, whose text line starts at y 183, so
        // that page opens.
        assertTrue(run(game, "mouse 200 186", "screen").contains("text 176,19 #352B31 Climate Rooms"));
        // Used on a block without a page of its own, the guide opens as it does in the air.
        assertTrue(run(game, "close", "place stone 0 1 2", "use 0 1 2", "screen").contains("text 176,19 #352B31 Overview"));
        // A guide used on a block that has its own page opens that page directly, here Malting
        // with its grain and malt items drawn.
        String malting = run(game, "place malting_tray 2 1 2", "use 2 1 2", "screen");
        assertTrue(malting.contains("text 176,19 #352B31 Malting") && malting.contains("item 181,158 hypersdrinks:malted_grain x1")
                && malting.contains("item 263,176 hypersdrinks:roasted_malt x1"), malting);
        String mash = run(game, "close", "place mash_tun -2 1 2", "use -2 1 2", "screen");
        assertTrue(mash.contains("text 176,19 #352B31 Mash Tun") && mash.contains("item 199,212 minecraft:bucket x1")
                && mash.contains("item 263,212 hypersdrinks:mash_tun x1"), mash);
        // The wheel scrolls the body to its end, which brings the scene's block into view; over the scene it zooms.
        String scrolled = run(game, "scroll 300 200 -10", "screen");
        assertTrue(scrolled.contains("text 176,70 #352B31 Craft the Mash Tun") && scrolled.contains("text 181,183 #352B31 Drag to rotate"), scrolled);
        assertTrue(scrolled.contains("model 351,270 block hypersdrinks:mash_tun Block{hypersdrinks:mash_tun}[stage=0]"), scrolled);
        // A positive wheel step over the scene zooms it. The model moves from 351,270 to 339,276,
        // while the body text stays scrolled at "Craft".
        String zoomed = run(game, "scroll 300 250 5", "screen");
        assertTrue(zoomed.contains("text 176,70 #352B31 Craft") && zoomed.contains("model 339,276 block hypersdrinks:mash_tun"), zoomed);
        // The chapter search: a term no chapter has lists none; "spir" lists Spirits, whose page a click opens.
        assertFalse(run(game, "mouse 100 47", "type zzz", "screen").contains("text 49,65 "));
        // After a close and reopen the search box is empty again. Typing "spir" lists exactly one
        // chapter at y 65, since no second entry appears at y 85.
        String search = run(game, "close", "use -2 1 2", "mouse 100 47", "type spir", "screen");
        assertTrue(search.contains("text 49,65 #352B31 Spirits") && !search.contains("text 49,85 "), search);
        String spirits = run(game, "mouse 60 69", "screen");
        assertTrue(spirits.contains("text 176,19 #352B31 Spirits") && spirits.contains("Lantern Ale has no spirit."), spirits);
        assertTrue(run(game, "mouse 550 337", "screen").contains("text 176,19 #352B31 Soda"));
        // The menu takes page ids only up to its last page.
        assertEquals("Refused\n", run(game, "button " + com.midatix.drinks.handbook.HandbookPages.PAGES.size()));
        assertTrue(run(game, "screen").contains("text 176,19 #352B31 Soda"));
    }

    @Test
    void decorFacesThePlayerLightsWhileTheDlcIsOnAndTheGuideOpensItsPage() throws IOException {
        StandInMain game = StandInMain.boot(dir);
        // `decor[i]` is placed on the x offsets `2*i - 2` (-2, 0, 2), and `facing[turn]` is the
        // facing expected for each quarter turn of the player's yaw.
        String[] decor = {"harvest_lantern", "tavern_bunting", "pumpkin_tap_facade"}, facing = {"north", "east", "south", "west"};
        // A player turned by 90 degrees each time (yaw 0 looks south) places each piece facing back at them.
        for (int turn = 0; turn < 4; turn++)
            for (int i = 0; i < 3; i++) {
                // Each turn gets its own z row (`turn + 2`, so 2 to 5), so no placement lands on
                // an earlier one. At turn 1 the yaw is 90, and the tavern bunting goes to 0 1 3
                // and must face east.
                String placed = run(game, "/tp @s 0.5 1 0.5 " + turn * 90 + " 0", "place " + decor[i] + " " + (2 * i - 2) + " 1 " + (turn + 2));
                assertTrue(placed.contains("Placed Block{hypersdrinks:" + decor[i] + "}[facing=" + facing[turn] + "]"), placed);
            }
        BlockPos lantern = new BlockPos(-2, 1, 2);
        // The lantern from turn 0 sits at -2 1 2 and emits light level 13. Two blocks east, at 0 1
        // 2, is the turn-0 bunting, which emits none.
        assertEquals(13, game.level.getBlockState(lantern).getLightEmission(game.level, lantern));
        assertEquals(0, game.level.getBlockState(lantern.east(2)).getLightEmission(game.level, lantern.east(2)));
        // Using the guide on the bunting at 0 1 2 opens the DLC chapter, so decor blocks lead to
        // the Harvest & Haunts page.
        String page = run(game, "give drinkmakers_guide", "use 0 1 2", "screen");
        assertTrue(page.contains("text 176,19 #352B31 Harvest & Haunts") && page.contains("item 263,194 hypersdrinks:candied_apple x1"), page);
        run(game, "close");
        // Switching the DLC off in the server file only takes effect after the following tick
        // rereads it. After that the lantern's light drops to 0 and a new lantern is refused with
        // an action-bar message.
        edit(serverConfig(dir), "harvestAndHaunts = true", "harvestAndHaunts = false");
        run(game, "tick");
        assertEquals(0, game.level.getBlockState(lantern).getLightEmission(game.level, lantern));
        assertEquals("[action bar] Harvest & Haunts is disabled in this world's server settings.\nCan't place harvest_lantern at 4 1 4\n",
                run(game, "place harvest_lantern 4 1 4"));
    }

    @Test
    void hudShowsStagePercentAndSoberTimeAfterTwoDrinksAndTheClientConfigHidesIt() throws IOException {
        StandInMain game = StandInMain.boot(dir);
        // Before any drink the HUD draws no alcohol meter at all.
        assertFalse(run(game, "hud").contains("Alcohol:"));
        // The two drinks are given in order into slots 0 and 1. The plain `use` drinks the
        // selected mead, and `select 1` later picks the whiskey.
        String mead = run(game, "give honey_fermented", "give whiskey_reserve", "use", "hud");
        assertTrue(mead.contains("text 13,13 #DAB66B Alcohol: Warm glow  5%\ntext 13,25 #E6E3DC Sober 1:40 | Balance -0%\n"), mead);
        // The bar's right edge and colour follow the meter: 13..23 in the mead's colour here, then
        // 13..76 in the whiskey's colour after the second drink.
        assertTrue(mead.contains("fill 13,39..23,44 #FFDAB66B"), mead);
        String whiskey = run(game, "select 1", "use", "hud");
        assertTrue(whiskey.contains("text 13,13 #E77550 Alcohol: Drunk  30%\ntext 13,25 #E6E3DC Sober 9:59 | Balance -8%\n"), whiskey);
        assertTrue(whiskey.contains("fill 13,39..76,44 #FFE77550"), whiskey);
        // The client config's switch, edited in its file while playing, hides the meter.
        edit(dir.resolve("config/hypersdrinks-client.toml"), "showAlcoholMeter = true", "showAlcoholMeter = false");
        // The `tick` lets the client config be reread before the HUD is dumped, so the hidden
        // meter is seen without a restart.
        String hidden = run(game, "tick", "hud");
        assertFalse(hidden.contains("Alcohol:") || hidden.contains("Sober"), hidden);
    }

    @Test
    void tastingRendererDrawsEachDrinkAndTheBeverageFluidHasItsTextures() {
        StandInMain game = StandInMain.boot(dir);
        // Both drinks go onto one tasting table. `look` dumps the block's renderer output, so the
        // two items must appear at distinct positions on the table.
        String table = run(game, "give honey_fermented", "give whiskey_reserve", "place tasting_table 2 1 2", "use 2 1 2",
                "select 1", "use 2 1 2", "look 2 1 2");
        // The matrix is the item's scale and rotation: a uniform 0.38 scale with no rotation on a
        // default-facing table.
        assertTrue(table.contains("renders item 2.79,2.19,2.72 hypersdrinks:honey_fermented x1 \"Honey Mead\" FIXED [0.38 0.00 0.00; 0.00 0.38 0.00; 0.00 0.00 0.38]"), table);
        assertTrue(table.contains("renders item 2.50,2.19,2.72 hypersdrinks:whiskey_reserve x1 \"Whiskey Reserve\" FIXED"), table);
        // A yaw of 90 makes the shelf face east, as in the decor test. The expected matrix swaps
        // the x and z axes to turn the displayed bottle with it.
        String shelf = run(game, "/tp @s 0.5 1 0.5 90 0", "give honey_fermented", "place bottle_display_shelf -2 1 2", "use -2 1 2", "look -2 1 2");
        assertTrue(shelf.contains("[facing=east]") && shelf.contains("renders item -1.50,1.63,2.79 hypersdrinks:honey_fermented x1 \"Honey Mead\" FIXED [0.00 0.00 -0.38; 0.00 0.38 0.00; 0.38 0.00 0.00]"), shelf);
        String port = run(game, "give honey_fermented", "place beverage_transfer 0 1 -2", "use 0 1 -2", "look 0 1 -2");
        // A mead poured into the port fills 250 mB of the beverage fluid, named after the drink
        // and using the beverage texture for both still and flowing states.
        assertTrue(port.contains("tank 0: 250 mB hypersdrinks:beverage \"Honey Mead\" still hypersdrinks:block/beverage, flowing hypersdrinks:block/beverage"), port);
    }

    @Test
    void jeiShowsTheModsCategoriesRecipesAndInformationAndHidesDlcItemsWhileTheDlcIsOff() throws IOException {
        StandInMain game = StandInMain.boot(dir);
        // The bare `jei` command lists one line per category plus the information-page line; the
        // test expects 14 lines in all.
        String list = run(game, "jei");
        assertEquals(14, list.lines().count(), list);
        assertFalse(list.contains(": 0 recipes"), list);
        assertTrue(list.contains("Brewing Barrel (hypersdrinks:fermentation): 35 recipes; catalysts: Brewing Barrel, Oak Reserve Barrel, Honeywood Barrel, Copper Fermenter\n"), list);
        assertTrue(list.contains("Still Assembly (hypersdrinks:still_assembly): 1 recipes; catalysts: Distiller, Still Column, Still Condenser, Still Receiver\n"), list);
        assertTrue(list.contains("Information pages: Kegging Machine, Draft Keg, "), list);
        String honey = run(game, "jei honey_fermented");
        assertTrue(honey.startsWith("Recipes: Brewing Barrel\n  recipe 1\n    blit 11,7..29,25 jei:slot\n    item 12,8 hypersdrinks:honey_mash x1"), honey);
        assertTrue(honey.contains("item 116,8 hypersdrinks:honey_fermented x4") && honey.contains("text 4,35 #404040 Ferment in a brewing barrel"), honey);
        assertTrue(honey.contains("Uses: Distiller\n") && honey.contains("item 116,8 hypersdrinks:honey_spirit x1"), honey);
        assertTrue(honey.contains("item 116,8 hypersdrinks:moonlit_mead x2"), honey);
        assertTrue(honey.endsWith("Information: Honey Mead\n  Age fermented drinks in a brewing barrel: Fresh, then Aged, then Grand Reserve.\n"), honey);
        // A machine's uses are the categories it is the catalyst of; the barrel screen's progress bar shows their recipes.
        assertEquals("Uses: Brewing Barrel (hypersdrinks:fermentation), as its catalyst: 35 recipes\n", run(game, "jei brewing_barrel"));
        // Hovering at 300,150 over the barrel screen's progress bar ends the dump with its Show
        // Recipes tooltip. Clicking the same point then opens all 35 fermentation recipes.
        assertTrue(run(game, "place brewing_barrel 2 1 2", "use 2 1 2", "screen 300 150").endsWith("tooltip 300,150 Show Recipes\n"));
        String click = run(game, "mouse 300 150");
        assertTrue(click.startsWith("Recipes: Brewing Barrel\n  recipe 1\n") && click.contains("  recipe 35\n"), click);
        // JEI builds its lists when the player joins: a world with the DLC off hides its items and recipes.
        StandInMain offGame = boot(dir.resolve("off"), "[dlc]\nharvestAndHaunts = false\n");
        assertEquals("Witchlight Syrup is not in JEI's ingredient list\n", run(offGame, "jei witchlight_syrup"));
        // With the DLC off the fermentation category drops from 35 to 34 recipes, and the mead's
        // uses no longer include Moonlit Mead.
        assertTrue(run(offGame, "jei").contains("Brewing Barrel (hypersdrinks:fermentation): 34 recipes"));
        assertFalse(run(offGame, "jei honey_fermented").contains("moonlit_mead"));
    }

    @Test
    void guidePreviewValidatesTheGuideAndWritesItsScreenshots() throws IOException {
        StandInMain game = StandInMain.boot(dir);
        // The preview is driven by these two JVM system properties. They are set only after boot,
        // so the scripted run starts while ticking.
        System.setProperty("hypersdrinks.guidePreview", "true");
        System.setProperty("hypersdrinks.guideScreenshot", dir.resolve("guide-home.png").toString());
        try {
            run(game, "tick 2000");
        } finally {
            System.clearProperty("hypersdrinks.guidePreview");
            System.clearProperty("hypersdrinks.guideScreenshot");
        }
        assertFalse(Minecraft.getInstance().isRunning(), "the scripted run ends by stopping the client");
        assertTrue(Files.exists(dir.resolve("guide-home.png")));
        try (var shots = Files.list(dir)) {
            // `Files.list` sees only the top level of `dir`, and the 60 PNG files counted there
            // include `guide-home.png`.
            assertEquals(60, shots.filter(p -> p.toString().endsWith(".png")).count());
        }
    }
}
