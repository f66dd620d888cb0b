/*
 * Maps item stacks to soda flavour keys and builds one raw input from a key, with an empty string
 * meaning no match. rawFlavor checks two named mod items first, then ExpansionCatalog fruits, then
 * a fixed set of vanilla items. syrupFlavor looks for an item named after each flavour with a
 * "_syrup" suffix, and raw maps keys back to items, falling back to the item named after the key
 * itself.
 */
package com.midatix.drinks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Identifies soda processing inputs by flavour and reconstructs one unit of
 * their raw material.
 */
public final class SodaCatalog {
    /**
     * Only static helpers, so no instances.
     */
    private SodaCatalog() {}

    /**
     * syrupFlavor scans this array in order and returns the first flavour whose syrup item
     * matches.
     */
    public static final String[] FLAVORS = {
        "apple", "pear", "cherry", "peach", "plum", "berry", "melon", "honey", "cocoa",
        "glowberry", "candy_apple", "witchlight"
    };

    /**
     * For example, a stack of sweet berries returns "berry", and anything unmatched returns "".
     */
    public static String rawFlavor(ItemStack stack) {
        if (stack.is(HypersDrinks.item("candied_apple"))) return "candy_apple";
        if (stack.is(HypersDrinks.item("witchlight_fruit"))) return "witchlight";
        for (String fruit : ExpansionCatalog.FRUITS) if (stack.is(ExpansionCatalog.fruit(fruit))) return fruit;
        if (stack.is(Items.SWEET_BERRIES)) return "berry";
        if (stack.is(Items.MELON_SLICE)) return "melon";
        if (stack.is(Items.HONEY_BOTTLE)) return "honey";
        if (stack.is(Items.COCOA_BEANS)) return "cocoa";
        if (stack.is(Items.GLOW_BERRIES)) return "glowberry";
        return "";
    }

    /** Returns the flavour of a syrup item, or an empty string if it is none. */
    public static String syrupFlavor(ItemStack stack) {
        for (String flavor : FLAVORS) if (stack.is(HypersDrinks.item(flavor + "_syrup"))) return flavor;
        return "";
    }

    /**
     * Keys not named in the switch, such as "pear", resolve to HypersDrinks.item(flavor). Only
     * "candy_apple" and "witchlight" map to item names that differ from their keys.
     */
    public static ItemStack raw(String flavor) {
        return switch (flavor) {
            case "apple" -> new ItemStack(Items.APPLE);
            case "berry" -> new ItemStack(Items.SWEET_BERRIES);
            case "melon" -> new ItemStack(Items.MELON_SLICE);
            case "honey" -> new ItemStack(Items.HONEY_BOTTLE);
            case "cocoa" -> new ItemStack(Items.COCOA_BEANS);
            case "glowberry" -> new ItemStack(Items.GLOW_BERRIES);
            case "candy_apple" -> new ItemStack(HypersDrinks.item("candied_apple"));
            case "witchlight" -> new ItemStack(HypersDrinks.item("witchlight_fruit"));
            default -> new ItemStack(HypersDrinks.item(flavor));
        };
    }
}
