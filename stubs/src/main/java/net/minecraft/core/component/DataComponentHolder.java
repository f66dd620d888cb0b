// Stand-in of net.minecraft.core.component.DataComponentHolder for this project: something that carries item data.
package net.minecraft.core.component;

public interface DataComponentHolder {
    DataComponentMap getComponents();

    default <T> T get(DataComponentType<? extends T> type) { return getComponents().get(type); }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return getComponents().getOrDefault(type, fallback); }

    default boolean has(DataComponentType<?> type) { return getComponents().has(type); }
}
