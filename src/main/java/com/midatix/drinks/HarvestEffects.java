/*
 * Client-only handlers: a short sparkle trail after the player finishes using witchlight_soda, and
 * a gray tooltip line on stacks that DlcContent.servingBlocked flags. tick carries state across
 * ticks in three static fields: sipping marks an ongoing use, lastRemaining keeps the use ticks
 * left on the last tick of that use, and remaining counts down the trail. Having no player or
 * level, or turning off the DLC or the SEASONAL_EFFECTS option, clears the trail and the sipping
 * state.
 */
package com.midatix.drinks;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "hypersdrinks", value = Dist.CLIENT)
public final class HarvestEffects {
    private static int remaining;
    private static boolean sipping;
    private static int lastRemaining;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post ignored) {
        Minecraft m = Minecraft.getInstance();
        if (m.player == null || m.level == null) {
            remaining = 0;
            sipping = false;
            return;
        }
        if (!DlcContent.enabled() || !AlcoholHudConfig.SEASONAL_EFFECTS.get()) {
            remaining = 0;
            sipping = false;
            return;
        }
        boolean using = m.player.isUsingItem() && m.player.getUseItem().is(HypersDrinks.item("witchlight_soda"));
        if (using) {
            sipping = true;
            // Updated every using tick, so when use stops it holds how close the sip came to
            // finishing.
            lastRemaining = m.player.getUseItemRemainingTicks();
        } else if (sipping) {
            sipping = false;
            // A sip that ran (almost) to the end counts as finished and starts the sparkle trail
            if (lastRemaining <= 2) remaining = 12;
        }
        // Example: remaining 12 counts down to 0 over 12 ticks, spawning a particle at 9, 6, 3 and
        // 0, four in total.
        if (remaining > 0) {
            remaining--;
            if (remaining % 3 == 0) {
                // The point sits 0.65 blocks ahead of the eyes along the look direction; the
                // particle is placed 0.25 lower and drifts upward at 0.015.
                Vec3 v = m.player.getLookAngle().scale(0.65).add(m.player.getEyePosition());
                m.level.addParticle(ParticleTypes.END_ROD, v.x, v.y - 0.25, v.z, 0.0, 0.015, 0.0);
            }
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent e) {
        if (DlcContent.servingBlocked(e.getItemStack()))
            e.getToolTip().add(Component.literal("Harvest & Haunts disabled by server")
                    .withStyle(ChatFormatting.GRAY));
    }
}
