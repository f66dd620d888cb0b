// Stand-in of com.mojang.serialization.RecordBuilder for this project: collects encoded fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    RecordBuilder<T> add(String key, DataResult<T> value);

    DataResult<T> build(T prefix);

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<String, T> fields = new LinkedHashMap<>();
        private DataResult.Error<?> error;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }

        @Override public RecordBuilder<T> add(String key, DataResult<T> value) {
            value.result().ifPresent(v -> fields.put(key, v));
            // Keeps only the first error, and build drops the fields; DataFixerUpper joins all
            // error messages and keeps a partial result.
            value.error().ifPresent(e -> { if (error == null) error = e; });
            return this;
        }

        @Override public DataResult<T> build(T prefix) {
            if (error != null) {
                DataResult.Error<?> e = error;
                return DataResult.error(e::message);
            }
            DataResult<T> result = DataResult.success(prefix == null ? ops.emptyMap() : prefix);
            for (Map.Entry<String, T> field : fields.entrySet())
                result = result.flatMap(map -> ops.mergeToMap(map, ops.createString(field.getKey()), field.getValue()));
            return result;
        }
    }
}
