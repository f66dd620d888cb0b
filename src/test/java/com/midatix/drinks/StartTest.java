/*
 * Boots the game with the mod in a fresh temporary directory for each test and checks what loading
 * produced: registry entries, block capabilities, the command tree, config values and files, the
 * game tests, block placement, the creative tab, and config edits made during play. Console.run
 * takes console commands for the booted game and returns everything they printed as one string for
 * the assertions to search.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.boot;
import static com.midatix.drinks.Console.edit;
import static com.midatix.drinks.Console.run;
import static com.midatix.drinks.Console.serverConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.startup.StandInMain;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.StandInTestRunner;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod the way the host's start does and checks what the loader did through the mod's own code. */
class StartTest {
    @Test
    void loaderRegistersContentCapabilitiesCommandsAndConfig(@TempDir Path dir) throws IOException {
        // The DrinksConfig.FERMENT check below expects the 600 in this config text to be the value
        // the mod reads.
        StandInMain game = boot(dir, "fermentationTicks = 600\n");

        Block barrel = HypersDrinks.BARREL.get();
        // The block must be registered under exactly this id, and the item looked up by its path
        // must be this block's own item form.
        assertEquals(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "brewing_barrel"), BuiltInRegistries.BLOCK.getKey(barrel));
        assertTrue(new ItemStack(HypersDrinks.item("brewing_barrel")).is(barrel.asItem()));
        MenuType<?> handbook = com.midatix.drinks.handbook.HandbookContent.MENU.get();
        assertEquals("hypersdrinks:handbook", BuiltInRegistries.MENU.getKey(handbook).toString());

        BlockPos pos = new BlockPos(3, 1, 3);
        // Handlers asked for on the port's top face must exist, so both the item and fluid
        // capabilities are attached to this block type.
        game.level.setBlockAndUpdate(pos, HypersDrinks.BEVERAGE_PORT.get().defaultBlockState());
        assertNotNull(game.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
        assertNotNull(game.level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP));

