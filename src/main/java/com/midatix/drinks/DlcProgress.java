/*
 * Once per second for each server player, while the seasonal content is enabled, scans the main
 * inventory and grants the harvest first_drink advancement when a seasonal item is found.
 */
package com.midatix.drinks;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "hypersdrinks")
public final class DlcProgress {
    @SubscribeEvent
    public static void inventory(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!DlcContent.enabled() || !(player instanceof ServerPlayer sp) || player.tickCount % 20 != 0) return;
        // A missing advancement or one already done ends the check before the inventory scan.
        AdvancementHolder holder = sp.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "harvest/first_drink"));
        if (holder == null || sp.getAdvancements().getOrStartProgress(holder).isDone()) return;
        // The main inventory list excludes the armour and offhand slots. The scan stops after the
        // first seasonal item it awards for.
        for (ItemStack stack : player.getInventory().items) if (HarvestCatalog.seasonal(stack)) { HarvestCatalog.award(player, "first_drink"); return; }
    }
}
