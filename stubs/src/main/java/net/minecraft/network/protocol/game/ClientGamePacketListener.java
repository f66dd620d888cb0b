// Stand-in of net.minecraft.network.protocol.game.ClientGamePacketListener for this project: the client's receiver.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {}
