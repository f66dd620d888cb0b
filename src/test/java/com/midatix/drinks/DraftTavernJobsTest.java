/*
 * Drives draft kegs, taps, the tavern counter and the beverage port through the console. The
 * `SEALED_KEG` script brews one barrel batch, kegs two meads and seals the keg, so several tests
 * start from the same loaded keg. `find` pulls numbers out of the printed text with regular
 * expressions, and those numbers feed exact arithmetic checks on tips and till totals. Most tests
 * boot with fermentation shortened to 20 ticks so that `tick 100` finishes a batch.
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

/** Draft kegs, taps, the tavern counter and the beverage port as a player runs them at the console. */
class DraftTavernJobsTest {
    /**
     * JUnit injects a new empty directory per test, so each booted world starts fresh.
     */
    @TempDir
    Path dir;

    /** Two honey meads of one barrel batch kegged and sealed by redstone; the keg ends in hotbar slot 1. */
    private static final String[] SEALED_KEG = {"place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "tick 100",
            "give glass_bottle 3", "use 2 1 2", "use 2 1 2", "place kegging_machine 4 1 2", "give draft_keg", "select 3",
            "use 4 1 2", "select 1", "use 4 1 2", "tick 100", "use 4 1 2", "button 0", "close", "select 2", "use 4 1 2",
            "tick 100", "place redstone_block 4 0 2", "tick", "use 4 1 2", "button 0", "close", "select 1"};

