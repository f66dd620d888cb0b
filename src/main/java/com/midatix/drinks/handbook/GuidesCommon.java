package com.midatix.drinks.handbook;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public final class GuidesCommon {
   public static void openGuide(class_1657 player, class_2960 entryId, PageAnchor anchor) {
      // Only a class_3222 opens the guide; for any other player type the call does nothing.
      // Unknown anchor paths open page 0.
      if (player instanceof class_3222 serverPlayer) {
         serverPlayer.method_17355(new class_747((syncId, inventory, ignored) -> new HandbookMenu(syncId, inventory, HandbookPages.index(anchor.page().method_12832())), class_2561.method_43470("Drinkmaker's Guide")));
      }
   }
}
