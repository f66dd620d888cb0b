/*
 * A container menu with no item slots whose only state is the current page index, kept in a
 * one-entry data slot that the server syncs to the client. Page changes arrive as menu button
 * clicks, with the button id used directly as the page index.
 */
package com.midatix.drinks.handbook;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class HandbookMenu extends AbstractContainerMenu {
   private final ContainerData data;

   public HandbookMenu(int syncId, Inventory inventory) {
      // Used by the menu type factory; page 0 holds until the synced data slot delivers the
      // server's page.
      this(syncId, inventory, 0);
   }

   public HandbookMenu(int syncId, Inventory inventory, int page) {
      super(HandbookContent.MENU.get(), syncId);
      this.data = new SimpleContainerData(1);
      this.data.set(0, page);
      this.addDataSlots(this.data);
   }

   public int page() {
      return this.data.get(0);
   }

   public boolean clickMenuButton(Player player, int id) {
      // With three pages, ids 0 to 2 switch pages and 3 or a negative id is rejected without
      // changing state.
      if (id >= 0 && id < HandbookPages.PAGES.size()) {
         this.data.set(0, id);
         return true;
      } else {
         return false;
      }
   }

   public boolean stillValid(Player player) {
      return true;
   }

   public ItemStack quickMoveStack(Player player, int slot) {
      return ItemStack.EMPTY;
   }
}
