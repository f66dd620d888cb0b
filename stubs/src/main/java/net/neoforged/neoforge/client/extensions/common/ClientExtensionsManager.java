// Stand-in of net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager for this project: the client extensions registered per object.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.neoforge.fluids.FluidType;

public final class ClientExtensionsManager {
    static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPE_EXTENSIONS = new HashMap<>();

    private ClientExtensionsManager() {
    }

    static void register(FluidType type, IClientFluidTypeExtensions extensions) {
        if (FLUID_TYPE_EXTENSIONS.putIfAbsent(type, extensions) != null)
            throw new IllegalStateException("Duplicate client extensions for fluid type " + type);
    }
}
