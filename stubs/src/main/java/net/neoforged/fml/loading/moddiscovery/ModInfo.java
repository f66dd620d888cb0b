// Stand-in of net.neoforged.fml.loading.moddiscovery.ModInfo for this project: the id and version of one [[mods]] entry.
package net.neoforged.fml.loading.moddiscovery;

import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModInfo implements IModInfo {
    private final String modId;
    private final ArtifactVersion version;

    /** Stand-in constructor used by the loader with the values read from the mods.toml file. */
    public ModInfo(String modId, String displayName, String version) {
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
    }

    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public ArtifactVersion getVersion() {
        return version;
    }
}
