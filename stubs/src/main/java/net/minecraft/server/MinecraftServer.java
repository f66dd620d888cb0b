// Stand-in of net.minecraft.server.MinecraftServer for this project: the integrated server of the host: its levels,
// players, commands, advancements, recipes and registries, ticked by the host; its world is saved to and loaded from files.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements CommandSource {
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ServerAdvancementManager advancements;
    private RecipeManager recipeManager;
    private int tickCount;
    /** Stand-in: the permission level of every player (the host's single player is an operator, as with cheats on). */
    public int playerPermissionLevel = 4;
    /** Stand-in: messages sent to the server itself (command feedback of server-run commands). */
    public final List<Component> messages = new ArrayList<>();

    /** Stand-in: the folder the world is kept in (level.dat, the chunks file, playerdata/). */
    private final Path worldDir;

    /** Stand-in constructor: a server whose world is kept in worldDir; its overworld is loaded from there when it was saved before. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        loadLevel();
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    /** Stand-in: the level's blocks, block entities and entities (the game keeps them in region files). */
    private Path chunksFile() { return worldDir.resolve("chunks.dat"); }

    /** Makes the overworld; when the world was saved before, its level data and chunks are read back. */
    protected void loadLevel() {
        ServerLevel level = overworld();
        try {
            Path levelData = getWorldPath(LevelResource.LEVEL_DATA_FILE);
            if (Files.exists(levelData))
                level.loadLevelData(NbtIo.readCompressed(levelData, NbtAccounter.unlimitedHeap()).getCompound("Data"));
            if (Files.exists(chunksFile())) level.loadChunks(NbtIo.readCompressed(chunksFile(), NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read the world in " + worldDir, e);
        }
    }

    /** Saves the players' data, the level data into level.dat ({Data: {...}}) and the overworld's chunks, as NBT files. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean forced) {
        getPlayerList().saveAll();
        try {
            Files.createDirectories(worldDir);
            CompoundTag data = new CompoundTag();
            overworld().saveLevelData(data);
            CompoundTag root = new CompoundTag();
            root.put("Data", data);
            NbtIo.writeCompressed(root, getWorldPath(LevelResource.LEVEL_DATA_FILE));
            NbtIo.writeCompressed(overworld().saveChunks(), chunksFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Can't save the world in " + worldDir, e);
        }
        return true;
    }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public Commands getCommands() { return commands; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess);
        return recipeManager;
    }

    /** Stand-in: adds a level to the server (the overworld is the first one). */
    public void addLevel(ServerLevel level) {
        if (!levels.contains(level)) levels.add(level);
    }

    public ServerLevel overworld() {
        if (levels.isEmpty()) addLevel(new ServerLevel(this));
        return levels.getFirst();
    }

    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableList(levels); }

    /** One server tick: queued tasks run, then every level ticks. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        tickCount++;
        for (ServerLevel level : List.copyOf(levels)) level.tick(hasTimeLeft);
    }

    /** Queues the task for the start of the next tick, as a call from another thread would be. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.ZERO, level, 4, "Server", Component.literal("Server"), this, null);
    }

    public int getProfilePermissions(Player player) { return playerPermissionLevel; }

    @Override public void sendSystemMessage(Component message) { messages.add(message); }

    @Override public boolean acceptsSuccess() { return true; }

    @Override public boolean acceptsFailure() { return true; }

    @Override public boolean shouldInformAdmins() { return false; }
}
