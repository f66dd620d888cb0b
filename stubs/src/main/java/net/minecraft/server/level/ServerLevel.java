// Stand-in of net.minecraft.server.level.ServerLevel for this project: the server's world, ticked by the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Random block ticks per 16x16x16 section per tick, the game's default. */
    public int randomTickSpeed = 3;
    private int clearWeatherTime;
    private int weatherTime;
    private boolean raining;
    private boolean thundering;

    /** Stand-in constructor: an overworld that belongs to the server, which lists it (addLevel). */
    public ServerLevel(MinecraftServer server) {
        super(false, DimensionType.OVERWORLD);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    @Override
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    /**
     * One game tick: weather and time advance, due scheduled block ticks run, random ticks hit randomly ticking
     * blocks, every block entity's ticker runs, then every entity ticks.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickWeather();
        gameTime++;
        dayTime++;
        runScheduledTicks();
        tickRandomBlocks();
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved() || blockEntities.get(blockEntity.getBlockPos()) != blockEntity) continue;
            tickBlockEntity(blockEntity);
        }
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        BlockEntityTicker ticker = state.getTicker(this, blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) if (t.due() <= gameTime) due.add(t);
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    /** Each randomly ticking block gets a tick with chance randomTickSpeed / 4096, as a section would give it. */
    private void tickRandomBlocks() {
        if (randomTickSpeed <= 0) return;
        for (var entry : List.copyOf(blocks.entrySet())) {
            BlockState state = entry.getValue();
            if (state.isRandomlyTicking() && random.nextInt(4096) < randomTickSpeed && getBlockState(entry.getKey()) == state)
                state.randomTick(this, entry.getKey(), random);
        }
    }

    /** Clear weather for clearTime ticks, else rain (and thunder) that turns after weatherTime ticks, as /weather sets it. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.weatherTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** The rain and thunder levels move 0.01 a tick toward the weather's state. */
    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
        } else if (weatherTime > 0 && --weatherTime == 0) {
            raining = !raining;
            thundering = false;
        }
        rainLevel = raining ? Math.min(1, rainLevel + 0.01F) : Math.max(0, rainLevel - 0.01F);
        thunderLevel = thundering ? Math.min(1, thunderLevel + 0.01F) : Math.max(0, thunderLevel - 0.01F);
    }

    /** Stand-in of the level data that level.dat keeps for this level, under the game's keys: game and day time, weather. */
    public void saveLevelData(CompoundTag data) {
        data.putLong("Time", gameTime);
        data.putLong("DayTime", dayTime);
        data.putBoolean("raining", raining);
        data.putBoolean("thundering", thundering);
        data.putInt("rainTime", weatherTime);
        data.putInt("clearWeatherTime", clearWeatherTime);
    }

    /** Reads back saveLevelData; rain that was falling falls at full strength at once, as after loading a world. */
    public void loadLevelData(CompoundTag data) {
        gameTime = data.getLong("Time");
        dayTime = data.getLong("DayTime");
        raining = data.getBoolean("raining");
        thundering = data.getBoolean("thundering");
        weatherTime = data.getInt("rainTime");
        clearWeatherTime = data.getInt("clearWeatherTime");
        rainLevel = raining ? 1 : 0;
        thunderLevel = thundering ? 1 : 0;
    }

    /** Records the particles as one entry, as the server would send them to clients; returns the count. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double dx, double dy, double dz, double speed) {
        particles.add(new SpawnedParticle(particle, x, y, z, count, dx, dy, dz, speed));
        return count;
    }
}
