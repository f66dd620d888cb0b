/*
 * Maps drink packaging kinds to their empty containers and back, and stores the chosen kind in the
 * drink's data. valid and kindFor identify an empty container, and packageDrink stamps a single
 * copy of the drink with the kind and a model variant. When the drink is finished, the stored kind
 * picks the container handed back through emptyFor. The same kind, together with the drink's name,
 * sets the warming rate and the presentation bonus.
 */
package com.midatix.drinks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

public final class DrinkPackaging {
    private DrinkPackaging() {}

    public static String kind(ItemStack drink) {
        return BatchQuality.data(drink).getString("Package");
    }

    public static boolean valid(ItemStack empty) {
        // Blocked containers are rejected first; only the six listed items count as packaging
        // here.
        if (DlcContent.blocked(empty)) return false;
        return empty.is(HypersDrinks.item("pumpkin_cup")) || empty.is(HypersDrinks.item("witch_flask"))
                || empty.is(HypersDrinks.item("empty_can")) || empty.is(HypersDrinks.item("stoneware_jug"))
                || empty.is(HypersDrinks.item("corked_bottle")) || empty.is(HypersDrinks.item("insulated_flask"));
    }

    public static String kindFor(ItemStack empty) {
        if (empty.is(HypersDrinks.item("pumpkin_cup"))) return "pumpkin_cup";
        if (empty.is(HypersDrinks.item("witch_flask"))) return "witch_flask";
        if (empty.is(HypersDrinks.item("empty_can"))) return "can";
        if (empty.is(HypersDrinks.item("stoneware_jug"))) return "jug";
        if (empty.is(HypersDrinks.item("corked_bottle"))) return "corked";
        if (empty.is(HypersDrinks.item("insulated_flask"))) return "flask";
        // Any other item maps to the empty string, which the kind switches treat as a plain glass
        // bottle.
        return "";
    }

    public static ItemStack emptyFor(String kind) {
        // corked has no case here, so corked drinks hand back a glass bottle, as do drinks with no
        // package.
        return switch (kind) {
            case "can" -> new ItemStack(HypersDrinks.item("empty_can"));
            case "jug" -> new ItemStack(HypersDrinks.item("stoneware_jug"));
            case "flask" -> new ItemStack(HypersDrinks.item("insulated_flask"));
            case "pumpkin_cup" -> new ItemStack(HypersDrinks.item("pumpkin_cup"));
            case "witch_flask" -> new ItemStack(HypersDrinks.item("witch_flask"));
            case "draft" -> new ItemStack(HypersDrinks.item("empty_mug"));
            default -> new ItemStack(Items.GLASS_BOTTLE);
        };
    }

    /**
     * Percentage where unpackaged drinks get 100. Cans only change sodas, and corked bottles only
     * fermented drinks and spirits; the witch flask only changes anything while expansion content
     * is enabled.
     */
    public static int warmRatePercent(ItemStack drink) {
        String kind = kind(drink);
        String name = HypersDrinks.name(drink);
        return switch (kind) {
            case "can" -> name.endsWith("_soda") ? 50 : 100;
            case "jug" -> 75;
            case "corked" -> name.endsWith("_fermented") || name.endsWith("_spirit") ? 75 : 100;
            case "flask" -> 25;
            case "witch_flask" -> DlcContent.enabled() ? 25 : 100;
            default -> 100;
        };
    }

    /**
     * A drink gets a single bonus for its package even when its name matches several words, such
     * as a corked spirit that also contains "wine".
     */
    public static int presentationBonus(ItemStack drink) {
        String kind = kind(drink);
        String name = HypersDrinks.name(drink);
        return switch (kind) {
            case "jug" -> name.contains("cider") ? 2 : 0;
            case "corked" -> name.endsWith("_spirit") || name.contains("wine") || name.contains("mead") ? 3 : 0;
            case "flask" -> 1;
            case "can" -> name.endsWith("_soda") ? 2 : 0;
            case "witch_flask" -> DlcContent.enabled() ? 1 : 0;
            default -> 0;
        };
    }

    public static ItemStack packageDrink(ItemStack drink, String kind) {
        // Works on a one-item copy, leaving the input stack unchanged. The model variant is 1 for
        // can, 2 jug, 4 flask, 5 draft, 6 pumpkin cup, 7 witch flask, and 3 for anything else,
        // including corked.
        ItemStack out = drink.copyWithCount(1);
        CompoundTag tag = BatchQuality.data(out);
        tag.putString("Package", kind);
        BatchQuality.write(out, tag);
        out.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(
                kind.equals("can") ? 1 : kind.equals("jug") ? 2 : kind.equals("flask") ? 4
                        : kind.equals("pumpkin_cup") ? 6 : kind.equals("witch_flask") ? 7
                        : kind.equals("draft") ? 5 : 3));
        return out;
    }
}
