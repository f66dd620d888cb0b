/*
 * Drives climate rooms, power, water handling and drink storage through the console and checks the
 * printed text with `Console.has`. Each test boots its own world in a temporary directory, builds
 * its machines with `place` commands, and advances time with `tick`. The cold-cabinet test boots
 * with a shortened warm-storage limit written to the server config first. A few checks read item
 * stacks straight from the player's inventory and test them with `DrinkStorage`.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.has;
import static com.midatix.drinks.Console.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Climate rooms, power, water and storage as a player runs them at the console. */
class ClimateWaterJobsTest {
    @TempDir
    Path dir;

    @Test
    void purifierRaisesTheWaterGradeAndTheHubCollectsAndSetsPresets() {
        // The first purifier at 2 2 2 is linked by cable to the hub at 4 2 2. The controller sits
        // beside the hub so that the hub's preset buttons reach it.
        StandInMain game = StandInMain.boot(dir);
        run(game, "place water_purifier 2 2 2", "place brewery_cable 3 2 2", "place brewery_hub 4 2 2",
                "place climate_controller 4 2 3", "place water_purifier 6 2 2", "give water_bucket", "use 2 2 2", "give charcoal");
        // A purifier loaded with plain water asks for gravel as the first pass.
        // `WaterPurification.output(0)` maps that first stage to the filtered bucket.
        has(run(game, "use 2 2 2"), "[action bar] Add Gravel for the next purification pass.");
        // After 200 ticks the Collect button returns the grade-1 Filtered Water Bucket into hotbar
        // slot 1.
        has(run(game, "give gravel", "select 1", "use 2 2 2", "tick 200", "use 2 2 2", "screen", "mouse 300 240", "close", "inventory"),
                "Press Collect to take output", "slot 1: 1 x Filtered Water Bucket");
        // The filtered bucket goes back in with charcoal; the hub collects the purified one and sends the Cold preset.
        has(run(game, "use 2 2 2", "select 0", "use 2 2 2", "tick 400", "use 4 2 2", "screen", "mouse 240 240", "mouse 360 240",
                "close", "inventory"), "Connected machines: 2", "Working: 0   Ready: 1", "Purifiers 1  Soda 0  Barrels 0",
                "Climate presets apply to 1 controllers", "slot 0: 1 x Purified Water Bucket");
        // Reading the controller confirms the hub's Cold preset reached it: 5.0 C and 55 percent
        // humidity.
        has(run(game, "use 4 2 3", "screen", "close"), "Target: 5.0 C, 55 percent humidity");
        // The third pass takes blaze powder but stalls without a heat source below. After 600
        // ticks the water is still there and no output has been made.
        has(run(game, "use 2 2 2", "give blaze_powder", "use 2 2 2", "tick 600", "use 2 2 2", "screen", "close"),
                "Paused: needs heat", "Water 1000 mB  |  Output 0");
        // A campfire placed right under the purifier supplies the heat. A sneaking use then takes
        // out the grade-3 Sterile Water Bucket.
        has(run(game, "place campfire 2 1 2", "tick 600", "sneak on", "use 2 2 2", "sneak off", "inventory"),
                "slot 0: 1 x Sterile Water Bucket");
    }

    @Test
    void climateRoomReachesTheColdPresetChillsCarriedDrinksAndOpensInTheRain() {
        StandInMain game = StandInMain.boot(dir);
        // The room is a 7-block cube of insulated panels with its interior hollowed out. One roof
        // block at 4 4 4 is replaced by a closed oak trapdoor, which serves as the hatch later.
        has(run(game, "/fill 1 0 1 7 4 7 hypersdrinks:insulated_panel", "/fill 2 1 2 6 3 6 air", "/fill 4 4 4 4 4 4 air",
                "place oak_trapdoor 4 4 4", "place climate_controller 2 1 6", "place brewery_generator 4 1 4",
                "place room_cooler 3 1 4", "place dehumidifier 5 1 4", "give coal 2", "use 4 1 4", "screen", "close",
                "give berry_soda", "use 2 1 6", "screen"), "item 278,114 minecraft:coal x2", "Target: 19.0 C, 70 percent humidity");
        // The Cold button; the generator in the room powers the cooler and dehumidifier beside it.
        has(run(game, "mouse 320 180", "tick 600", "screen", "close"), "Room sealed: 74 blocks",
                "Now: 5.0 C, 55 percent humidity", "Target: 5.0 C, 55 percent humidity", "Insulation: 99");
        // Standing inside the cold room for 20 ticks marks the carried soda as Chilled.
        has(run(game, "/tp 4 1 5", "tick 20", "tooltip"), "Chilled");
        // The open hatch lets the rain's humidity (60 + 15) and the day's warmth in.
        has(run(game, "select 1", "use 4 4 4", "/weather rain", "tick 300", "use 2 1 6", "screen"),
                "Room open: 74 blocks", "Now: 24.0 C, 75 percent humidity", "openings 1", "Leak at 2, 3, -2 from the controller");
    }

