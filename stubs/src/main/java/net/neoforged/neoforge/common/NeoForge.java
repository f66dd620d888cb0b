// Stand-in of net.neoforged.neoforge.common.NeoForge for this project: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /**
     * Unlike NeoForge's bus, which is built with startShutdown and started later, this one handles
     * posted events from the start.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(eventType -> {
                if (IModBusEvent.class.isAssignableFrom(eventType))
                    throw new IllegalArgumentException(eventType.getSimpleName() + " is a mod-bus event and can't be used on the game bus");
            })
            .build();

    private NeoForge() {
    }
}
