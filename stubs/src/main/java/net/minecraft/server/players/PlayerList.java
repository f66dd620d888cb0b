// Stand-in of net.minecraft.server.players.PlayerList for this project: the players in the server's levels and their saved data.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** The players of every level of the server, in level order. */
    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) players.addAll(level.players());
        return players;
    }

    /** Saves every player's data, each into playerdata/<uuid>.dat. */
    public void saveAll() {
        for (ServerPlayer player : getPlayers()) save(player);
    }

    protected void save(ServerPlayer player) {
        try {
            Files.createDirectories(server.getWorldPath(LevelResource.PLAYER_DATA_DIR));
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't save the data of " + player.getScoreboardName(), e);
        }
    }

    /** Loads the player's saved data into it when there is any, and returns that data. */
    public Optional<CompoundTag> load(ServerPlayer player) {
        if (!Files.exists(playerFile(player))) return Optional.empty();
        try {
            CompoundTag tag = NbtIo.readCompressed(playerFile(player), NbtAccounter.unlimitedHeap());
            player.load(tag);
            return Optional.of(tag);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read the data of " + player.getScoreboardName(), e);
        }
    }

    private Path playerFile(ServerPlayer player) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getStringUUID() + ".dat");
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
