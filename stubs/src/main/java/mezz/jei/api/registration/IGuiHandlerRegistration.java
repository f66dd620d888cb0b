// Stand-in of mezz.jei.api.registration.IGuiHandlerRegistration for this project: where plugins add clickable areas on screens.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> containerScreenClass, int xPos, int yPos,
                                                                   int width, int height, RecipeType<?>... recipeTypes);
}
