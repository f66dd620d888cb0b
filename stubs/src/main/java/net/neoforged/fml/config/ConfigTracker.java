// Stand-in of net.neoforged.fml.config.ConfigTracker for this project: keeps the registered configs and loads/saves their TOML files with night-config.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new LinkedHashSet<>());
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container, String fileName) {
        ModConfig config = new ModConfig(type, spec, container, fileName);
        configSets.get(type).add(config);
        return config;
    }

    /** Loads every config of the type from its file in the directory, creating or correcting the file from the spec. */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type)) openConfig(config, configBasePath);
    }

    static void openConfig(ModConfig config, Path configBasePath) {
        Path file = configBasePath.resolve(config.getFileName());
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
