/*
 * Builds one unmodifiable recipe list when the class loads and answers lookups against it: an
 * ingredient id plus a yeast id gives a brew id.
 */
package com.midatix.drinks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Mash tun recipes: the original brews plus cider, wine, beer and special brews from the expansion catalog. */
public final class MashRecipes {
    /**
     * All three fields are item id strings resolved through item(); brew names the result.
     */
    public record Recipe(String ingredient, String yeast, String brew) {}
    public static final List<Recipe> ORIGINAL = List.of(
        new Recipe("malted_grain", "brewers_yeast", "pale_ale"), new Recipe("malted_grain", "lager_yeast", "lager"),
        new Recipe("roasted_malt", "brewers_yeast", "stout"), new Recipe("minecraft:wheat", "brewers_yeast", "wheat_beer"),
        new Recipe("berry_pressed", "wine_yeast", "fruit_wine"));
    public static final List<Recipe> ALL = expanded();

    private static List<Recipe> expanded() {
        ArrayList<Recipe> recipes = new ArrayList<>(ORIGINAL);
        for (String fruit : ExpansionCatalog.FRUITS) {
            // Each fruit adds two recipes, cider with brewers yeast and wine with wine yeast:
            // fruit "x" pairs "x_pressed" with wine_yeast to make "x_wine".
            recipes.add(new Recipe(fruit + "_pressed", "brewers_yeast", fruit + "_cider"));
            recipes.add(new Recipe(fruit + "_pressed", "wine_yeast", fruit + "_wine"));
        }
        for (String beer : ExpansionCatalog.BEERS) recipes.add(new Recipe(beer + "_grain", "brewers_yeast", beer));
        for (String special : ExpansionCatalog.SPECIAL) recipes.add(new Recipe(special + "_base", "wine_yeast", special));
        // List.copyOf makes ALL unmodifiable, so the recipe set is fixed after loading.
        return List.copyOf(recipes);
    }
    /**
     * Only "minecraft:wheat" maps to the vanilla item; every other id is looked up as a mod item.
     */
    public static Item item(String id) { return id.equals("minecraft:wheat") ? Items.WHEAT : HypersDrinks.item(id); }
    public static boolean isIngredient(ItemStack stack) { return ALL.stream().anyMatch(r -> stack.is(item(r.ingredient()))); }
    public static boolean isYeast(ItemStack stack) { return ALL.stream().anyMatch(r -> stack.is(item(r.yeast()))); }
    public static Recipe find(ItemStack grain, ItemStack yeast) {
        // Returns the first match in list order, or null. Brews for which HarvestCatalog.lantern
        // is true are skipped unless DlcContent.enabled(), and tainted yeast matches nothing.
        // isIngredient and isYeast do not apply these filters.
        return ALL.stream().filter(r -> DlcContent.enabled() || !HarvestCatalog.lantern(r.brew())).filter(r -> grain.is(item(r.ingredient())) && yeast.is(item(r.yeast())) && !DrinkStorage.tainted(yeast)).findFirst().orElse(null);
    }
}
