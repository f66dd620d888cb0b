// Stand-in of mezz.jei.api.recipe.IRecipeManager for this project: looks up the registered categories, recipes and catalysts.
package mezz.jei.api.recipe;

import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType);

    IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType);
}
