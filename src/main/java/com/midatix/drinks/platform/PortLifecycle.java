/*
 * Forwards Forge player ticks to the intoxication and progress handlers, wrapping the player once
 * per tick.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.DlcProgress;
import com.midatix.drinks.Intoxication;

import net.minecraftforge.event.TickEvent;

public final class PortLifecycle {
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase passes, so each handler runs once per tick.
        if (event.phase == TickEvent.Phase.END) {
            PortPlayerTickEvent.Post e = new PortPlayerTickEvent.Post(event.player);
            Intoxication.tick(e);
            DlcProgress.inventory(e);
        }
    }
}
