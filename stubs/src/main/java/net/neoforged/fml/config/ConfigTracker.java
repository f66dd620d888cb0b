// Stand-in of net.neoforged.fml.config.ConfigTracker for this project: keeps the registered configs and loads/saves their TOML
// files with night-config; a loaded file that changes on disk is read again (NeoForge watches the files).
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.neoforged.fml.ModContainer;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);
    /** Each loaded config's file and its modification time when it was last read or written. */
    private final Map<ModConfig, Path> loadedFiles = new HashMap<>();
    private final Map<ModConfig, FileTime> loadedTimes = new HashMap<>();

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new LinkedHashSet<>());
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container, String fileName) {
        ModConfig config = new ModConfig(type, spec, fileName);
        configSets.get(type).add(config);
        return config;
    }

    /** Loads every config of the type from its file in the directory, creating or correcting the file from the spec. */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type)) openConfig(config, configBasePath.resolve(config.getFileName()));
    }

    /**
     * Stand-in of NeoForge's config file watcher (the host calls it each tick): every loaded config whose file changed
     * on disk is read again (and corrected) into its spec.
     */
    public void reloadChangedConfigs() {
        for (ModConfig config : new ArrayList<>(loadedFiles.keySet())) {
            Path file = loadedFiles.get(config);
            try {
                if (!Files.exists(file) || Files.getLastModifiedTime(file).equals(loadedTimes.get(config))) continue;
            } catch (IOException e) {
                continue;
            }
            openConfig(config, file);
        }
    }

    private void openConfig(ModConfig config, Path file) {
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    new TomlParser().parse(reader, data, ParsingMode.REPLACE);
                }
            }
            IConfigSpec spec = config.getSpec();
            LoadedConfig loaded = new LoadedConfig(data, file);
            if (!Files.exists(file) || !spec.isCorrect(data)) {
                spec.correct(data);
                loaded.save();
            }
            spec.acceptConfig(loaded);
            loadedFiles.put(config, file);
            loadedTimes.put(config, Files.getLastModifiedTime(file));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load config " + file, e);
        }
    }

    record LoadedConfig(CommentedConfig config, Path path) implements IConfigSpec.ILoadedConfig {
        @Override
        public void save() {
            try {
                Files.createDirectories(path.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to save config " + path, e);
            }
            new TomlWriter().write(config, path, WritingMode.REPLACE);
        }
    }
}
