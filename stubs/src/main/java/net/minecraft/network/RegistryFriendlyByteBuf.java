// Stand-in of net.minecraft.network.RegistryFriendlyByteBuf for this project: the byte buffer of registry-aware stream codecs.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** Stand-in constructor: an empty buffer (the real one wraps a netty ByteBuf). */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) { }
}