        assertNotNull(game.server.getCommands().getDispatcher().getRoot().getChild("hypersdrinks"));
        assertEquals(600, DrinksConfig.FERMENT.get());
        // Only server values go to boot, yet the client config file must also have been written
        // under the game directory.
        assertTrue(Files.exists(dir.resolve("config/hypersdrinks-client.toml")));
    }

    @Test
    void everyGameTestPasses(@TempDir Path dir) {
        StandInMain game = StandInMain.boot(dir);
        // Only methods declared on each holder class itself are counted, not inherited ones.
        List<Class<?>> holders = StandInLoader.classesAnnotatedWith(GameTestHolder.class);
        // Every holder must be found: the mod has exactly this many @GameTest methods in them.
        long tests = holders.stream().flatMap(holder -> Arrays.stream(holder.getDeclaredMethods()))
                .filter(method -> method.isAnnotationPresent(GameTest.class)).count();
        assertEquals(141, tests);
        StandInTestRunner.Result result = StandInTestRunner.runAll(game.level, holders, System.out);
        assertEquals(0, result.failed(), "failed: " + result.failedTests());
        // Requiring the passed count to equal the counted methods also fails the test if the
        // runner skipped any of them.
        assertEquals(tests, result.passed());
    }

    @Test
    void everyBlockPlacesAsThePlayerPlacesItWithItsNameAndData(@TempDir Path dir) {
        StandInMain game = StandInMain.boot(dir);
        List<String> blocks = BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals("hypersdrinks")).map(ResourceLocation::getPath).toList();
        // Fifty ids exactly fill the ten-by-five grid of spots below.
        assertEquals(50, blocks.size());
        // Each block gets its own spot two blocks from the next. x runs from -9 to 9 and z from 2
        // to 10 in steps of two, so block 13 goes to "-3 1 4".
        for (int i = 0; i < blocks.size(); i++) {
            // Hops and fruit trees take root only in farmland or dirt.
            String at = (i % 10 * 2 - 9) + " 1 " + (i / 10 * 2 + 2);
            // Replacing " 1 " lowers only y, so farmland goes right under the spot, at "-3 0 4".
            // An x of 1 has no space before it and z is never 1.
            String out = run(game, "place farmland " + at.replace(" 1 ", " 0 "), "place " + blocks.get(i) + " " + at);
            assertTrue(out.contains("Placed Block{hypersdrinks:" + blocks.get(i) + "}"), out);
        }
        assertEquals("Gave 1 [Honey Mash] to Player\n", run(game, "give honey_mash"));
        // Using the barrel with the just-given honey mash in hand must record a honey brew in the
        // barrel's data.
        String look = run(game, "place oak_reserve_barrel 3 1 0", "use 3 1 0", "look 3 1 0");
        assertTrue(look.contains("Placed Block{hypersdrinks:oak_reserve_barrel}[facing=north]"), look);
        assertTrue(look.contains("Brew:\"honey\""), look);
        // A machine copied from a copper block drops itself only when broken with a pickaxe.
        String broken = run(game, "place distiller 1 1 1", "break 1 1 1", "tick 20", "place distiller 1 1 1", "give iron_pickaxe", "break 1 1 1", "tick 20");
        // Limit -1 keeps trailing empty pieces, so the piece count minus one counts every pickup
        // message, including one that ends the text.
        assertEquals(1, broken.split("Picked up 1 x Distiller", -1).length - 1, broken);
    }

    @Test
    void creativeTabListsEveryNamedItemInOrderAndHidesDlcItemsWhileTheDlcIsOff(@TempDir Path dir) throws IOException {
        StandInMain game = StandInMain.boot(dir);
        String tab = run(game, "creative");
        assertTrue(tab.startsWith("Hyper Fermentation (icon Chocolate Milkshake): 267 items\n  1. Beverage Transfer Port (hypersdrinks:beverage_transfer)\n"), tab);
        // An item without a name in the lang file shows its translation key.
        assertFalse(tab.contains("hypersdrinks."), tab);
        // From "  1. Beverage Transfer Port (hypersdrinks:beverage_transfer)" the text between the
        // last '(' and the final character is hypersdrinks:beverage_transfer. The ids must equal
        // CONTENT's keys in iteration order, so each named item is listed once and in that order.
        assertEquals(HypersDrinks.CONTENT.keySet().stream().map(name -> "hypersdrinks:" + name).toList(),
                tab.lines().skip(1).map(line -> line.substring(line.lastIndexOf('(') + 1, line.length() - 1)).toList());
        edit(serverConfig(dir), "harvestAndHaunts = true", "harvestAndHaunts = false");
        // A tick runs before the tab is read again. The count falling from 267 to 246 means 21
        // items are hidden while the option is off.
        String off = run(game, "tick", "creative");
        assertTrue(off.contains("Hyper Fermentation (icon Chocolate Milkshake): 246 items\n"), off);
        for (String dlc : new String[] {"harvest_lantern", "witchlight_soda", "candied_apple", "hallow_reserve"})
            assertFalse(off.contains("(hypersdrinks:" + dlc + ")"), dlc);
        assertTrue(off.contains(". Honey Mead (hypersdrinks:honey_fermented)\n"), off);
    }

    @Test
    void serverConfigValuesChangeTheModBeforeAndWhilePlaying(@TempDir Path dir) throws IOException {
        StandInMain game = boot(dir, "drunkennessDecayTicks = 20\n");
        String drunk = run(game, "give honey_fermented", "use");
        // One honey mead adds 5% to the meter. The line shows effect, meter, time until sober and
        // balance.
        assertTrue(drunk.contains("[chat] Drink: +5% alcohol meter. Alcohol: Warm glow | Meter 5% | Sober in 0:20 | Balance -0%"), drunk);
        edit(serverConfig(dir), "drunkennessMovementPenalty = true", "drunkennessMovementPenalty = false");
        String status = run(game, "tick", "/hypersdrinks alcohol");
        // After the edit, the balance part changes while the sober time stays the same, so the
        // running game used the edited value.
        assertTrue(status.contains("Sober in 0:20 | Balance penalties disabled by world setting"), status);
    }
}
