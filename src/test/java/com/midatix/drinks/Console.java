package com.midatix.drinks;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.neoforged.fml.startup.StandInMain;

/** The player's console for the job tests: feeds input lines to the start and returns what it printed, chat included. */
final class Console {
    private Console() {}

    static String run(StandInMain game, String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        for (String line : lines) game.run(line, out);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
