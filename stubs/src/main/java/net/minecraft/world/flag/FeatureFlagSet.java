// Stand-in of net.minecraft.world.flag.FeatureFlagSet for this project: a set of enabled feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) { this.flags = Set.copyOf(flags); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.flags.equals(flags); }
    @Override public int hashCode() { return flags.hashCode(); }
    @Override public String toString() { return "FeatureFlagSet" + flags; }
}
