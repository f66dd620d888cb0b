// Stand-in of net.minecraft.world.level.storage.LevelResource for this project: a file or folder of a saved world,
// relative to the world's folder (MinecraftServer.getWorldPath).
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");

    private final String id;

    private LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
