// Stand-in of net.minecraft.server.players.PlayerList for this project: the players in the server's levels.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** The players of every level of the server, in level order. */
    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) players.addAll(level.players());
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : getPlayers()) if (player.getScoreboardName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** Sends the message to every player, in chat or (overlay) on the action bar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : getPlayers()) player.displayClientMessage(message, overlay);
    }
}
