// Stand-in of mezz.jei.api.recipe.IFocusFactory for this project: makes foci and focus groups.
package mezz.jei.api.recipe;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IFocusFactory {
    <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient);

    IFocusGroup createFocusGroup(Collection<? extends IFocus<?>> focuses);
}
