// Stand-in of net.minecraft.world.item.crafting.Recipe for this project: a recipe matched against an input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default List<ItemStack> getRemainingItems(T input) {
        List<ItemStack> remaining = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); i++) remaining.add(input.getItem(i).getCraftingRemainingItem());
        return remaining;
    }

    default List<Ingredient> getIngredients() {
        return new ArrayList<>();
    }

    default boolean isSpecial() {
        return false;
    }

    default boolean showNotification() {
        return true;
    }

    default String getGroup() {
        return "";
    }

    default ItemStack getToastSymbol() {
        return new ItemStack(Items.CRAFTING_TABLE);
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    default boolean isIncomplete() {
        List<Ingredient> ingredients = getIngredients();
        return ingredients.isEmpty() || ingredients.stream().anyMatch(i -> i.getItems().length == 0 && !i.isEmpty());
    }
}
