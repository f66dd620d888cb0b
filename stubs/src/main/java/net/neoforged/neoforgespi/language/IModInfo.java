// Stand-in of net.neoforged.neoforgespi.language.IModInfo for this project: a mod's entry in META-INF/neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
