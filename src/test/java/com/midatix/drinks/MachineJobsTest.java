package com.midatix.drinks;

import static com.midatix.drinks.Console.run;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The machines' jobs as a player runs them at the console: clicks on the blocks, their screens and what they give. */
class MachineJobsTest {
    @TempDir
    Path dir;


    @Test
    void emptyHandOpensMachineScreensAndSneakingGivesTheBarrelsAdvice() {
        StandInMain game = StandInMain.boot(dir);
        assertTrue(run(game, "place water_purifier 2 1 2", "use 2 1 2", "screen").contains("Water Purifier"));
        assertInstanceOf(MachineStatusScreen.class, Minecraft.getInstance().screen);
        run(game, "close");
        assertTrue(run(game, "place kegging_machine 4 1 2", "use 4 1 2", "screen").contains("Seal keg"));
        assertInstanceOf(DraftScreen.class, Minecraft.getInstance().screen);
        run(game, "close", "place brewing_barrel 2 1 4", "give honey_mash", "use 2 1 4", "sneak on");
        String advice = run(game, "use 2 1 4");
        assertTrue(advice.contains("[chat] Mild (24.0 C): fermenting gently."), advice);
        assertTrue(Minecraft.getInstance().screen == null);
    }
}
