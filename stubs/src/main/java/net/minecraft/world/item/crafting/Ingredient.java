// Stand-in of net.minecraft.world.item.crafting.Ingredient for this project: a set of items (or item tags) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    /**
     * Unlike the game's class, this stub has no CODEC that accepts an empty list and no stream
     * codec for ingredients.
     */
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    private final List<Value> values;
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Value value : values) stacks.addAll(value.getItems());
            itemStacks = stacks.toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack candidate : getItems()) if (candidate.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && values.equals(ingredient.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        Codec<List<Value>> list = Value.CODEC.listOf().validate(values -> !allowEmpty && values.isEmpty()
                ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(values));
        return Codec.either(list, Value.CODEC).xmap(
                either -> either.map(Ingredient::new, value -> new Ingredient(List.of(value))),
                ingredient -> ingredient.values.size() == 1 ? Either.right(ingredient.values.get(0)) : Either.left(ingredient.values));
    }

    public sealed interface Value permits ItemValue, TagValue {
        Codec<Value> CODEC = Codec.either(ItemValue.CODEC, TagValue.CODEC).xmap(
                either -> either.map(item -> item, tag -> tag),
                value -> value instanceof ItemValue item ? Either.left(item) : Either.right((TagValue) value));

        List<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        static final Codec<ItemValue> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(value -> value.item().getItem())
        ).apply(instance, item -> new ItemValue(new ItemStack(item))));

        @Override
        public List<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ItemValue value && value.item.getItem() == item.getItem() && value.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode();
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        static final Codec<TagValue> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("tag").forGetter(value -> value.tag().location())
        ).apply(instance, id -> new TagValue(TagKey.create(Registries.ITEM, id))));

        @Override
        public List<ItemStack> getItems() {
            List<ItemStack> stacks = new ArrayList<>();
            BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(holder -> stacks.add(new ItemStack(holder.value())));
            return stacks;
        }
    }
}
