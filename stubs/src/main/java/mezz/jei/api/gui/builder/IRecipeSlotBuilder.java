// Stand-in of mezz.jei.api.gui.builder.IRecipeSlotBuilder for this project: fills one recipe slot with stacks and a background.
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack itemStack);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks);

    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);
}
