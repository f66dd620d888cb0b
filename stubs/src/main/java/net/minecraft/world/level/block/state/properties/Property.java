// Stand-in of net.minecraft.world.level.block.state.properties.Property for this project: a named block-state property with a fixed value set.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    /** Properties with the same name, value class and values are interchangeable, as in the game. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz.equals(p.clazz)
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
