// Stand-in of mezz.jei.api.recipe.IRecipeLookup for this project: the recipes registered for one type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
