// Stand-in of net.minecraft.tags.TagKey for this project: a tag id that also keeps the ids of its members.
package net.minecraft.tags;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = new LinkedHashSet<>();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
    }

    public ResourceLocation location() { return location; }

    /** Stand-in: adds member ids (the plain member list of a vanilla tag). */
    public TagKey<T> add(String... ids) {
        for (String id : ids) members.add(ResourceLocation.parse(id));
        return this;
    }

    /** Stand-in: whether the element with this id is in the tag. */
    public boolean contains(ResourceLocation id) { return members.contains(id); }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
