package com.midatix.drinks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The four water grades a bucket can carry: a plain water bucket is grade 0, and each purifier
 * stage raises it by one, to filtered (1), purified (2) and sterile (3).
 */
public final class WaterPurification {
    private WaterPurification() {}

    private static final String[] BUCKETS = {"filtered_water_bucket", "purified_water_bucket", "sterile_water_bucket"};
    private static final String[] NAMES = {"untreated", "filtered", "purified", "sterile"};

    public static boolean isWater(ItemStack stack) {
        return stack.is(Items.WATER_BUCKET) || grade(stack) > 0;
    }

    /** Plain water, piped or in a bucket, and anything that is not a graded bucket, is grade 0. */
    public static int grade(ItemStack stack) {
        for (int i = 0; i < BUCKETS.length; i++) if (stack.is(HypersDrinks.item(BUCKETS[i]))) return i + 1;
        return 0;
    }

    /** The bucket a purifier stage yields: stage 0 gives filtered water, 1 purified, 2 sterile. */
    public static ItemStack output(int stage) {
        return new ItemStack(HypersDrinks.item(BUCKETS[stage]));
    }

    public static String name(int grade) {
        return NAMES[Math.clamp(grade, 0, NAMES.length - 1)];
    }
}
