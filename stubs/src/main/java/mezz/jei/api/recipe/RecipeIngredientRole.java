// Stand-in of mezz.jei.api.recipe.RecipeIngredientRole for this project: what an ingredient does in a recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
