// Stand-in of net.minecraft.core.HolderLookup for this project: read access to registries (Provider).
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
    }
}
