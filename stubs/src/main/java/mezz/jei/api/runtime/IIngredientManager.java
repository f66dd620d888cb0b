// Stand-in of mezz.jei.api.runtime.IIngredientManager for this project: the ingredients JEI lists; plugins may hide some at run time.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
