// Stand-in of net.minecraft.world.level.Level for this project: an in-memory world of blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final int MAX_BRIGHTNESS = 15;
    public static final int TICKS_PER_DAY = 24000;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private final DimensionType dimensionType;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;
    private Holder<Biome> biome = Holder.direct(Biome.temperate());

    /** Sounds played, in order (stand-in: kept so the host and tests can read them). */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Particles spawned, in order (stand-in: kept so the host and tests can read them). */
    public final List<SpawnedParticle> particles = new ArrayList<>();
    /** Level events and block events, in order (stand-in: kept so they can be read). */
    public final List<String> events = new ArrayList<>();

    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record SpawnedParticle(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    protected Level(boolean isClientSide, DimensionType dimensionType) {
        this.isClientSide = isClientSide;
        this.dimensionType = dimensionType;
    }

    @Override
    public boolean isClientSide() { return isClientSide; }

    @Override
    public DimensionType dimensionType() { return dimensionType; }

    public abstract RecipeManager getRecipeManager();

    @Override
    public MinecraftServer getServer() { return null; }

    public abstract List<? extends Player> players();

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Any unset position reads as plain air here, including positions outside the build
        // height, where the game gives void air.
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /**
     * Writes the state and runs the game's order of side effects: the old block's onRemove, the new block's onPlace,
     * the block entity (kept when the block stays the same, created otherwise), then neighbour notifications
     * (flag 1) and neighbour shape updates (unless flag 16).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        if (state.getLightEmission(this, key) > 0) lightSources.add(key); else lightSources.remove(key);
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, key, state, moving);
        if (old.hasBlockEntity() && !state.is(old.getBlock())) removeBlockEntity(key);
        // If onRemove has put another block here, the call still reports true and skips placing.
        // The game's setBlock reports false once the new block is no longer there.
        if (getBlockState(key) != state) return true;
        if (!isClientSide) state.onPlace(this, key, old, moving);
        if (getBlockState(key) == state && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) setBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(key, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(key, old.getBlock());
        // Only the new state's updateNeighbourShapes runs here. The game also calls
        // updateIndirectNeighbourShapes on the old and new states. With flag 1 on the server, it
        // also updates comparators next to a state with an analog output.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            getBlockState(key).updateNeighbourShapes(this, key, next, recursionLeft - 1);
        }
        return true;
    }

    /** Removes the block without drops, leaving its fluid. */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Records data 0 for every block. The game passes the state's block id and skips this
        // event for fire blocks.
        levelEvent(null, 2001, pos, 0);
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, entity, net.minecraft.world.item.ItemStack.EMPTY);
        }
        // Unlike the game, no block-destroy game event follows a successful removal.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Light emitters are tracked so that block light can be computed without scanning the world. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block above, glass included, counts as cover here. The game instead asks
        // whether sky light at the position is full.
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** Sky light is 15 under open sky (only opaque blocks shade); block light falls by one per block from each emitter. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            if (!dimensionType.hasSkyLight()) return 0;
            // Only the column straight above counts here, and there is no partial shading. The
            // game's light engine also dims sky light through see-through blocks and spreads it
            // sideways under cover.
            for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++)
                if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) return 0;
            return MAX_BRIGHTNESS;
        }
        int light = 0;
        // Distance is counted straight through solid blocks. The game's light engine carries block
        // light only through cells that let it pass, so walls stop it.
        for (BlockPos source : lightSources) {
            int emission = getBlockState(source).getLightEmission(this, source) - source.distManhattan(pos);
            if (emission > light) light = emission;
        }
        return light;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int amount) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - amount, getBrightness(LightLayer.BLOCK, pos));
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        if (!(getBlockState(pos).getBlock() instanceof EntityBlock)) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Called by BlockEntity.setChanged: the chunk is dirty; nothing else to do in memory. */
    public void blockEntityChanged(BlockPos pos) {
    }

    // ---- neighbour updates and redstone ----

    @Override
    public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    /**
     * Neighbours are told at once, recursively, in Direction.values() order (down, up, north,
     * south, west, east). The game queues these updates and sends them west, east, down, up,
     * north, south.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) neighborChanged(pos.relative(direction), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (isClientSide) return;
        getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    /** The signal the block at pos gives out in the given direction; a conductor also passes on strong power it receives. */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15) break;
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values())
            if (getSignal(pos.relative(direction), direction) > 0) return true;
        return false;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities))
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && predicate.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }

    // ---- time and weather ----

    @Override
    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    /** Sky darkening 0..11 from the time of day and the weather, as the game computes it. */
    public int getSkyDarken() {
        // Computed on each call from the stored thunder level. The game caches this once a tick
        // and scales thunder by the rain level first. A dimension with fixed time also uses that
        // time instead of dayTime.
        double fraction = (dayTime / (double) TICKS_PER_DAY) - 0.25;
        fraction -= Math.floor(fraction);
        double timeOfDay = (fraction * 2 + (0.5 - Math.cos(fraction * Math.PI) / 2)) / 3;
        double light = Math.clamp(0.5 + 2 * Math.cos(timeOfDay * Math.PI * 2), 0, 1);
        double rain = 1 - rainLevel * 5 / 16.0, thunder = 1 - thunderLevel * 5 / 16.0;
        return (int) ((1 - light * rain * thunder) * 11);
    }

    public boolean isDay() { return !dimensionType.hasFixedTime() && getSkyDarken() < 4; }

    public boolean isRaining() { return rainLevel > 0.2F; }

    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos) && getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    // ---- sounds, particles, events (recorded) ----

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new SpawnedParticle(particle, x, y, z, 1, dx, dy, dz, 0));
    }

    @Override
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
        events.add("level " + type + " " + pos.toShortString() + " " + data);
    }

    /** Tells clients the block changed; there are none in this process. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** A block tick due at a game time; ServerLevel.tick runs the due ones. */
    public record ScheduledTick(BlockPos pos, Block block, long due) {}

    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick tick = new ScheduledTick(pos.immutable(), block, gameTime + delay);
        for (ScheduledTick t : scheduledTicks) if (t.pos().equals(tick.pos()) && t.block() == block) return;
        scheduledTicks.add(tick);
    }

    // ---- capabilities (NeoForge) ----

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- saving (stand-in of the chunk storage) ----

    /**
     * Stand-in of the game's chunk storage, as one tag: the non-air blocks as "palette" (block states) and "blocks"
     * ({pos: [x, y, z], state: palette index, nbt: the block entity's saveWithId}), and the "entities" that save
     * (Entity.save: not players).
     */
    public CompoundTag saveChunks() {
        ListTag palette = new ListTag(), blockList = new ListTag(), entityList = new ListTag();
        Map<BlockState, Integer> ids = new HashMap<>();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            CompoundTag block = new CompoundTag();
            ListTag xyz = new ListTag();
            xyz.add(IntTag.valueOf(pos.getX())); xyz.add(IntTag.valueOf(pos.getY())); xyz.add(IntTag.valueOf(pos.getZ()));
            block.put("pos", xyz);
            block.putInt("state", ids.computeIfAbsent(entry.getValue(), state -> {
                palette.add(NbtUtils.writeBlockState(state));
                return palette.size() - 1;
            }));
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) block.put("nbt", blockEntity.saveWithId(registryAccess()));
            blockList.add(block);
        }
        for (Entity entity : entities) {
            CompoundTag tag = new CompoundTag();
            if (entity.save(tag)) entityList.add(tag);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("palette", palette);
        tag.put("blocks", blockList);
        tag.put("entities", entityList);
        return tag;
    }

    /** A block of a saved "blocks" list: its position, its state from the palette and its own tag. */
    public record SavedBlock(BlockPos pos, BlockState state, CompoundTag tag) {}

    /** The blocks of a tag as saveChunks writes it, and as structure files hold them: "palette" and "blocks", in order. */
    public static List<SavedBlock> readBlocks(CompoundTag tag) {
        HolderGetter<Block> lookup = BuiltInRegistries.BLOCK.asLookup();
        ListTag palette = tag.getList("palette", Tag.TAG_COMPOUND);
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        List<SavedBlock> out = new ArrayList<>();
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.getCompound(i);
            ListTag xyz = block.getList("pos", Tag.TAG_INT);
            out.add(new SavedBlock(new BlockPos(xyz.getInt(0), xyz.getInt(1), xyz.getInt(2)),
                    NbtUtils.readBlockState(lookup, palette.getCompound(block.getInt("state"))), block));
        }
        return out;
    }

    /** Reads back what saveChunks wrote, as chunks load: the blocks are set without updates, then their block entities and the entities join. */
    public void loadChunks(CompoundTag tag) {
        Map<BlockPos, CompoundTag> saved = new LinkedHashMap<>();
        for (SavedBlock block : readBlocks(tag)) {
            if (block.state().isAir()) continue;
            blocks.put(block.pos(), block.state());
            if (block.state().getLightEmission(this, block.pos()) > 0) lightSources.add(block.pos());
            if (block.tag().contains("nbt", Tag.TAG_COMPOUND)) saved.put(block.pos(), block.tag().getCompound("nbt"));
        }
        saved.forEach((pos, nbt) -> {
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), nbt, registryAccess());
            if (blockEntity != null) setBlockEntity(blockEntity);
        });
        ListTag entityList = tag.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) EntityType.create(entityList.getCompound(i), this).ifPresent(this::addFreshEntity);
    }

    @Override
    public void close() {
    }
}
