// Stand-in of net.neoforged.fml.config.ModConfig for this project: one config file of a mod, with its spec.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    private final IConfigSpec spec;
    private final String fileName;

    ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
