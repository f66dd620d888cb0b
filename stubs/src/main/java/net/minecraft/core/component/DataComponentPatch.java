// Stand-in of net.minecraft.core.component.DataComponentPatch for this project: set and removed components
// relative to a prototype; CODEC writes {"id": value, "!id": {}} keyed by the component type's registry id.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's class, this one has no builder, stream codec, get or isEmpty; new patches
 * come from PatchedDataComponentMap.asPatch or from CODEC.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
                for (Pair<T, T> entry : entries.toList()) {
                    DataResult<String> name = ops.getStringValue(entry.getFirst());
                    if (name.result().isEmpty()) return DataResult.error(() -> "Component key is not a string");
                    String key = name.result().get();
                    boolean removed = key.startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
                    if (type == null) return DataResult.error(() -> "Unknown component type: " + key);
                    if (removed) {
                        map.put(type, Optional.empty());
                        continue;
                    }
                    if (type.codec() == null) return DataResult.error(() -> "Component is not persistent: " + key);
                    DataResult<?> value = type.codec().parse(ops, entry.getSecond());
                    if (value.error().isPresent()) return DataResult.error(() -> key + ": " + value.error().get().message());
                    map.put(type, Optional.of(value.result().orElseThrow()));
                }
                return DataResult.success(Pair.of(new DataComponentPatch(map), ops.empty()));
            });
        }

        @Override public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                if (type.isTransient()) continue;
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) return DataResult.error(() -> "Unregistered component type: " + type);
                if (entry.getValue().isEmpty()) {
                    out.put(ops.createString("!" + id), ops.emptyMap());
                    continue;
                }
                DataResult<T> value = encodeValue(type, entry.getValue().get(), ops);
                if (value.error().isPresent()) return DataResult.error(() -> id + ": " + value.error().get().message());
                out.put(ops.createString(id.toString()), value.result().orElseThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
            return type.codec().encodeStart(ops, (V) value);
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return Collections.unmodifiableSet(map.entrySet()); }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return "DataComponentPatch" + map; }
}
