/*
 * Drives the mod's machines (barrel, water purifier, kegging machine, still, malting tray, mash
 * tun, pipette and notebook) through console commands and checks the returned text, the open
 * client screen and the data on the items they give. Each test boots a world in its own temporary
 * directory, often with a short stage length passed to boot so a few ticks reach the next stage.
 * Mouse commands click screen coordinates for slots and buttons, so they only make sense in the
 * order each test opens its screens and fills its hotbar. data reads the tag of an inventory stack
 * so ids and numbers can be compared directly rather than through tooltip text.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.has;
import static com.midatix.drinks.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The machines' jobs as a player runs them at the console: clicks on the blocks, their screens and what they give. */
class MachineJobsTest {
    @TempDir
    Path dir;

    private static CompoundTag data(StandInMain game, int slot) {
        // Returns the CompoundTag that BatchQuality.data gives for the stack in that inventory
        // slot.
        return BatchQuality.data(game.player.getInventory().getItem(slot));
    }

    @Test
    void emptyHandOpensMachineScreensAndSneakingGivesTheBarrelsAdvice() {
        StandInMain game = StandInMain.boot(dir);
        assertTrue(run(game, "place water_purifier 2 1 2", "use 2 1 2", "screen").contains("Water Purifier"));
        // Checks the class of the client's open screen, not only the drawn text, so the right
        // screen type is the one that opens.
        assertInstanceOf(MachineStatusScreen.class, Minecraft.getInstance().screen);
        run(game, "close");
        assertTrue(run(game, "place kegging_machine 4 1 2", "use 4 1 2", "screen").contains("Seal keg"));
        assertInstanceOf(DraftScreen.class, Minecraft.getInstance().screen);
        run(game, "close", "place brewing_barrel 2 1 4", "give honey_mash", "use 2 1 4", "sneak on");
        String advice = run(game, "use 2 1 4");
        assertTrue(advice.contains("[chat] Mild (24.0 C): fermenting gently."), advice);
        // Sneaking with mash in the barrel sends the climate advice to chat and opens no screen.
        assertTrue(Minecraft.getInstance().screen == null);
    }

    @Test
    void barrelStartsByHandAndFromItsMenuButNotWithABottleOrTooHardAMash() {
        StandInMain game = StandInMain.boot(dir);
        // A glass bottle on an idle barrel is refused, and potato mash needs mastery 2 when the
        // player has 0.
        has(run(game, "place brewing_barrel 2 1 2", "give glass_bottle", "use 2 1 2", "select 1", "give potato_mash", "use 2 1 2"),
                "[action bar] Add one mash to start a batch.", "[action bar] Requires brewing mastery 2; you have 0.");
        // Both refusals leave the barrel empty: no brew and no bottles.
        has(run(game, "look 2 1 2"), "Brew:\"\"", "Remaining:0");
        has(run(game, "select 2", "give honey_mash", "use 2 1 2", "look 2 1 2"),
                "[action bar] Batch started.", "Brew:\"honey\"", "Remaining:4");
        // The menu: the mash from hotbar slot 3 into the mash slot, then "Start batch".
        run(game, "place brewing_barrel 4 1 2", "select 3", "give honey_mash", "select 4", "use 4 1 2", "mouse 302 282", "mouse 268 116");
        has(run(game, "screen"), "item 260,108 hypersdrinks:honey_mash x1", "Empty");
        // 278,191 is the "Start batch" button; the batch then starts in its first phase with four
        // bottles.
        has(run(game, "mouse 278 191", "screen"), "Phase Pitch | Craftsmanship 0/3", "Fermenting (4 bottles left)");
        // Starting uses up the mash, so the barrel's item list is empty.
        has(run(game, "look 4 1 2"), "Brew:\"honey\"", "Remaining:4", "Items:[]");
    }

