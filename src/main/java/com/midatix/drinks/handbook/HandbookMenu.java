package com.midatix.drinks.handbook;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

public final class HandbookMenu extends class_1703 {
   private final class_3913 data;

   public HandbookMenu(int syncId, class_1661 inventory) {
      this(syncId, inventory, 0);
   }

   public HandbookMenu(int syncId, class_1661 inventory, int page) {
      super(HandbookContent.MENU.get(), syncId);
      // Data slot 0 holds the current page index, which is the menu's only tracked value.
      this.data = new class_3919(1);
      this.data.method_17391(0, page);
      this.method_17360(this.data);
   }

   public int page() {
      return this.data.method_17390(0);
   }

   /**
    * Ids outside 0 to PAGES.size() minus 1 return false and leave the page unchanged. For example,
    * with 5 pages, id 5 is rejected.
    */
   public boolean method_7604(class_1657 player, int id) {
      if (id >= 0 && id < HandbookPages.PAGES.size()) {
         this.data.method_17391(0, id);
         return true;
      } else {
         return false;
      }
   }

   public boolean method_7597(class_1657 player) {
      return true;
   }

   public class_1799 method_7601(class_1657 player, int slot) {
      return class_1799.field_8037;
   }
}
