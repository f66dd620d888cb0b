package com.midatix.drinks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Path;

import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /hypersdrinks commands and what the player's state does across death, as the player meets them at the console. */
class CommandsTest {
    @TempDir
    Path dir;

    private static String say(StandInMain game, String line) {
        int before = game.player.messages.size();
        game.run(line, new PrintStream(OutputStream.nullOutputStream()));
        StringBuilder text = new StringBuilder();
        for (var message : game.player.messages.subList(before, game.player.messages.size())) text.append(message.getString()).append('\n');
        return text.toString();
    }

    @Test
    void alcoholReportsTheVersionAndClearResetsExposure() {
        StandInMain game = StandInMain.boot(dir);
        assertTrue(say(game, "/hypersdrinks alcohol").startsWith("Hyper Fermentation 1.0.0 | Alcohol: Sober"));
        game.run("give honey_fermented", new PrintStream(OutputStream.nullOutputStream()));
        game.run("use", new PrintStream(OutputStream.nullOutputStream()));
        assertTrue(Intoxication.exposure(game.player) > 0);
        assertEquals("Alcohol exposure cleared.\n", say(game, "/hypersdrinks alcohol clear"));
        assertEquals(0, Intoxication.exposure(game.player));
    }

    @Test
    void masterySetNeedsPermissionAndAStepInRange() {
        StandInMain game = StandInMain.boot(dir);
        say(game, "/hypersdrinks mastery set Player 5");
        assertEquals(5, BrewingMastery.level(game.player));
        say(game, "/hypersdrinks mastery set Player 11");
        assertEquals(5, BrewingMastery.level(game.player), "levels above 10 are refused");
        game.server.playerPermissionLevel = 0;
        say(game, "/hypersdrinks mastery set Player 2");
        assertEquals(5, BrewingMastery.level(game.player), "only operators may set mastery");
        assertTrue(say(game, "/hypersdrinks mastery").contains("5"));
    }

    @Test
    void deathResetsAlcoholButKeepsMastery() {
        StandInMain game = StandInMain.boot(dir);
        say(game, "/hypersdrinks mastery set Player 4");
        game.run("give honey_fermented", new PrintStream(OutputStream.nullOutputStream()));
        game.run("use", new PrintStream(OutputStream.nullOutputStream()));
        var before = game.player;
        before.kill();
        game.tick();
        assertTrue(game.player != before && game.player.isAlive());
        assertEquals(0, Intoxication.exposure(game.player));
        assertEquals(4, BrewingMastery.level(game.player));
    }
}
