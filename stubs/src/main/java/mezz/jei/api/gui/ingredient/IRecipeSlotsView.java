// Stand-in of mezz.jei.api.gui.ingredient.IRecipeSlotsView for this project: a laid-out recipe's slots, handed to category.draw
// (no category here reads it; StandInJeiRuntime.Layout exposes the slots).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
