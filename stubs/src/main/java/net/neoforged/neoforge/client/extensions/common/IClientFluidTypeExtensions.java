// Stand-in of net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions for this project: a fluid type's client textures.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;

public interface IClientFluidTypeExtensions {
    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }
}
