// Stand-in of net.minecraft.world.level.dimension.DimensionType for this project: the fixed traits of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
                            boolean natural, int minY, int height) {
    /** The overworld's traits: day cycle, sky light, build height -64..319. */
    public static final DimensionType OVERWORLD = new DimensionType(false, true, false, false, true, -64, 384);
}
