package com.midatix.drinks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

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

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "missing '" + part + "' in:\n" + out);
    }

    /** Boots a game in dir whose server config starts with these lines (the rest gets its defaults). */
    static StandInMain boot(Path dir, String serverConfig) throws IOException {
        Path file = serverConfig(dir);
        Files.createDirectories(file.getParent());
        Files.writeString(file, serverConfig);
        return StandInMain.boot(dir);
    }

    static Path serverConfig(Path dir) {
        return dir.resolve("world/serverconfig/hypersdrinks-server.toml");
    }

    /** Edits a config file while the game runs, as its owner does; the next tick reads it again. */
    static void edit(Path file, String from, String to) throws IOException {
        String text = Files.readString(file);
        assertTrue(text.contains(from), text);
        Files.writeString(file, text.replace(from, to));
        Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 2000));
    }
}
