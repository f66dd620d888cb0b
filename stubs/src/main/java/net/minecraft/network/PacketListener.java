// Stand-in of net.minecraft.network.PacketListener for this project: the receiver side of packets.
package net.minecraft.network;

public interface PacketListener {}
