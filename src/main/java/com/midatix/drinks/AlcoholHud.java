/*
 * Runs on the client only and draws a panel after the GUI renders, but only while the player has
 * the intoxication effect. The stage and meter fill are both taken from that effect: stage from
 * its amplifier, fill from its remaining duration in units of the configured decay step.
 */
package com.midatix.drinks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "hypersdrinks", value = Dist.CLIENT)
public final class AlcoholHud {
    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Draws nothing when there is no player, the HUD is hidden, a screen is open, or the meter
        // is turned off in the config.
        if (mc.player == null || mc.options.hideGui || mc.screen != null || !AlcoholHudConfig.SHOW_METER.get()) return;
        MobEffectInstance exposure = mc.player.getEffect(Intoxication.EFFECT);
        if (exposure == null) return;
        // Amplifier 0 gives stage 1; amplifiers of 3 and above all show as stage 4.
        int stage = Math.clamp(exposure.getAmplifier() + 1, 1, 4);
        int duration = Math.max(0, exposure.getDuration());
        // Ceiling division capped at 400. For example, duration 250 with a decay of 100 gives
        // (250+99)/100 = 3.
        int total = Math.clamp((duration + DrinksConfig.DRUNK_DECAY.get() - 1) / DrinksConfig.DRUNK_DECAY.get(), 0, 400);
        int x = 8;
        int y = 8;
        // The panel is at most 220 px wide and otherwise fills the scaled width, leaving 8 px at
        // each side.
        int width = Math.min(220, mc.getWindow().getGuiScaledWidth() - 16);
        int color = switch(stage) {case 1 -> 0xFFDAB66B; case 2 -> 0xFFE5A344; case 3 -> 0xFFE77550; default -> 0xFFE75B63;};
        GuiGraphics g = event.getGuiGraphics();
        g.fill(x, y, x + width, y + 42, 0xCC171B20);
        // Integer percent of the 400 cap; total 200 shows 50%.
        g.drawString(mc.font, "Alcohol: " + Intoxication.label(stage) + "  " + total * 100 / 400 + "%", x + 5, y + 5, color, false);
        g.drawString(mc.font, "Sober " + Intoxication.time(duration) + " | " + (DrinksConfig.DRUNK_MOVEMENT.get() ? "Balance -" + Intoxication.balancePercent(stage) + "%" : "Balance off"), x + 5, y + 17, 0xFFE6E3DC, false);
        g.fill(x + 5, y + 31, x + width - 5, y + 36, 0xFF464950);
        // With width 220 the inner bar is 210 px, so total 200 fills 105 px.
        g.fill(x + 5, y + 31, x + 5 + (width - 10) * total / 400, y + 36, color);
        // Tick marks sit at 10%, 30% and 60% of the bar's length.
        for (int marker : new int[] {40, 120, 240}) {
            int tick = x + 5 + (width - 10) * marker / 400; g.fill(tick, y + 30, tick + 1, y + 37, 0xFFE6E3DC);
        }
    }
}
