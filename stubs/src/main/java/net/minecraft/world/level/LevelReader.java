// Stand-in of net.minecraft.world.level.LevelReader for this project: read access to a world (blocks, light, biome).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    Holder<Biome> getBiome(BlockPos pos);

    boolean canSeeSky(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    int getRawBrightness(BlockPos pos, int amount);

    /**
     * The game ignores height and checks that the position's chunk is loaded; this stub counts any
     * in-height position as loaded.
     */
    default boolean hasChunkAt(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    @Override
    default int getMinBuildHeight() { return dimensionType().minY(); }

    @Override
    default int getHeight() { return dimensionType().height(); }
}
