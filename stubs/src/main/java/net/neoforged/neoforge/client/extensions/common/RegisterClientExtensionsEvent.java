// Stand-in of net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent for this project: mod-bus event where
// client extensions are attached to fluid types (found again with IClientFluidTypeExtensions.of).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.Holder;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public RegisterClientExtensionsEvent() {
    }

    @SafeVarargs
    public final void registerFluidType(IClientFluidTypeExtensions extensions, Holder<FluidType>... fluidTypes) {
        for (Holder<FluidType> type : fluidTypes) ClientExtensionsManager.register(type.value(), extensions);
    }
}
