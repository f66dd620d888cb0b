// Stand-in of mezz.jei.api.ingredients.ITypedIngredient for this project: an ingredient together with its type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
