/*
 * Tracks how long a drink has sat in storage and how much unchilled warmth it has absorbed, in the
 * stack's custom data tag under StorageTime, WarmExposure and Chilled, and turns that exposure
 * into quality loss, taint or staleness. initialize stamps the start time, update advances
 * exposure from the game clock, and resumeCold moves the stamp forward past a stretch that should
 * not count. sameBottle and merge let stacks that differ only in this bookkeeping combine. Every
 * write edits a copy of the tag and sets it back on the stack.
 */
package com.midatix.drinks;

import java.util.Arrays;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class DrinkStorage {
    /**
     * Hot chocolate is the one DrinkItem kept out of climate tracking.
     */
    public static boolean applies(ItemStack stack) { return stack.getItem() instanceof DrinkItem && !HypersDrinks.name(stack).equals("hot_chocolate"); }
    /**
     * A stack without custom data, or without the key, reads as false here and in tainted.
     */
    public static boolean stale(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("Stale"); }
    public static boolean tainted(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("Tainted"); }

    /** Marks the drink as tainted and drops its quality to zero. */
    public static void taint(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean("Tainted", true);
        tag.putInt("Quality", 0);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Shifts the storage timestamp forward by the time spent in cold storage, never past the current game time. */
    public static void resumeCold(ItemStack stack, long savedAt, Level level) {
        if (!applies(stack)) return;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains("StorageTime")) {
            // Example: StorageTime 1000, savedAt 5000 and now 8000 give paused 3000 and a new
            // stamp of 4000, so update counts only the time outside the pause. The min keeps the
            // stamp from landing in the future.
            long paused = Math.max(0, level.getGameTime() - savedAt);
            tag.putLong("StorageTime", Math.min(level.getGameTime(), tag.getLong("StorageTime") + paused));
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    public static void initialize(ItemStack stack, Level level) {
        // Batch identity is assigned even when climate control is off; only the storage stamp
        // depends on that setting.
        BatchQuality.identify(stack);
        if (!DrinksConfig.CLIMATE.get() || !applies(stack)) return;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // An existing stamp is kept, so initializing a stored drink again does not reset its
        // exposure.
        if (!tag.contains("StorageTime")) { tag.putLong("StorageTime", level.getGameTime()); tag.putInt("WarmExposure", 0); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag)); }
    }

    private static ItemStack withoutStorage(ItemStack stack) {
        ItemStack copy = stack.copy();
        CompoundTag tag = copy.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.remove("StorageTime"); tag.remove("WarmExposure"); tag.remove("Chilled");
        // Dropping the emptied component lets a stack that only had storage keys compare equal to
        // one with no custom data.
        if (tag.isEmpty()) copy.remove(DataComponents.CUSTOM_DATA); else copy.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return copy;
    }
    public static boolean sameBottle(ItemStack left, ItemStack right) { return ItemStack.isSameItemSameComponents(withoutStorage(left), withoutStorage(right)); }

    /** Conservative combination: the earliest storage time and the worst exposure remain represented. */
    public static void merge(ItemStack into, ItemStack other) {
        CompoundTag intoTag = into.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag otherTag = other.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // If only into lacks a stamp it takes other's; if only other lacks one, into's stays.
        if (otherTag.contains("StorageTime")) intoTag.putLong("StorageTime", intoTag.contains("StorageTime") ? Math.min(intoTag.getLong("StorageTime"), otherTag.getLong("StorageTime")) : otherTag.getLong("StorageTime"));
        intoTag.putInt("WarmExposure", Math.max(intoTag.getInt("WarmExposure"), otherTag.getInt("WarmExposure")));
        // Absent keys read as 0 or false, so Chilled survives only if both stacks were chilled.
        intoTag.putBoolean("Chilled", intoTag.getBoolean("Chilled") && otherTag.getBoolean("Chilled"));
        if (otherTag.getBoolean("Tainted")) intoTag.putBoolean("Tainted", true);
        into.set(DataComponents.CUSTOM_DATA, CustomData.of(intoTag));
    }

    public static void update(ItemStack stack, Level level, boolean cold) {
        BatchQuality.identify(stack);
        if (!DrinksConfig.CLIMATE.get() || !applies(stack)) return;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        long now = level.getGameTime();
        // Elapsed is capped at 3600000 ticks, and a stamp ahead of now gives 0. A stack without a
        // stamp skips the early return below and is stamped at the end.
        long elapsed = tag.contains("StorageTime") ? Math.clamp(now - tag.getLong("StorageTime"), 0, 3600000) : 0;
        // A second call in the same tick only records a change of chill state, so exposure is not
        // counted twice.
        if (elapsed == 0 && tag.contains("StorageTime")) {
            if (tag.getBoolean("Chilled") != cold) {
                tag.putBoolean("Chilled", cold); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
            return;
        }
        int warm = Math.clamp(tag.getInt("WarmExposure"), 0, 3600000);
        // Chilled here is the state during the elapsed interval, saved by the previous call.
        // Chilling removes exposure at twice the elapsed time; warm storage adds elapsed scaled by
        // the packaging's percent rate, so 600 ticks at 50 adds 300.
        if (tag.getBoolean("Chilled")) warm = (int) Math.max(0, warm - elapsed * 2);
        else warm = (int) Math.min(3600000L, warm + elapsed * DrinkPackaging.warmRatePercent(stack) / 100L);
        boolean spirit = HypersDrinks.name(stack).endsWith("_spirit") || ExpansionCatalog.BLEND_RECIPES.stream().anyMatch(b -> b.output().equals(HypersDrinks.name(stack)) && b.first().endsWith("_spirit"));
        int limit = DrinksConfig.WARM.get() * (spirit ? 3 : 1);
        if (warm >= limit) {
            // Fermented, distilled and blended drinks lose quality; every other drink is only
            // marked Stale, and its warm value is kept.
            if (HypersDrinks.name(stack).endsWith("_fermented") || HypersDrinks.name(stack).endsWith("_spirit") || Arrays.asList(ExpansionCatalog.BLENDS).contains(HypersDrinks.name(stack))) {
                int q = DrinkItem.quality(stack);
                // Example with limit 12000 and warm 30000: quality 2 drops two steps to 0 and warm
                // falls to 6000; quality 1 drops one step, leaving 18000, so the drink is also
                // tainted.
                if (q > 0) { int steps = Math.min(q, warm / limit); tag.putInt("Quality", q - steps); warm -= steps * limit; }
                if (warm >= limit) tag.putBoolean("Tainted", true);
            } else tag.putBoolean("Stale", true);
        }
        // Restamping at now makes the next call measure only the time since this one.
        tag.putLong("StorageTime", now); tag.putInt("WarmExposure", warm); tag.putBoolean("Chilled", cold);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
