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
import java.util.stream.Collectors;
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

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key.location(), value);
    }

    public T get(ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public T get(ResourceKey<T> key) { return key == null ? null : get(key.location()); }

    public Optional<T> getOptional(ResourceLocation id) {
        bootstrap();
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public Optional<T> getOptional(ResourceKey<T> key) { return getOptional(key.location()); }

    public T getOrThrow(ResourceKey<T> key) {
        return getOptional(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    public ResourceLocation getDefaultKey() { return defaultId; }

    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        bootstrap();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public int getId(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byIndex.indexOf(holder);
    }

    public T byId(int id) {
        bootstrap();
        return id >= 0 && id < byIndex.size() ? byIndex.get(id).value() : null;
    }

    public boolean containsKey(ResourceLocation id) { bootstrap(); return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> key) { return containsKey(key.location()); }
    public boolean containsValue(T value) { bootstrap(); return byValue.containsKey(value); }

    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        bootstrap();
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (Holder.Reference<T> holder : byIndex) entries.put(holder.key(), holder.value());
        return Collections.unmodifiableSet(entries.entrySet());
    }

    public Set<ResourceKey<T>> registryKeySet() {
        bootstrap();
        return byIndex.stream().map(Holder.Reference::key).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    public int size() { bootstrap(); return byIndex.size(); }

    public Stream<T> stream() { bootstrap(); return byIndex.stream().map(Holder.Reference::value); }

    public Stream<Holder.Reference<T>> holders() { bootstrap(); return List.copyOf(byIndex).stream(); }

    @Override public Iterator<T> iterator() { return stream().toList().iterator(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { bootstrap(); return Optional.ofNullable(byId.get(id)); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }

    public Optional<Holder.Reference<T>> getHolder(int id) {
        bootstrap();
        return id >= 0 && id < byIndex.size() ? Optional.of(byIndex.get(id)) : Optional.empty();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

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

    public HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> id) { return self.getHolder(id); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
        };
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
