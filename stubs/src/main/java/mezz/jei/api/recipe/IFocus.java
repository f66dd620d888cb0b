// Stand-in of mezz.jei.api.recipe.IFocus for this project: an ingredient JEI is looking up, in a role.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IFocus<V> {
    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
