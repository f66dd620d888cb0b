// Stand-in of net.minecraft.world.item.crafting.ShapedRecipePattern for this project: the grid of a shaped recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(
            symbol -> symbol.length() != 1 ? DataResult.error(() -> "Invalid key entry: '" + symbol + "' is an invalid symbol (must be 1 character only).")
                    : " ".equals(symbol) ? DataResult.error(() -> "Invalid key entry: ' ' is a reserved symbol.")
                    : DataResult.success(symbol.charAt(0)),
            String::valueOf);

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.<Data>mapCodec(instance -> instance.group(
            Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
    ).apply(instance, Data::new)).flatXmap(ShapedRecipePattern::unpack,
            pattern -> pattern.data == null ? DataResult.error(() -> "Cannot encode unpacked recipe") : DataResult.success(pattern.data));

    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final Data data;
    private final int ingredientCount;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, List<Ingredient> ingredients, Data data) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.data = data;
        int count = 0;
        for (Ingredient ingredient : ingredients) if (!ingredient.isEmpty()) count++;
        this.ingredientCount = count;
        boolean mirror = true;
        for (int y = 0; y < height && mirror; y++)
            for (int x = 0; x < width / 2 && mirror; x++)
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) mirror = false;
        this.symmetrical = mirror;
    }

    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        // This stub trims blank rows and columns first and pads short rows with spaces, so every
        // trimmed row has the same width and the width check below never fails. The game checks
        // the raw rows first and rejects more than 3 rows, rows longer than 3, or rows of unequal
        // length. Here, blank extra rows and uneven rows pass.
        List<String> pattern = shrink(data.pattern());
        if (pattern.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
        int width = pattern.get(0).length();
        int height = pattern.size();
        if (width > 3 || height > 3) return DataResult.error(() -> "Invalid pattern: too big");
        List<Ingredient> ingredients = new ArrayList<>(width * height);
        Set<Character> unused = new HashSet<>(data.key().keySet());
        for (String row : pattern) {
            if (row.length() != width) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            for (char symbol : row.toCharArray()) {
                Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : data.key().get(symbol);
                if (ingredient == null) return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                unused.remove(symbol);
                ingredients.add(ingredient);
            }
        }
        if (!unused.isEmpty()) return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        return DataResult.success(new ShapedRecipePattern(width, height, ingredients, data));
    }

    /** Drops blank leading/trailing rows and the columns blank in every row. */
    static List<String> shrink(List<String> pattern) {
        int left = Integer.MAX_VALUE, right = 0, top = -1, bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            int first = firstNonSpace(row);
            if (first < row.length()) {
                left = Math.min(left, first);
                right = Math.max(right, lastNonSpace(row) + 1);
                if (top < 0) top = y;
                bottom = y;
            }
        }
        if (top < 0) return List.of();
        List<String> rows = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            String row = pattern.get(y);
            StringBuilder kept = new StringBuilder();
            for (int x = left; x < right; x++) kept.append(x < row.length() ? row.charAt(x) : ' ');
            rows.add(kept.toString());
        }
        return rows;
    }

    private static int firstNonSpace(String row) {
        int i = 0;
        while (i < row.length() && row.charAt(i) == ' ') i++;
        return i;
    }

    private static int lastNonSpace(String row) {
        int i = row.length() - 1;
        while (i >= 0 && row.charAt(i) == ' ') i--;
        return i;
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount) return false;
        if (input.width() != width || input.height() != height) return false;
        if (!symmetrical && matches(input, true)) return true;
        return matches(input, false);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = mirrored ? ingredients.get(width - x - 1 + y * width) : ingredients.get(x + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        public Data {
            key = new LinkedHashMap<>(key);
            pattern = List.copyOf(pattern);
        }
    }
}
