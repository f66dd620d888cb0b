// Stand-in of mezz.jei.api.recipe.IFocusGroup for this project: the foci a recipe is shown for.
package mezz.jei.api.recipe;

import java.util.List;

public interface IFocusGroup {
    List<IFocus<?>> getAllFocuses();
}
