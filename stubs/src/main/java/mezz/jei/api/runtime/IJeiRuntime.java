// Stand-in of mezz.jei.api.runtime.IJeiRuntime for this project: what a plugin can reach once JEI runs.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();

    IRecipesGui getRecipesGui();

    IJeiHelpers getJeiHelpers();
}
