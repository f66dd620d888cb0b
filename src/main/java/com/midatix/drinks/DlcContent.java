/*
 * Gates the Harvest & Haunts seasonal content behind a config toggle. Content is recognised by
 * name prefix or a fixed name set. blocked and servingBlocked tell callers whether an item or a
 * served drink must be refused, and explain shows the player the notice.
 */
package com.midatix.drinks;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DlcContent {
    private DlcContent() {}
    /**
     * Until the config is loaded, the content counts as enabled.
     */
    public static boolean enabled() { return !DrinksConfig.SPEC.isLoaded() || DrinksConfig.HARVEST_DLC.get(); }
    public static boolean owns(String name) {
        return name.startsWith("lantern_ale_") || name.startsWith("candy_apple_") || name.startsWith("witchlight_")
                || Set.of("candied_apple","midnight_cocoa_mix","midnight_cocoa","hollow_orchard_cider","moonlit_mead",
                "hallow_reserve","tasting_table","bottle_display_shelf","harvest_lantern","tavern_bunting",
                "pumpkin_tap_facade","pumpkin_cup","witch_flask").contains(name);
    }
    /**
     * Only items registered under the hypersdrinks namespace are blocked.
     */
    public static boolean blocked(ItemStack stack) { return !enabled() && BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("hypersdrinks") && owns(HypersDrinks.name(stack)); }
    public static boolean servingBlocked(ItemStack stack) {
        String kind = DrinkPackaging.kind(stack);
        // Serving also checks the packaging kind, so a drink in a pumpkin cup or witch flask is
        // refused even when the drink itself is ordinary.
        return !enabled() && (owns(HypersDrinks.name(stack)) || kind.equals("pumpkin_cup") || kind.equals("witch_flask"));
    }
    public static void explain(Player player) { player.displayClientMessage(Component.literal("Harvest & Haunts is disabled in this world's server settings."), true); }
}
