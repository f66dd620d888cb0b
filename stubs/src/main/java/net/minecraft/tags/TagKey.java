// Stand-in of net.minecraft.tags.TagKey for this project: a tag id that also keeps the ids of its members, and reads those its
// data files list.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = new LinkedHashSet<>();
    private boolean filesRead;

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

    /** Stand-in: whether the element with this id is in the tag: a plain member, or one of the "values" of the tag's data files
     *  (data/<namespace>/tags/<registry>/<path>.json on the class path, read at the first question). */
    public boolean contains(ResourceLocation id) {
        if (!filesRead) {
            filesRead = true;
            String file = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
            try {
                for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file)))
                    for (JsonElement value : JsonParser.parseString(ClassPathResources.read(url)).getAsJsonObject().getAsJsonArray("values"))
                        members.add(ResourceLocation.parse(value.getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return members.contains(id);
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
