/*
 * Holds the expansion's static tables of brew and blend names together with lookups keyed by the
 * string HypersDrinks.name returns for a stack. brews() builds the base brew names, level and
 * extraEffect map a name to a level and an optional mob effect, and blend finds the recipe that
 * combines two drinks. DrinkStorage reads BLENDS and BLEND_RECIPES to decide which drinks lose
 * quality and which count as spirits.
 */
package com.midatix.drinks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ExpansionCatalog {
    public static final String[] FRUITS = {"apple", "pear", "cherry", "peach", "plum"};
    public static final String[] BEERS = {"ipa", "double_ipa", "amber_ale", "porter", "honey_ale", "red_ale", "lantern_ale"};
    public static final String[] SPECIAL = {"apple_mead", "cherry_mead", "spiced_mead", "glow_mead"};
    public static final String[] BLENDS = {"orchard_cuvee", "summer_cider", "ruby_cuvee", "golden_mead", "harvest_ale", "black_and_tan", "honey_lager", "orchard_brandy", "ruby_brandy", "whiskey_reserve", "spiced_rum", "glowing_cordial", "sovereign_reserve", "hollow_orchard_cider", "moonlit_mead", "hallow_reserve"};

    /**
     * first and second are input drink names, output is a name from BLENDS, and level is what
     * level() returns for that output.
     */
    public record Blend(String first, String second, String output, int level) {}
    /**
     * An output can feed another recipe: moonlit_mead, itself a blend, is the second input of
     * hallow_reserve. Inputs need not be fermented or distilled, as glowberry_soda shows.
     */
    public static final List<Blend> BLEND_RECIPES = List.of(
            new Blend("apple_wine_fermented", "pear_wine_fermented", "orchard_cuvee", 4),
            new Blend("apple_cider_fermented", "peach_cider_fermented", "summer_cider", 3),
            new Blend("cherry_wine_fermented", "plum_wine_fermented", "ruby_cuvee", 5),
            new Blend("apple_mead_fermented", "cherry_mead_fermented", "golden_mead", 5),
            new Blend("amber_ale_fermented", "red_ale_fermented", "harvest_ale", 4),
            new Blend("stout_fermented", "pale_ale_fermented", "black_and_tan", 5),
            new Blend("honey_ale_fermented", "lager_fermented", "honey_lager", 4),
            new Blend("apple_wine_spirit", "pear_wine_spirit", "orchard_brandy", 6),
            new Blend("cherry_wine_spirit", "plum_wine_spirit", "ruby_brandy", 7),
            new Blend("malt_spirit", "roasted_spirit", "whiskey_reserve", 7),
            new Blend("sugarcane_spirit", "spiced_mead_spirit", "spiced_rum", 7),
            new Blend("glow_spirit", "glow_mead_spirit", "glowing_cordial", 9),
            new Blend("nether_spirit", "glow_mead_spirit", "sovereign_reserve", 10),
            new Blend("apple_cider_fermented", "spiced_mead_fermented", "hollow_orchard_cider", 5),
            new Blend("honey_fermented", "glowberry_soda", "moonlit_mead", 3),
            new Blend("lantern_ale_fermented", "moonlit_mead", "hallow_reserve", 7)
    );

    /**
     * The seven beers come first, then a cider and a wine per fruit, so apple gives apple_cider
     * and apple_wine, then the four specials: 21 names in all.
     */
    public static String[] brews() { List<String> all = new ArrayList<>(); all.addAll(List.of(BEERS)); for (String f : FRUITS) { all.add(f + "_cider"); all.add(f + "_wine"); } all.addAll(List.of(SPECIAL)); return all.toArray(String[]::new); }
    /**
     * hollow_orchard_cider and summer_cider must be checked before the _cider suffix, or they would get 2. Blend
     * outputs use their recipe level, and unknown names get 0.
     */
    public static int level(String s) { if (s.equals("hollow_orchard_cider")) return 5; if (s.equals("summer_cider")) return 3; if (s.endsWith("_cider")) return 2; if (s.endsWith("_wine")) return 4; return switch (s) { case "apple_mead", "cherry_mead" -> 3; case "lantern_ale" -> 1; case "ipa", "amber_ale", "honey_ale", "red_ale" -> 4; case "double_ipa", "porter" -> 6; case "spiced_mead" -> 5; case "glow_mead" -> 8; default -> BLEND_RECIPES.stream().filter(b -> b.output().equals(s)).mapToInt(Blend::level).findFirst().orElse(0); }; }
    /**
     * A null result means no extra effect, as for lantern_ale or apple_mead.
     */
    public static Holder<MobEffect> extraEffect(String brew) { return switch (brew) {
        case "ipa", "harvest_ale", "peach_cider", "peach_wine" -> MobEffects.DIG_SPEED;
        case "double_ipa", "whiskey_reserve" -> MobEffects.DAMAGE_BOOST;
        case "amber_ale", "black_and_tan" -> MobEffects.ABSORPTION;
        case "porter", "ruby_cuvee", "ruby_brandy", "plum_cider", "plum_wine", "glowing_cordial" -> MobEffects.NIGHT_VISION;
        case "red_ale", "summer_cider", "orchard_cuvee", "orchard_brandy", "apple_cider", "apple_wine" -> MobEffects.MOVEMENT_SPEED;
        case "pear_cider", "pear_wine" -> MobEffects.JUMP;
        case "honey_ale", "golden_mead", "cherry_cider", "cherry_wine", "honey_lager" -> MobEffects.REGENERATION;
        case "spiced_mead", "spiced_rum" -> MobEffects.FIRE_RESISTANCE;
        default -> null; }; }
    /**
     * Only apple maps to the vanilla item; every other fruit name is looked up as an item of that
     * name.
     */
    public static Item fruit(String f) { return f.equals("apple") ? Items.APPLE : HypersDrinks.item(f); }
    /**
     * The three named blends are accepted outright; any other name must be a BREWS entry with
     * _fermented or _spirit added.
     */
    public static boolean drink(ItemStack stack) { String n = HypersDrinks.name(stack); return n.equals("moonlit_mead") || n.equals("hollow_orchard_cider") || n.equals("hallow_reserve") || Arrays.stream(HypersDrinks.BREWS).anyMatch(b -> n.equals(b + "_fermented") || n.equals(b + "_spirit")); }
    /**
     * A null recipe, which blend returns when nothing matches, gives false.
     */
    public static boolean sovereign(Blend recipe) { return recipe != null && recipe.output().equals("sovereign_reserve"); }
    /**
     * Inputs match in either order, so apple_wine_fermented with pear_wine_fermented and the
     * reverse both give orchard_cuvee; the first matching recipe wins, and no match returns null.
     */
    public static Blend blend(ItemStack left, ItemStack right) { String x = HypersDrinks.name(left), y = HypersDrinks.name(right); return BLEND_RECIPES.stream().filter(r -> (r.first().equals(x) && r.second().equals(y)) || (r.first().equals(y) && r.second().equals(x))).findFirst().orElse(null); }
}
