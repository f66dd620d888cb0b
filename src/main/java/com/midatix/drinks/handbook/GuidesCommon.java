package com.midatix.drinks.handbook;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;

public final class GuidesCommon {
   public static void openGuide(Player player, ResourceLocation entryId, PageAnchor anchor) {
      // Only a ServerPlayer opens the guide; for any other player type the call does nothing.
      // Unknown anchor paths open page 0.
      if (player instanceof ServerPlayer serverPlayer) {
         serverPlayer.openMenu(new SimpleMenuProvider((syncId, inventory, ignored) -> new HandbookMenu(syncId, inventory, HandbookPages.index(anchor.page().getPath())), Component.literal("Drinkmaker's Guide")));
      }
   }
}
