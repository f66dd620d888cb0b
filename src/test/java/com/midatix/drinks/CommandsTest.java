/*
 * Drives the `/hypersdrinks` commands through the console and checks the chat lines they print.
 * The first test covers the alcohol report and its `clear` subcommand. The second covers setting
 * brewing mastery with range and permission checks, then drops `game.server.playerPermissionLevel`
 * to 0 to show that setting commands are refused. The last test checks that mastery survives
 * `/kill`.
 */
package com.midatix.drinks;

import static com.midatix.drinks.Console.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /hypersdrinks commands and what the player's state does across death, as the player meets them at the console. */
class CommandsTest {
    @TempDir
    Path dir;

    @Test
    void alcoholReportsTheVersionAndMeterAndClearResetsIt() {
        StandInMain game = StandInMain.boot(dir);
        assertTrue(run(game, "/hypersdrinks alcohol").contains("[chat] Hyper Fermentation 1.0.0 | Alcohol: Sober | Meter 0% | Sober in 0:00 | Balance -0%"));
        run(game, "give honey_fermented", "use");
        // One honey mead raises the meter from 0% to 5% and sets a sober countdown of 1:40.
        assertTrue(run(game, "/hypersdrinks alcohol").contains("[chat] Hyper Fermentation 1.0.0 | Alcohol: Warm glow | Meter 5% | Sober in 1:40"));
        // The mistake: an unknown word after alcohol is refused by the command's parser.
        assertTrue(run(game, "/hypersdrinks alcohol foo").contains("[chat] Incorrect argument for command"));
        String cleared = run(game, "/hypersdrinks alcohol clear", "/hypersdrinks alcohol", "inventory");
        assertTrue(cleared.contains("[chat] Alcohol exposure cleared.\n[chat] Hyper Fermentation 1.0.0 | Alcohol: Sober | Meter 0%"), cleared);
        // After the clear, the inventory dump no longer shows the Intoxication effect.
        assertFalse(cleared.contains("Intoxication"), "clearing also lifts the effect: " + cleared);
    }

    @Test
    void masterySetNeedsPermissionAndALevelInRange() {
        StandInMain game = StandInMain.boot(dir);
        // Mastery levels map to points: level 5 is 375 points here and level 4 is 250 points in
        // `deathKeepsMastery`.
        assertTrue(run(game, "/hypersdrinks mastery set Player 5").contains("[chat] Set brewing mastery of Player to level 5"));
        assertTrue(run(game, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 5 (375 points)"));
        // The level argument's upper bound is 10, so 11 is rejected by the parser before the
        // command runs.
        assertTrue(run(game, "/hypersdrinks mastery set Player 11").contains("[chat] Integer must not be more than 10, found 11"));
        assertTrue(run(game, "/hypersdrinks mastery set Nobody 3").contains("[chat] No player was found"));
        // At permission level 0 both `mastery set` and `alcohol clear` are refused. The following
        // check shows level 5 was kept.
        game.server.playerPermissionLevel = 0;
        String refused = run(game, "/hypersdrinks mastery set Player 2", "/hypersdrinks alcohol clear");
        assertTrue(refused.contains("[chat] Incorrect argument for command") && !refused.contains("Set brewing mastery")
                && !refused.contains("cleared"), refused);
        assertTrue(run(game, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 5 (375 points)"));
    }

    @Test
    void deathKeepsMastery() {
        StandInMain game = StandInMain.boot(dir);
        // The `tick` after `/kill` lets the respawn take place before mastery is read again.
        run(game, "/hypersdrinks mastery set Player 4", "/kill", "tick");
        assertTrue(run(game, "/hypersdrinks mastery").contains("[chat] Brewing mastery level 4 (250 points)"));
    }
}
