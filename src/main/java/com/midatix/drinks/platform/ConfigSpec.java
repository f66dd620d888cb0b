/*
 * Holds named integer and boolean settings in declaration order and moves them between defaults, a
 * sectioned key = value file, and JSON. A Builder stores each setting under its section-prefixed
 * key, and build hands that same map to the spec, so the Value objects the builder returned stay
 * live handles to what load, apply and reset change. load resets to defaults, then reads the file,
 * or writes the defaults out when the file is absent; snapshot and apply turn the current values
 * into and out of a flat JSON object with the same keys.
 */
package com.midatix.drinks.platform;

public final class ConfigSpec {
    public boolean isLoaded() {
        return true;
    }

    public static class Value<T> {
        T value;
        /**
         * Keeps the built-in default so reset can restore it after any set.
         */
        final T initial;

        Value(T v) {
            value = v;
            initial = v;
        }

        public T get() {
            return value;
        }

        public void set(T v) {
            value = v;
        }
    }

    public static final class IntValue extends Value<Integer> {
        final int min;
        final int max;

        IntValue(int n, int a, int b) {
            super(n);
            min = a;
            max = b;
        }

        @Override
        public void set(Integer n) {
            // Out-of-range input is clamped rather than rejected; with a range of 0 to 10, setting
            // 15 stores 10 and setting -3 stores 0.
            super.set(Math.clamp(n, min, max));
        }
    }

    public static final class BooleanValue extends Value<Boolean> {
        BooleanValue(boolean n) {
            super(n);
        }
    }

    public static final class Builder {
        /**
         * Insertion order is kept so the defaults file lists keys in the order they were defined.
         */
        final java.util.LinkedHashMap<String, Value<?>> values = new java.util.LinkedHashMap<>();
        String section = "";

        public Builder comment(String... text) {
            return this;
        }

        public Builder push(String s) {
            // Sections replace each other rather than nest; push("hud") makes the next key "scale"
            // stored as "hud.scale".
            section = s + ".";
            return this;
        }

        public Builder pop() {
            section = "";
            return this;
        }

        public IntValue defineInRange(String k, int n, int min, int max) {
            var v = new IntValue(n, min, max);
            // Defining the same full key twice replaces the earlier entry, and the first Value
            // returned is no longer seen by load or apply.
            values.put(section + k, v);
            return v;
        }

        public BooleanValue define(String k, boolean n) {
            var v = new BooleanValue(n);
            values.put(section + k, v);
            return v;
        }

        public ConfigSpec build() {
            return new ConfigSpec(values);
        }
    }

    final java.util.LinkedHashMap<String, Value<?>> values;

    ConfigSpec(java.util.LinkedHashMap<String, Value<?>> v) {
        values = v;
    }

    public void reset() {
        for (var v : values.values()) reset(v);
    }

    private static <T> void reset(Value<T> v) {
        v.value = v.initial;
    }

    public String snapshot() {
        var o = new com.google.gson.JsonObject();
        values.forEach((k, v) -> {
            var value = v.get();
            // Every non-integer value is treated as a Boolean, matching the only two Value kinds
            // the builder creates.
            if (value instanceof Integer n) o.addProperty(k, n);
            else o.addProperty(k, (Boolean) v.get());
        });
        return o.toString();
    }

    public void apply(String json) {
        var o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        values.forEach((k, v) -> {
            // Keys absent from the JSON keep their current values, since apply does not reset
            // first.
            if (!o.has(k)) return;
            if (v instanceof IntValue i) i.set(o.get(k).getAsInt());
            else ((BooleanValue) v).set(o.get(k).getAsBoolean());
        });
    }

    public void load(java.nio.file.Path path) {
        // Resetting first means settings missing from the file fall back to their defaults instead
        // of keeping earlier values.
        reset();
        try {
            if (java.nio.file.Files.exists(path)) {
                var section = "";
                for (var raw : java.nio.file.Files.readAllLines(path)) {
                    // Drop anything after a '#' comment marker
                    var s = raw.split("#", 2)[0].trim();
                    if (s.startsWith("[") && s.endsWith("]")) {
                        var name = s.substring(1, s.length() - 1);
                        // A bare "[]" header returns to the root section, which the defaults
                        // writer relies on for root keys listed after a section.
                        section = name.isEmpty() ? "" : name + ".";
                        continue;
                    }
                    int equal = s.indexOf('=');
                    if (equal < 0) continue;
                    // Unknown keys give null, which matches neither type check below, so the line
                    // is ignored.
                    var v = values.get(section + s.substring(0, equal).trim());
                    var text = s.substring(equal + 1).trim();
                    if (v instanceof IntValue i) {
                        try {
                            // Unparseable numbers leave the default in place; parsed ones still
                            // pass through the clamp.
                            i.set(Integer.parseInt(text));
                        } catch (NumberFormatException ignored) {
                        }
                    } else if (v instanceof BooleanValue b) {
                        // Only exact lowercase true or false is accepted; anything else keeps the
                        // default.
                        if (text.equals("true") || text.equals("false")) b.set(Boolean.parseBoolean(text));
                    }
                }
            } else {
                // Write out the defaults grouped by section
                java.nio.file.Files.createDirectories(path.getParent());
                var lines = new java.util.ArrayList<String>();
                var section = "";
                for (var e : values.entrySet()) {
                    int dot = e.getKey().lastIndexOf('.');
                    // For "hud.scale" the dot sits at index 3, giving section "hud" and the
                    // written line "scale = ...", while a key with no dot belongs to the root
                    // section "".
                    var next = dot < 0 ? "" : e.getKey().substring(0, dot);
                    if (!next.equals(section)) {
                        lines.add("[" + next + "]");
                        section = next;
                    }
                    lines.add(e.getKey().substring(dot + 1) + " = " + e.getValue().get());
                }
                java.nio.file.Files.write(path, lines);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot load Hyper Fermentation config " + path, e);
        }
    }
}