    @Test
    void barrelAgesThroughItsStagesPausesInTheWrongClimateAndBottlesFromItsMenu() throws IOException {
        // Each stage lasts 20 ticks, so every tick 40 below moves at least one stage on while the
        // climate allows.
        StandInMain game = boot(dir, "fermentationTicks = 20\nagingTicks = 20\nreserveTicks = 20\n");
        run(game, "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "give glass_bottle", "select 1", "use 2 1 2");
        has(run(game, "screen"), "Phase Pitch", "Fermenting (4 bottles left)", "Ambient: fermenting gently");
        // Fresh at age 20; cellaring wants 8-14 C, so the barrel at 24 C stops ageing.
        has(run(game, "tick 40", "screen"), "Phase Cellaring", "Fresh (4 bottles left)", "Paused: check climate", "Ambient: paused safely");
        // A further 40 ticks leave the age at 20, because the barrel at 24 C is too warm for
        // cellaring.
        has(run(game, "tick 40", "look 2 1 2"), "ClimateAge:20L");
        // Blue ice on three sides cools the barrel into the cellaring range, so ageing goes on.
        run(game, "place blue_ice 0 1 2", "place blue_ice 4 1 2", "place blue_ice 2 1 4");
        has(run(game, "tick 40", "screen"), "Aged (4 bottles left)", "Ambient: fermenting gently");
        has(run(game, "tick 40", "screen"), "Grand Reserve (4 bottles left)", "Final stage reached");
        // "Bottle one": the glass bottle (hotbar slot 0) shift-clicked into the bottle slot, then taken from the output.
        run(game, "mouse 248 282 shift", "tick", "mouse 362 191");
        has(run(game, "screen"), "item 364,108 hypersdrinks:honey_fermented x1", "Grand Reserve (3 bottles left)");
        // The bottle is shift-clicked from the output into hotbar slot 8, which the next lines
        // read.
        run(game, "mouse 372 116 shift", "close");
        has(run(game, "select 8", "tooltip"), "Honey Mead", "Grand Reserve");
        // The first bottle drawn from the batch is numbered 1.
        assertEquals(1, data(game, 8).getInt("BottleNumber"));
    }

    @Test
    void glassBottleTooEarlyWaitsThenBottlesDrinksOfTheBarrelsBatch() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        run(game, "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "select 1", "give glass_bottle 2");
        // Fermentation lasts 20 ticks (one second), so a bottle used this early is only told the
        // time left.
        has(run(game, "use 2 1 2"), "[action bar] Fermenting: 1 seconds to Fresh, 4 bottles in the batch.");
        // After the wait, each of the two uses bottles one drink, leaving 2 of the 4.
        has(run(game, "tick 40", "use 2 1 2", "use 2 1 2"), "[action bar] Bottled one drink.");
        // The regex keeps only the hex-and-dash batch id from the barrel's data.
        String batch = run(game, "look 2 1 2").replaceAll("(?s).*BatchId:\"([0-9a-f-]+)\".*", "$1");
        has(run(game, "look 2 1 2"), "Remaining:2");
        // The tooltip shows only the first eight characters of the batch id.
        has(run(game, "select 0", "tooltip"), "Honey Mead", "| Batch " + batch.substring(0, 8), "Fresh");
        CompoundTag first = data(game, 0), second = data(game, 1);
        assertEquals(batch, first.getString("BatchId"));
        assertEquals(batch, second.getString("BatchId"));
        assertNotEquals(first.getString("BottleId"), second.getString("BottleId"));
        // Bottled straight after fermenting, with no ageing, the drink has quality 0.
        assertEquals(0, DrinkItem.quality(game.player.getInventory().getItem(0)));
    }

    @Test
    void brokenBarrelDropsItsBatchPackedAndAnotherBarrelResumesIt() throws IOException {
        // With 200 fermentation ticks the batch is still fermenting when the barrel is broken.
        StandInMain game = boot(dir, "fermentationTicks = 200\n");
        run(game, "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "tick 80");
        String batch = run(game, "look 2 1 2").replaceAll("(?s).*BatchId:\"([0-9a-f-]+)\".*", "$1");
        // After the /tp to the drop spot, 20 ticks let the player pick up the packed mash and the
        // barrel.
        has(run(game, "break 2 1 2", "/tp 2 1 2", "tick 20"), "Picked up 1 x Honey Mash", "Picked up 1 x Brewing Barrel");
        has(run(game, "select 0", "tooltip"), "Packed batch: 4 bottles, 2 seconds old");
        // A new barrel started with the packed mash keeps the old batch id, its age of 40 and its
        // four bottles.
        has(run(game, "place brewing_barrel 6 1 6", "use 6 1 6", "look 6 1 6"),
                "[action bar] Batch started.", "ClimateAge:40L", "Remaining:4", batch);
        has(run(game, "tick 20", "look 6 1 6"), "ClimateAge:50L");
    }

    @Test
    void pipetteReportsTheBatchAndTheNotebookKeepsItsSamples() throws IOException {
        StandInMain game = boot(dir, "fermentationTicks = 20\n");
        has(run(game, "give brewers_notebook", "use"), "[chat] Use this notebook on a brewing barrel to record a sample.");
        has(run(game, "place brewing_barrel 2 1 2", "select 1", "give sampling_pipette", "use 2 1 2"), "[chat] No active batch.");
        run(game, "select 2", "give honey_mash", "use 2 1 2", "tick 20");
        String sample = run(game, "select 1", "use 2 1 2");
        // Only the first eight word characters of the batch id are kept, matching how the pipette
        // reports it.
        String batch = run(game, "look 2 1 2").replaceAll("(?s).*BatchId:\"(\\w{8}).*", "$1");
        has(sample, "[chat] Mild (24.0 C): fermenting gently.", "| Phase Vigorous | Target 18.0–24.0 C / 60–80% humidity |",
                "| Batch " + batch + " — honey | Fermented 50% |");
        // The notebook is used once on the barrel to record, then in the air to read its entries.
        String notes = run(game, "select 0", "use 2 1 2", "use");
        has(notes, "[chat] 1. Mild (24.0 C)", "| Batch " + batch);
        assertFalse(notes.contains("2. "), notes);
        // One sample gives exactly one string entry in the notebook's list.
        assertEquals(1, data(game, 0).getList("Entries", Tag.TAG_STRING).size());
    }

    @Test
    void stillDistilsABrewWithBlazePowderOnceItsPartsHeatAndCoolantAreThere() throws IOException {
        StandInMain game = boot(dir, "distillationTicks = 20\n");
        // Mastery 2 is what a honey spirit needs; the two shift-clicks move the mead and the blaze
        // powder from the hotbar into the still.
        run(game, "/hypersdrinks mastery set Player 2", "give honey_fermented", "give blaze_powder", "place distiller 2 2 2",
                "select 8", "use 2 2 2", "mouse 248 282 shift", "mouse 266 282 shift");
        has(run(game, "tick", "screen"), "item 260,108 hypersdrinks:honey_fermented", "item 312,108 minecraft:blaze_powder", "Column missing");
        run(game, "close", "select 2", "give still_column", "use 2 2 2", "give still_condenser", "use 2 2 2", "give still_receiver", "use 2 2 2");
        // The parts end up above the distiller (column) and to its side (condenser above the
        // receiver).
        has(run(game, "look 2 3 2", "look 3 3 2", "look 3 2 2"), "still_column", "still_condenser", "still_receiver");
        has(run(game, "select 8", "use 2 2 2", "tick", "screen"), "No heat below", "Coolant: 0/4");
        // The campfire under the still gives the heat, and the water bucket used on the condenser
        // fills the coolant to 4 of 4.
        has(run(game, "close", "place campfire 2 1 2", "select 2", "give water_bucket", "use 3 3 2"), "[action bar] Coolant: 4/4");
        has(run(game, "select 8", "use 2 2 2", "tick", "screen"), "Ready", "Coolant: 4/4");
        // 320,188 starts distilling; one 20-tick run uses one unit of coolant, leaving 3 of 4.
        has(run(game, "mouse 320 188", "tick 20", "screen"), "item 364,108 hypersdrinks:honey_spirit x1", "Coolant: 3/4");
        run(game, "mouse 372 116 shift", "close");
        has(run(game, "tooltip"), "Honey Spirit", "Proof 50.0");
        // The proof is kept in tenths: 500 is the 50.0 shown in the tooltip.
        assertEquals(500, data(game, 8).getInt("ProofTenths"));
    }

    @Test
    void maltingTrayMaltsWheatWithWaterAndItsScreenCollects() throws IOException {
        StandInMain game = boot(dir, "maltingTicks = 20\n");
        run(game, "give wheat 6", "place malting_tray 2 1 2", "select 1", "give water_bucket");
        // Water from the bucket in slot 1 goes in first, then the held wheat; 4 of the 6 wheat are
        // taken in.
        has(run(game, "use 2 1 2", "select 0", "use 2 1 2", "look 2 1 2"),
                "[action bar] Water stored: 4 of 4.", "Input:{id:\"minecraft:wheat\",count:4},Water:0");
        has(run(game, "tick 20", "use 2 1 2"), "[action bar] Use an empty hand to collect the malt.");
        has(run(game, "select 5", "use 2 1 2", "screen"), "Malting Tray", "Ready", "Output 4");
        run(game, "mouse 320 242", "close");
        // Collecting from the screen leaves 2 wheat and the empty bucket, and adds 4 malted grain.
        has(run(game, "inventory"), "slot 0: 2 x Wheat", "slot 1: 1 x Bucket", "slot 2: 4 x Malted Grain");
        // Collecting the malt sets the tray's block state back to stage 0.
        has(run(game, "look 2 1 2"), "stage=0");
    }

    @Test
    void mashTunMashesFromItsMenuAndItsWasteButtonEmptiesTheSpentGrain() throws IOException {
        StandInMain game = boot(dir, "mashingTicks = 20\n");
        run(game, "give wheat 3", "give brewers_yeast", "give water_bucket", "place mash_tun 2 2 2", "select 8", "use 2 2 2",
                "mouse 248 282 shift", "mouse 266 282 shift");
        has(run(game, "tick", "screen"), "item 250,108 minecraft:wheat x3", "Needs water", "Wheat Beer Mash");
        // The water bucket is shift-clicked in third, after the wheat and the yeast, so the mash
        // tun then waits only on heat.
        has(run(game, "mouse 284 282 shift", "tick", "screen"), "item 330,108 minecraft:water_bucket", "Needs heat below");
        has(run(game, "place campfire 2 1 2", "tick", "screen"), "Ready");
        // 287,188 starts mashing; after 20 ticks the bucket is empty, one mash is made and one
        // waste is counted.
        has(run(game, "mouse 287 188", "tick 20", "screen"),
                "item 330,108 minecraft:bucket", "item 372,108 hypersdrinks:wheat_beer_mash x1", "Waste: 1");
        // 366,188 is the waste button that moves the spent grain out; the mash is then
        // shift-clicked to hotbar 8.
        run(game, "mouse 366 188", "mouse 380 116 shift", "close");
        has(run(game, "inventory"), "slot 0: 1 x Spent Grain", "slot 8: 1 x Wheat Beer Mash");
        // The mash keeps the yeast it was made with as its Strain.
        assertEquals("brewers_yeast", data(game, 8).getString("Strain"));
    }
}