    @Test
    void hopperFedGeneratorFillsItsBufferThenPowersADevice() {
        StandInMain game = StandInMain.boot(dir);
        // The player stands above the hopper, so the dropped coal falls into it and feeds the
        // generator until its 250000 FE buffer is full. At that point fuel burning pauses and
        // generation reads 0.
        has(run(game, "place brewery_generator 2 1 2", "place hopper 2 2 2", "/tp 2.5 3 -0.5", "give coal 3", "drop",
                "tick 3200", "use 2 1 2", "screen", "close"), "Buffer full: fuel paused", "250000 / 250000 FE", "Generating 0 FE/t");
        // The figures agree with the buffer giving 2000 FE to the cooler and then generating 80
        // FE/t for the 2 ticks: 250000 - 2000 + 160 = 248160.
        has(run(game, "place room_cooler 3 1 2", "tick 2", "use 3 1 2", "use 2 1 2", "screen"),
                "[action bar] Energy 2000/100000 FE, uses 100 FE, water 0 mB", "248160 / 250000 FE", "Generating 80 FE/t");
    }

    @Test
    void generatorMenuShiftClicksFuelIntoItsSlotAndOtherItemsAcrossTheInventory() {
        StandInMain game = StandInMain.boot(dir);
        // The two coal stacks go into hotbar slots 1 and 2, since 64 is a full stack. The gravel
        // is in slot 0, and slot 8 is left empty for the screen's clicks.
        run(game, "place brewery_generator 2 1 2", "give gravel", "give coal 64", "give coal 6", "select 8", "use 2 1 2");
        // Hotbar coal goes to the fuel slot and the rest stays once it is full; gravel moves to the main inventory.
        has(run(game, "mouse 258 270 shift", "mouse 276 270 shift", "mouse 240 270 shift", "screen"),
                "item 278,114 minecraft:coal x64", "item 276,262 minecraft:coal x6", "item 240,204 minecraft:gravel x1");
        // Fuel shift-clicks back, topping up the hotbar's coal, then into the last hotbar slot.
        String back = run(game, "mouse 278 114 shift", "screen");
        has(back, "item 276,262 minecraft:coal x64", "item 384,262 minecraft:coal x6");
        // The fuel slot is empty after the stack moves out.
        assertTrue(!back.contains("item 278,114"), back);
    }

