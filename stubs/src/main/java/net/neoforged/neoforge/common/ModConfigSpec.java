// Stand-in of net.neoforged.neoforge.common.ModConfigSpec for this project: a TOML config layout built with a Builder; values read their default until loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = List.copyOf(values);
        this.levelComments = levelComments;
    }

    public boolean isLoaded() {
        return loadedConfig != null;
    }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) {
        // Only the defined values and level comments are checked; keys the spec does not define
        // pass here, while NeoForge counts them as incorrect.
        for (ConfigValue<?> value : values) {
            if (!value.accepts(config.get(value.path))) return false;
            if (value.comment != null && !value.comment.equals(config.getComment(value.path))) return false;
        }
        for (Map.Entry<List<String>, String> level : levelComments.entrySet())
            if (!level.getValue().equals(config.getComment(level.getKey()))) return false;
        return true;
    }

    @Override
    public void correct(CommentedConfig config) {
        // Keys the spec does not define stay in the file, while NeoForge's correction removes
        // them.
        for (ConfigValue<?> value : values) {
            if (!value.accepts(config.get(value.path))) config.set(value.path, value.defaultValue);
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        levelComments.forEach(config::setComment);
    }

    @Override
    public void acceptConfig(ILoadedConfig config) {
        this.loadedConfig = config;
        values.forEach(ConfigValue::clearCache);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) levelComments.put(List.copyOf(currentPath), takeComment());
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more elements than pushed");
            currentPath.removeLast();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String text = takeComment();
            text = (text == null ? "" : text + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(fullPath(path), defaultValue, text, min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for " + currentPath);
            ModConfigSpec spec = new ModConfigSpec(values, levelComments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String text = comment;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values)
                if (existing.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config value " + value.path);
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ModConfigSpec spec;
        private T cachedValue;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** Whether a raw value read from the file is valid for this entry. */
        abstract boolean accepts(Object raw);

        abstract T convert(Object raw);

        /** The loaded value, or the default while the spec is not loaded. */
        @Override
        public T get() {
            // Gives the default before loading, where NeoForge throws an IllegalStateException for
            // a read before the config is loaded.
            if (spec == null || spec.loadedConfig == null) return defaultValue;
            if (cachedValue == null) {
                Object raw = spec.loadedConfig.config().get(path);
                cachedValue = accepts(raw) ? convert(raw) : defaultValue;
            }
            return cachedValue;
        }

        /** Sets the value in the loaded config (not yet written; see save). */
        public void set(T value) {
            Objects.requireNonNull(value);
            if (spec == null || spec.loadedConfig == null)
                throw new IllegalStateException("Cannot set config value " + path + " without a loaded config");
            spec.loadedConfig.config().set(path, value);
            cachedValue = value;
        }

        void clearCache() {
            cachedValue = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        boolean accepts(Object raw) {
            // Only a Boolean passes here, while NeoForge also accepts the strings true and false
            // in any letter case.
            return raw instanceof Boolean;
        }

        @Override
        Boolean convert(Object raw) {
            return (Boolean) raw;
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return false;
            long value = ((Number) raw).longValue();
            return value >= min && value <= max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }
}
