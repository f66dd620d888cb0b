// Stand-in of net.minecraft.network.chat.ComponentSerialization for this project: components to and from data
// (a plain string for unstyled literal text; otherwise {"text"|"translate", "with", "extra", "color", "bold", ...}).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(c -> Pair.of(c, ops.empty()));
        }

        @Override public <T> DataResult<T> encode(Component value, DynamicOps<T> ops, T prefix) {
            return DataResult.success(write(ops, value));
        }
    };

    /** The component as a JSON string inside a string value, as item names are kept. */
    public static final Codec<Component> FLAT_CODEC = Codec.STRING.flatXmap(
            s -> {
                try {
                    return CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(s));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Bad text component: " + s);
                }
            },
            c -> CODEC.encodeStart(JsonOps.INSTANCE, c).map(JsonElement::toString));

    private ComponentSerialization() {}

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Style style = c.getStyle();
        if (c.getContents() instanceof PlainTextContents plain && style.isEmpty() && c.getSiblings().isEmpty())
            return ops.createString(plain.text());
        Map<T, T> map = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            map.put(ops.createString("translate"), ops.createString(t.getKey()));
            if (t.getFallback() != null) map.put(ops.createString("fallback"), ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.getArgs())
                    args.add(arg instanceof Component ac ? write(ops, ac) : ops.createString(String.valueOf(arg)));
                map.put(ops.createString("with"), ops.createList(args.stream()));
            }
        } else {
            // Contents that are neither literal nor translatable are flattened to their plain text
            // here, whereas the real codec writes each content type with its own fields.
            map.put(ops.createString("text"), ops.createString(c.getContents() instanceof PlainTextContents p ? p.text() : c.getString()));
        }
        // Only the colour and the flags set to true are written, and only these are read back, so
        // click and hover events, insertion and font are dropped and a flag set to false is lost;
        // the real codec keeps all of them.
        if (style.getColor() != null) map.put(ops.createString("color"), ops.createString(style.getColor().serialize()));
        if (style.isBold()) map.put(ops.createString("bold"), ops.createBoolean(true));
        if (style.isItalic()) map.put(ops.createString("italic"), ops.createBoolean(true));
        if (style.isUnderlined()) map.put(ops.createString("underlined"), ops.createBoolean(true));
        if (style.isStrikethrough()) map.put(ops.createString("strikethrough"), ops.createBoolean(true));
        if (style.isObfuscated()) map.put(ops.createString("obfuscated"), ops.createBoolean(true));
        if (!c.getSiblings().isEmpty())
            map.put(ops.createString("extra"), ops.createList(c.getSiblings().stream().map(s -> write(ops, s))));
        return ops.createMap(map);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        if (plain.result().isPresent()) return DataResult.success(Component.literal(plain.result().get()));
        DataResult<Stream<T>> list = ops.getStream(input);
        if (list.result().isPresent()) {
            // A list becomes an empty literal with every element appended as a sibling, and an
            // empty list is accepted. The real codec copies the first element, appends the rest to
            // it and rejects an empty list.
            MutableComponent out = Component.empty();
            for (T each : list.result().get().toList()) {
                DataResult<Component> part = read(ops, each);
                if (part.error().isPresent()) return part;
                out.append(part.result().get());
            }
            return DataResult.success(out);
        }
        DataResult<MapLike<T>> mapResult = ops.getMap(input);
        if (mapResult.result().isEmpty()) return DataResult.error(() -> "Not a text component: " + input);
        MapLike<T> map = mapResult.result().get();
        MutableComponent out;
        if (map.get("translate") != null) {
            String key = ops.getStringValue(map.get("translate")).result().orElse("");
            String fallback = map.get("fallback") == null ? null : ops.getStringValue(map.get("fallback")).result().orElse(null);
            List<Object> args = new ArrayList<>();
            if (map.get("with") != null) for (T arg : ops.getStream(map.get("with")).result().orElse(Stream.empty()).toList()) {
                DataResult<String> s = ops.getStringValue(arg);
                if (s.result().isPresent()) args.add(s.result().get());
                else read(ops, arg).result().ifPresent(args::add);
            }
            out = MutableComponent.create(new TranslatableContents(key, fallback, args.toArray()));
        } else {
            out = Component.literal(map.get("text") == null ? "" : ops.getStringValue(map.get("text")).result().orElse(""));
        }
        Style style = Style.EMPTY;
        if (map.get("color") != null) {
            String color = ops.getStringValue(map.get("color")).result().orElse("");
            net.minecraft.ChatFormatting named = net.minecraft.ChatFormatting.getByName(color);
            if (named != null && named.isColor()) style = style.withColor(named);
            else if (color.startsWith("#")) style = style.withColor(Integer.parseInt(color.substring(1), 16));
        }
        style = style.withBold(flag(ops, map, "bold")).withItalic(flag(ops, map, "italic")).withUnderlined(flag(ops, map, "underlined"))
                .withStrikethrough(flag(ops, map, "strikethrough")).withObfuscated(flag(ops, map, "obfuscated"));
        out.setStyle(style);
        if (map.get("extra") != null) for (T each : ops.getStream(map.get("extra")).result().orElse(Stream.empty()).toList())
            read(ops, each).result().ifPresent(out::append);
        return DataResult.success(out);
    }

    private static <T> Boolean flag(DynamicOps<T> ops, MapLike<T> map, String key) {
        return map.get(key) == null ? null : ops.getBooleanValue(map.get(key)).result().orElse(null);
    }
}
