// Stand-in of mezz.jei.api.recipe.IRecipeCatalystLookup for this project: the catalysts registered for one recipe type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystLookup {
    Stream<ItemStack> getItemStack();
}
