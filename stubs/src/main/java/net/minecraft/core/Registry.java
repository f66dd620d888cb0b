// Stand-in of net.minecraft.core.Registry for this project: ids <-> values in insertion order, with holders.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    public static final ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final List<String> bootstrapClasses;
    private boolean bootstrapped;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();

    /** Stand-in constructor: the registry's key, the id returned for missing ids (or null), and the vanilla classes
     *  whose static initializers fill it (loaded on the first read, never at construction). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, String... bootstrapClasses) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrapClasses = List.of(bootstrapClasses);
        this.bootstrapped = bootstrapClasses.length == 0;
    }

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** Stand-in: loads the vanilla classes that register into this registry. */
    public void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : bootstrapClasses) {
            try {
                Class.forName(name, true, Registry.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // that owner's vanilla class is not there (yet)
            }
        }
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Stand-in registration used by the static helpers, DeferredRegister and vanilla class initializers. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Registration is accepted at any time here, because nothing ever freezes this registry,
        // unlike Minecraft's registries, which throw when written to after being frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byIndex.add(holder);
        return holder;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    public T get(ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        bootstrap();
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        bootstrap();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public boolean containsKey(ResourceLocation id) { bootstrap(); return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() { bootstrap(); return byIndex.stream().map(Holder.Reference::value); }

    public Stream<Holder.Reference<T>> holders() { bootstrap(); return List.copyOf(byIndex).stream(); }

    @Override public Iterator<T> iterator() { return stream().toList().iterator(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { bootstrap(); return Optional.ofNullable(byId.get(id)); }

    /** Stand-in: a getter of this registry's holders by key (the game's lookup is a wider type). */
    public HolderGetter<T> asLookup() { return key -> getHolder(key.location()); }

    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    /** Members of a tag of this registry, as the stand-in TagKey keeps them. */
    public Stream<Holder.Reference<T>> getTagOrEmpty(TagKey<T> tag) {
        return holders().filter(h -> tag.contains(h.key().location()));
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                value -> getResourceKey(value).map(k -> DataResult.success(k.location())).orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value)));
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getHolder(id).<DataResult<Holder<T>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                holder -> holder.unwrapKey().map(k -> DataResult.success(k.location())).orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + key.location())));
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
