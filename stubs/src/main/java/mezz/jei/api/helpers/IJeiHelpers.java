// Stand-in of mezz.jei.api.helpers.IJeiHelpers for this project: the helpers JEI hands to plugins.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IFocusFactory getFocusFactory();
}