    @Test
    void pumpedWaterReachesTheSprinklerAndIrrigatedTreesAndHopsRipen() {
        StandInMain game = StandInMain.boot(dir);
        // A tree far from any sprinkler stays dry; the irrigated ones are planted once the water is there, so that no random
        // tick grows them before their bone meal.
        run(game, "place water 2 0 2", "place water_pump 2 1 2", "place fluid_pipe 3 1 2", "place sealed_fluid_port 4 1 2",
                "place fluid_pipe 5 1 2", "place sprinkler 6 1 2", "place dirt 20 0 20", "place pear_tree 20 1 20");
        // The dry tree far from the sprinkler refuses to ripen. Its bone meal is refused too,
        // since all 6 stay in slot 0.
        has(run(game, "use 20 1 20"), "[action bar] Not ripe yet. Keep it lit and irrigated.");
        has(run(game, "give bone_meal 6", "use 20 1 20", "inventory"), "slot 0: 6 x Bone Meal");
        // One coal buys 160 seconds of pumping. After 100 ticks the pump reports stage 1, and the
        // sprinkler's tank holds 2000 mB.
        has(run(game, "give coal", "select 1", "use 2 1 2", "tick 100", "look 2 1 2", "use 6 1 2"),
                "[action bar] Water: 0 mB | Pump fuel: 160 seconds", "water_pump}[stage=1]", "[action bar] Water: 2000 mB | Pump fuel: 0 seconds");
        run(game, "place dirt 7 0 3", "place pear_tree 7 1 3", "place farmland 6 0 4", "place hop_trellis 6 1 4");
        // Three bone meal uses on each irrigated plant bring both to age 3.
        has(run(game, "select 0", "use 7 1 3", "use 7 1 3", "use 7 1 3", "use 6 1 4", "use 6 1 4", "use 6 1 4", "look 7 1 3", "look 6 1 4"),
                "pear_tree}[age=3]", "hop_trellis}[age=3]");
        // Harvesting resets the tree to age 1. The harvest also draws on the sprinkler, whose tank
        // falls from 2000 to 1400 mB.
        has(run(game, "select 1", "use 7 1 3", "use 6 1 4", "inventory", "look 7 1 3", "use 6 1 2"),
                "4 x Pear", "3 x Hops", "pear_tree}[age=1]", "[action bar] Water: 1400 mB");
    }

    @Test
    void ambientBarrelPausesBesideIceAndResumesWithACampfire() {
        StandInMain game = StandInMain.boot(dir);
        // Ice on three sides of the barrel cools it, and the 100 ticks give the mash time to be
        // checked under that cold.
        run(game, "place brewing_barrel 2 1 2", "give honey_mash", "use 2 1 2", "place ice 2 1 3", "place ice 2 1 1", "place ice 1 1 2", "tick 100");
        // The sneaking use prints the climate reading in chat, and the plain use opens the screen.
        // `ClimateAge:0L` shows no ageing happened while paused.
        has(run(game, "sneak on", "use 2 1 2", "sneak off", "use 2 1 2", "screen", "close", "look 2 1 2"),
                "[chat] Cool (15.0 C): paused safely. Add a nearby lit campfire or furnace, or move warmer.",
                "Ambient: paused safely", "Paused: check climate", "ClimateAge:0L");
        // A lit campfire beside the barrel raises it to 18.0 C, and ageing resumes, reaching
        // `ClimateAge:50L` after 100 ticks.
        has(run(game, "place campfire 3 1 2", "tick 100", "sneak on", "use 2 1 2", "sneak off", "use 2 1 2", "screen", "look 2 1 2"),
                "[chat] Mild (18.0 C): fermenting gently.", "Ambient: fermenting gently", "ClimateAge:50L");
    }

    @Test
    void coldCabinetChillsAStoredDrinkWhileCarriedOnesGoStaleOrTainted() throws IOException {
        // `warmStorageTicks` is set to 200, so drinks carried outside the cabinet pass that limit
        // within this test.
        StandInMain game = boot(dir, "warmStorageTicks = 200\n");
        // The generator powers the cabinet for 400 ticks before any drink exists, so the cabinet
        // is already cold when the soda goes in.
        run(game, "place cold_cabinet 2 1 2", "place brewery_generator 3 1 2", "give coal", "use 3 1 2", "close", "tick 400",
                "give berry_soda", "give vanilla_milkshake", "give honey_fermented", "tick 40");
        has(run(game, "tooltip"), "Warm exposure: 1 seconds");
        // The soda goes into the cabinet and comes back after 240 ticks, to the hotbar's last slot.
        has(run(game, "use 2 1 2", "screen", "mouse 248 270 shift", "close", "tick 240", "use 2 1 2", "mouse 266 116 shift",
                "close", "select 8", "tooltip"), "Cabinet: 7.0 C", "Close the cabinet to chill drinks.", "Warm exposure: 0 seconds", "Chilled");
        // Both are read from the inventory after the 240-tick wait. The milkshake has turned stale
        // but not tainted, while the mead has become tainted.
        ItemStack shake = game.player.getInventory().getItem(1), mead = game.player.getInventory().getItem(2);
        assertTrue(DrinkStorage.stale(shake) && !DrinkStorage.tainted(shake) && DrinkStorage.tainted(mead));
        has(run(game, "select 2", "tooltip"), "Tainted or stale: gives Weakness and Hunger");
    }
}