    /**
     * Returns the matcher left positioned on its first match, so callers can read its groups. The
     * failure message is built lazily and shows the whole output.
     */
    private static Matcher find(String regex, String out) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), () -> "no match for " + regex + " in\n" + out);
        return m;
    }

    @Test
    void keggingMachineFillsOneBatchAndItsButtonsSealRetrieveAndCollect() throws IOException {
        // With fermentation at 20 ticks, the `tick 100` after loading the barrel is enough for the
        // mash to become mead.
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        run(game, "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "tick 100", "give glass_bottle 3",
                "use 2 1 2", "use 2 1 2", "give honey_fermented", "place kegging_machine 4 1 2", "give draft_keg", "select 4",
                "use 4 1 2", "select 1", "use 4 1 2", "tick 100");
        has(run(game, "use 4 1 2", "screen"), "Kegging Machine", "Collect returned containers", "Servings: 1 / 8");
        run(game, "mouse 240 240", "close", "select 2", "use 4 1 2", "tick 100", "use 4 1 2", "mouse 240 240", "close");
        // The third mead is of another batch: the machine holds it but will not keg it.
        String wrong = run(game, "select 3", "use 4 1 2", "use 4 1 2", "screen");
        // The mead from another batch stays visible in the preview slot, but the serving count
        // stays at 2.
        has(wrong, "Wrong batch or keg is full", "Servings: 2 / 8", "item 230,126 hypersdrinks:honey_fermented");
        // Preview slots are for looking only: a click takes nothing out.
        assertFalse(run(game, "mouse 238 134", "mouse 238 134 shift").contains("Carrying"));
        has(run(game, "mouse 320 240", "tick", "screen"), "Sealed keg ready", "item 380,126 hypersdrinks:draft_keg");
        run(game, "mouse 390 240", "tick", "mouse 240 240", "close");
        // The three bottles are the returned containers collected through the button at 240,240.
        has(run(game, "inventory"), "slot 0: 3 x Glass Bottle", "slot 1: 1 x Honey Mead", "slot 2: 1 x Draft Keg");
        has(run(game, "select 2", "tooltip"), "Servings: 2 / 8");
        // A redstone signal seals the reloaded keg by itself.
        run(game, "place redstone_block 4 0 2", "use 4 1 2", "tick");
        has(run(game, "use 4 1 2", "screen"), "Sealed keg ready");
    }

    @Test
    void carriedKegAgesAndThePlacedKegConditionsWithSugar() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        run(game, SEALED_KEG);
        // Carried for 400 ticks the servings keep warming: 600 ticks since they were bottled at tick 100.
        run(game, "tick 400", "place oak_planks 8 0 2", "use 8 0 2");
        String placed = run(game, "look 8 1 2");
        // `split` with limit -1 keeps trailing empty parts, so the part count minus one counts
        // occurrences. The result is 2, one per serving.
        assertEquals(2, placed.split("StorageTime:700L,WarmExposure:600", -1).length - 1, placed);
        has(run(game, "give sugar 2", "use 8 1 2"), "[action bar] Keg primed: 10 minutes in a stable cold room.");
        // A second sugar on the same keg is refused, because each serving can only be finished
        // once.
        has(run(game, "use 8 1 2"), "[action bar] Use one sugar on a loaded, unfinished keg; each serving can finish once.");
        has(run(game, "tick 20", "select 2", "use 8 1 2", "screen"), "Draft Keg", "Paused: needs stable cold room", "Servings: 2 / 8");
        run(game, "close");
        // The server turns the climate rules off while playing: the keg now conditions where it stands.
        edit(serverConfig(dir), "climateControl = true", "climateControl = false");
        // With the climate rules off the keg conditions naturally, at 50% after 6000 ticks and
        // complete after another 6000.
        has(run(game, "tick 6000", "use 8 1 2", "screen"), "Natural conditioning: 50%");
        has(run(game, "close", "tick 6000", "use 8 1 2", "screen"), "Conditioned servings ready", "Original servings, finished once");
        assertEquals(2, run(game, "look 8 1 2").split("KegFinish:\"natural\"", -1).length - 1);
    }

    @Test
    void tapPoursDraftFromTheOneKegOnItsLine() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        run(game, SEALED_KEG);
        // The keg from slot 1 is set onto the planks at 4 0 5, which sits at the end of the tap
        // line. Four mugs go into slot 2.
        run(game, "place draft_tap 2 1 5", "place tap_line 3 1 5", "place oak_planks 4 0 5", "use 4 0 5", "give empty_mug 4");
        has(run(game, "use 2 1 5"), "[action bar] Draft serving collected. 1 left in keg.");
        has(run(game, "select 2", "tooltip"), "Honey Mead", "Package: draft mug (reusable)");
        // A second keg on the line makes the tap refuse to pour. Breaking that keg restores the
        // single-keg setup.
        has(run(game, "select 1", "place draft_keg 3 2 5", "use 2 1 5"), "[action bar] Mug queued: Multiple kegs: separate the lines.");
        run(game, "break 3 2 5");
        has(run(game, "select 3", "use 2 1 5", "screen"), "Draft Tap", "Ready to pour", "Servings: 1 / 8", "item 230,126 hypersdrinks:empty_mug");
        has(run(game, "mouse 320 240", "tick", "screen"), "Poured drink ready to collect", "Servings: 0 / 8");
        has(run(game, "mouse 240 240", "tick", "screen"), "Connected keg is empty");
        has(run(game, "close", "inventory"), "slot 1: 2 x Empty Mug", "slot 3: 1 x Honey Mead");
        // With the keg empty, the mug is queued instead of being filled.
        has(run(game, "select 1", "use 2 1 5"), "[action bar] Mug queued: Connected keg is empty.");
        run(game, "select 4", "use 2 1 5", "mouse 390 240", "close");
        has(run(game, "inventory"), "slot 1: 2 x Empty Mug");
        // The fill adds 3 × 8 × 3 = 72 tap lines to the network, which is more than the 64-block
        // maximum.
        run(game, "/fill 3 2 5 5 9 7 hypersdrinks:tap_line");
        has(run(game, "select 1", "use 2 1 5"), "[action bar] Mug queued: Line too large (maximum 64).");
    }

    @Test
    void tavernCounterSellsAStockedDrinkToAVillager() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        has(run(game, "place tavern_counter 8 1 8", "give chocolate_milkshake", "use 8 1 8"),
                "[chat] Build a roof, two stair seats, and hang a lantern near the bar.");
        // The roof block, two stair seats and lantern meet the requirements the counter printed on
        // its first use.
        run(game, "place oak_planks 8 4 8", "place oak_stairs 6 1 8", "place oak_stairs 10 1 8", "place lantern 8 1 6", "use 8 1 8");
        // One drink for each order a villager can give below reputation 30.
        for (String drink : new String[]{"apple_soda", "pale_ale_fermented", "apple_cider_fermented", "apple_wine_fermented", "honey_spirit"})
            run(game, "give " + drink, "use 8 1 8");
        has(run(game, "give empty_mug", "use 8 1 8"), "[chat] Reusable tavern mug installed. Connect one draft keg with Tap Lines.");
        has(run(game, "use 8 1 8"), "[chat] Waiting for villagers within 12 blocks.", "Stock 6/9", "Till 0 emeralds",
                "[chat] Draft service: no keg connected.");
        String order = run(game, "/summon minecraft:villager 8 1 9", "tick 200", "use 8 1 8");
        // Captures the order's drink kind, the base sale, and the cellar bonus from the counter's
        // next-bottle line.
        Matcher next = find("Order: (\\w+).*\\n[^\\n]*\\n\\[chat\\] Next bottle: .* Base sale (\\d+) emeralds; cellar care bonus (\\d+); first-sale bonus 5\\.", order);
        int base = Integer.parseInt(next.group(2));
        String sold = run(game, "tick 40", "use 8 1 8");
        Matcher m = find("Stock 5/9 \\| Reputation (\\d+)/100 \\| Served 1 \\| Menu discoveries 1 \\| Last tip (\\d+) \\+ regular 0 \\+ special (\\d+) \\+ cellar (\\d+) \\+ discovery 5 \\| Till (\\d+) emeralds", sold);
        int tip = Integer.parseInt(m.group(2)), special = Integer.parseInt(m.group(3)), till = Integer.parseInt(m.group(5));
        // The special bonus applies only to milkshake orders, as a third of the base clamped to
        // 3..20. For example, base 12 gives 4 and base 6 gives 2, which is raised to 3.
        assertEquals(next.group(1).equals("milkshake") ? Math.clamp(base / 3, 3, 20) : 0, special, sold);
        assertEquals(next.group(3), m.group(4));
        // The till is the sum of base, tip, special bonus, cellar bonus and the discovery bonus of
        // 5.
        assertEquals(base + tip + special + Integer.parseInt(m.group(4)) + 5, till, sold);
        // Reputation ends at 4 when the villager tipped, and at 3 otherwise.
        assertEquals(tip > 0 ? 4 : 3, Integer.parseInt(m.group(1)), sold);
        has(run(game, "sneak on", "use 8 1 8"), "[chat] Collected " + till + " emeralds; 0 remain.");
        has(run(game, "inventory"), "slot 0: " + till + " x Emerald");
    }

    @Test
    void beveragePortBottlesTheSameDrinkAndItsSealedSampleRefillsAPort() {
        StandInMain game = StandInMain.boot(dir);
        // Reads the bottle id shown in the mead's tooltip, so later checks can match the same
        // serving.
        String bottle = find("Bottle \\w+", run(game, "place beverage_transfer 2 1 2", "give honey_fermented", "tick 20", "tooltip")).group();
        has(run(game, "use 2 1 2"), "[chat] Collect returned containers. 250/250 mB buffered.");
        run(game, "select 1", "use 2 1 2");
        has(run(game, "sneak on", "use 2 1 2", "sneak off"), "[action bar] Beverage Transfer: Bottle mode");
        has(run(game, "use 2 1 2"), "[chat] Bottle mode: add Glass Bottle.");
        has(run(game, "select 0", "use 2 1 2"), "[chat] Collect the bottled drink.");
        has(run(game, "select 1", "use 2 1 2", "select 0", "tooltip"), "Honey Mead", bottle);
        // Poured again and broken with a full tank, the port leaves a sealed sample of the serving.
        has(run(game, "select 1", "sneak on", "use 2 1 2", "sneak off"), "[action bar] Beverage Transfer: Pour mode");
        run(game, "select 0", "use 2 1 2", "break 2 1 2");
        has(run(game, "/tp 2 1 2", "tick 40"), "Picked up 1 x Sealed Beverage Sample");
        has(run(game, "place beverage_transfer 5 1 2", "select 1", "use 5 1 2"), "[chat] Pour mode: 250/250 mB waiting for the pipe.");
        // `substring(7)` drops the "Bottle " prefix, leaving the bare id. It must match the
        // `BottleId` stored in the new port's tank, which shows the sealed sample carried the same
        // serving.
        has(run(game, "look 5 1 2"), "tank 0: 250 mB hypersdrinks:beverage \"Honey Mead\"", "BottleId:\"" + bottle.substring(7));
    }
}
