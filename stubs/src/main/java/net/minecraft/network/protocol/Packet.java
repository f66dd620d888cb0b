// Stand-in of net.minecraft.network.protocol.Packet for this project: a message (no networking here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}
