// Stand-in of net.neoforged.fml.ModContainer for this project: one loaded mod: its info, its event bus and its configs.
package net.neoforged.fml;

import java.util.Locale;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * Concrete here, whereas NeoForge's ModContainer is abstract and the loader supplies its own
 * subclass for each mod.
 */
public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;

    /** Stand-in constructor used by the loader. */
    public ModContainer(IModInfo modInfo, IEventBus eventBus) {
        this.modInfo = modInfo;
        this.eventBus = eventBus;
    }

    public final String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        registerConfig(type, configSpec, String.format(Locale.ROOT, "%s-%s.toml", getModId(), type.extension()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
        ConfigTracker.INSTANCE.registerConfig(type, configSpec, this, fileName);
    }
}
