/*
 * Static helpers for the seasonal harvest content: name tests for drinks and blends, and a check
 * that both blend inputs are in good condition. award grants a harvest advancement, but only when
 * the DLC is enabled and only to a server-side player.
 */
package com.midatix.drinks;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class HarvestCatalog {
  public static boolean lantern(String base) { return base.equals("lantern_ale"); }
  /**
   * A null blend, meaning no recipe matched, counts as false.
   */
  public static boolean reserve(ExpansionCatalog.Blend blend) { return blend != null && blend.output().equals("hallow_reserve"); }

  public static boolean matureInputs(ItemStack first, ItemStack second) {
    // The blend lookup comes first, so quality, taint and staleness are checked only for inputs
    // that make hallow_reserve; both need quality of at least 1.
    return reserve(ExpansionCatalog.blend(first, second)) && DrinkItem.quality(first) >= 1 && DrinkItem.quality(second) >= 1
        && !DrinkStorage.tainted(first) && !DrinkStorage.tainted(second) && !DrinkStorage.stale(first) && !DrinkStorage.stale(second);
  }

  public static boolean seasonal(ItemStack stack) {
    String name = HypersDrinks.name(stack);
    // Exactly seven exact names count as seasonal; any other name gives false.
    return name.equals("candy_apple_soda") || name.equals("witchlight_soda") || name.equals("midnight_cocoa")
        || name.equals("lantern_ale_fermented") || name.equals("hollow_orchard_cider") || name.equals("moonlit_mead")
        || name.equals("hallow_reserve");
  }

  public static void award(Player player, String name) {
    // Client-side players and a disabled DLC both return without doing anything.
    if (!DlcContent.enabled() || !(player instanceof ServerPlayer server)) return;
    AdvancementHolder advancement = server.server.getAdvancements()
        .get(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "harvest/" + name));
    // An advancement id with no match under harvest/ is skipped without an error; the award needs
    // a criterion named done.
    if (advancement != null) server.getAdvancements().award(advancement, "done");
  }
}
