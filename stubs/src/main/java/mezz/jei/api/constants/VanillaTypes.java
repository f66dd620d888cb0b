// Stand-in of mezz.jei.api.constants.VanillaTypes for this project: the item-stack ingredient type.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

/**
 * This stub's ITEM_STACK is a plain IIngredientType, whereas JEI's is an ingredient type with
 * subtypes keyed by Item.
 */
public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
        public String getUid() {
            return "item_stack";
        }

        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }

        @Override
        public String toString() {
            return getUid();
        }
    };

    private VanillaTypes() {
    }
}
