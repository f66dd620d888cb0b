// Stand-in of net.minecraft.world.phys.shapes.Shapes for this project: builds and combines box-list shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Inverted bounds give the empty shape here, where the game's Shapes.box throws
        // IllegalArgumentException; equal bounds are empty in both.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return create(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /**
     * Boxes are only concatenated, never merged, so toAabbs of the result can list overlapping
     * boxes, unlike the game's or.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        all.addAll(second.toAabbs());
        return new VoxelShape(all);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape result = first;
        for (VoxelShape s : others) result = or(result, s);
        return result;
    }

    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        boolean[] found = {false};
        forEachCell(first, second, (cell, a, b) -> { if (op.apply(a, b)) { found[0] = true; return false; } return true; });
        return found[0];
    }

    private interface CellVisitor { boolean visit(AABB cell, boolean inFirst, boolean inSecond); }

    private static void forEachCell(VoxelShape first, VoxelShape second, CellVisitor visitor) {
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape s : List.of(first, second))
            for (AABB b : s.toAabbs()) {
                xs.add(b.minX); xs.add(b.maxX); ys.add(b.minY); ys.add(b.maxY); zs.add(b.minZ); zs.add(b.maxZ);
            }
        Double[] ax = xs.toArray(new Double[0]), ay = ys.toArray(new Double[0]), az = zs.toArray(new Double[0]);
        for (int i = 0; i + 1 < ax.length; i++)
            for (int j = 0; j + 1 < ay.length; j++)
                for (int k = 0; k + 1 < az.length; k++) {
                    double cx = (ax[i] + ax[i + 1]) / 2, cy = (ay[j] + ay[j + 1]) / 2, cz = (az[k] + az[k + 1]) / 2;
                    AABB cell = new AABB(ax[i], ay[j], az[k], ax[i + 1], ay[j + 1], az[k + 1]);
                    if (!visitor.visit(cell, covers(first, cx, cy, cz), covers(second, cx, cy, cz))) return;
                }
    }

    private static boolean covers(VoxelShape shape, double x, double y, double z) {
        for (AABB b : shape.toAabbs()) if (b.contains(x, y, z)) return true;
        return false;
    }
}
