// Stand-in of net.minecraft.core.HolderGetter for this project: find a registered holder by key.
package net.minecraft.core;

public interface HolderGetter<T> {
}
