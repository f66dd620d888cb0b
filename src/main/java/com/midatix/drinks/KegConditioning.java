/*
 * Stores keg conditioning in each stack's BatchQuality data: a per-drink finish method, plus a
 * priming flag and work counter on the keg itself. eligible vets a batch before finish stamps it,
 * and the stored finish string then drives label and premium.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Tracks how a keg's batch was conditioned and the priming state of the keg itself.
 */
public final class KegConditioning {
    public static final int NATURAL_TICKS = 12000;
    public static final int FORCED_TICKS = 1_200;
    private KegConditioning() {}

    /**
     * True only for a non-empty list where every stack is a draft drink with no finish yet, so an
     * empty keg cannot be conditioned.
     */
    public static boolean eligible(List<ItemStack> drinks) {
        return !drinks.isEmpty() && drinks.stream().allMatch(drink ->
            DraftKegs.drink(drink) && !BatchQuality.data(drink).contains("KegFinish"));
    }

    public static void finish(List<ItemStack> drinks, String method) {
        for (ItemStack drink : drinks) {
            CompoundTag data = BatchQuality.data(drink);
            // Existing finishes are kept, so a second call with another method leaves each drink's
            // first method in place.
            if (!data.contains("KegFinish")) {
                data.putString("KegFinish", method);
                BatchQuality.write(drink, data);
            }
        }
    }

    public static boolean primed(ItemStack keg) { return BatchQuality.data(keg).getBoolean("KegPrimed"); }
    /**
     * A missing tag reads as 0, and clamping keeps even bad stored values within 0 to
     * NATURAL_TICKS.
     */
    public static int work(ItemStack keg) { return Math.clamp(BatchQuality.data(keg).getInt("KegWork"), 0, NATURAL_TICKS); }

    public static void write(ItemStack keg, boolean primed, int work) {
        CompoundTag data = BatchQuality.data(keg);
        // Unpriming removes both keys rather than storing false and zero, so an unprimed keg keeps
        // no leftover work.
        if (primed) {
            data.putBoolean("KegPrimed", true);
            data.putInt("KegWork", Math.clamp(work, 0, NATURAL_TICKS));
        } else {
            data.remove("KegPrimed");
            data.remove("KegWork");
        }
        BatchQuality.write(keg, data);
    }

    public static String label(ItemStack drink) {
        return switch (BatchQuality.data(drink).getString("KegFinish")) {
            case "natural" -> "Naturally conditioned: fine sparkle";
            case "forced" -> "Force carbonated: lively sparkle";
            default -> "Unconditioned";
        };
    }

    /**
     * natural earns 2, forced 1, and an absent or unrecognised finish 0, the same tiers label
     * describes.
     */
    public static int premium(ItemStack drink) {
        return switch (BatchQuality.data(drink).getString("KegFinish")) {
            case "natural" -> 2;
            case "forced" -> 1;
            default -> 0;
        };
    }
}
