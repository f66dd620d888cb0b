package com.midatix.drinks;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
        Path serverConfig = dir.resolve("world/serverconfig/hypersdrinks-server.toml");
        Files.createDirectories(serverConfig.getParent());
        Files.writeString(serverConfig, "fermentationTicks = 600\n");
        StandInMain game = StandInMain.boot(dir);

        Block barrel = HypersDrinks.BARREL.get();
        assertEquals(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "brewing_barrel"), BuiltInRegistries.BLOCK.getKey(barrel));
        assertTrue(new ItemStack(HypersDrinks.item("brewing_barrel")).is(barrel.asItem()));
        MenuType<?> handbook = com.midatix.drinks.handbook.HandbookContent.MENU.get();
        assertEquals("hypersdrinks:handbook", BuiltInRegistries.MENU.getKey(handbook).toString());

        BlockPos pos = new BlockPos(3, 1, 3);
        game.level.setBlockAndUpdate(pos, HypersDrinks.BEVERAGE_PORT.get().defaultBlockState());
        assertNotNull(game.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
        assertNotNull(game.level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP));

        assertNotNull(game.server.getCommands().getDispatcher().getRoot().getChild("hypersdrinks"));
        assertEquals(600, DrinksConfig.FERMENT.get());
        assertTrue(Files.exists(dir.resolve("config/hypersdrinks-client.toml")));
    }

    @Test
    void everyGameTestPasses(@TempDir Path dir) {
        StandInMain game = StandInMain.boot(dir);
        List<Class<?>> holders = StandInLoader.classesAnnotatedWith(GameTestHolder.class);
        // Every holder must be found: the mod has exactly this many @GameTest methods in them.
        long tests = holders.stream().flatMap(holder -> Arrays.stream(holder.getDeclaredMethods()))
                .filter(method -> method.isAnnotationPresent(GameTest.class)).count();
        assertEquals(141, tests);
        StandInTestRunner.Result result = StandInTestRunner.runAll(game.level, holders, System.out);
        assertEquals(0, result.failed(), "failed: " + result.failedTests());
        assertEquals(tests, result.passed());
    }
}
