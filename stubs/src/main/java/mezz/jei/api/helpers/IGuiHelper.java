// Stand-in of mezz.jei.api.helpers.IGuiHelper for this project: makes the drawables categories use.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack ingredient);

    IDrawable getSlotDrawable();

    IDrawable getRecipeArrow();
}
