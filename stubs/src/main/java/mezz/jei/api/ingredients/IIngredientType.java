// Stand-in of mezz.jei.api.ingredients.IIngredientType for this project: a kind of ingredient JEI shows (item stacks here).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    String getUid();

    Class<? extends T> getIngredientClass();
}
