/*
 * Stores up to eight single-count drink servings as a list of saved item tags in a keg stack's
 * "DraftServings" entry, and finds the one keg block reachable from a tap through line blocks.
 * drink and accepts decide what may be added. Once the list is non-empty, a candidate must also
 * match the first serving's item and its non-empty batch id. read and write convert between that
 * tag list and item lists, and pack wraps write around a new keg stack. connect walks tap lines
 * and sealed fluid ports breadth-first and reports how many kegs it touched.
 */
package com.midatix.drinks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Draft storage shared by the keg and its tap line. */
public final class DraftKegs {
    /**
     * read, write and accepts each cap the serving list at this count; the screen shows it as the
     * denominator of the servings line.
     */
    public static final int CAPACITY = 8;

    private DraftKegs() {
    }

    /**
     * Every check must pass: the stack must be a DrinkItem, must not be named hot_chocolate, and
     * DrinkStorage must report it as neither tainted nor stale.
     */
    public static boolean drink(ItemStack stack) {
        return stack.getItem() instanceof DrinkItem
                && !HypersDrinks.name(stack).equals("hot_chocolate")
                && !DrinkStorage.tainted(stack)
                && !DrinkStorage.stale(stack);
    }

    /**
     * Any stack other than a draft keg yields an empty list. Entries that do not parse to a
     * DrinkItem are skipped, and each kept serving is copied at count one.
     */
    public static List<ItemStack> read(ItemStack keg, HolderLookup.Provider provider) {
        List<ItemStack> result = new ArrayList<>();
        if (!keg.is(HypersDrinks.item("draft_keg"))) {
            return result;
        }

        ListTag servings = BatchQuality.data(keg).getList("DraftServings", Tag.TAG_COMPOUND);
        // The loop also stops once eight servings are collected, so a tag with extra entries
        // yields only the first eight valid ones.
        for (int i = 0; i < servings.size() && result.size() < CAPACITY; i++) {
            ItemStack restored = ItemStack.parseOptional(provider, servings.getCompound(i));
            if (restored.getItem() instanceof DrinkItem) {
                result.add(restored.copyWithCount(1));
            }
        }
        return result;
    }

    /**
     * Goes through write, so the same capacity and empty-stack rules apply to the new keg.
     */
    public static ItemStack pack(List<ItemStack> servings, HolderLookup.Provider provider) {
        ItemStack keg = new ItemStack(HypersDrinks.item("draft_keg"));
        write(keg, servings, provider);
        return keg;
    }

    /**
     * Empty stacks are skipped and the rest are saved at count one until eight entries exist.
     * Example: ten servings with index 2 empty store indexes 0, 1 and 3 to 8, and index 9 is
     * dropped. An empty result removes the key instead of storing an empty list.
     */
    public static void write(ItemStack keg, List<ItemStack> servings, HolderLookup.Provider provider) {
        CompoundTag data = BatchQuality.data(keg);
        ListTag tags = new ListTag();
        for (ItemStack serving : servings) {
            if (tags.size() == CAPACITY) {
                break;
            }
            if (!serving.isEmpty()) {
                tags.add(serving.copyWithCount(1).save(provider));
            }
        }
        if (tags.isEmpty()) {
            data.remove("DraftServings");
        } else {
            data.put("DraftServings", tags);
        }
        BatchQuality.write(keg, data);
    }

    /**
     * Example: contents whose first serving carries BatchId "b1" accept a candidate of the same
     * item with "b1", but reject "b2" or a different item. A first serving with an empty BatchId
     * makes every later candidate fail.
     */
    public static boolean accepts(List<ItemStack> contents, ItemStack candidate) {
        if (contents.size() >= CAPACITY || !drink(candidate)) {
            return false;
        }
        if (contents.isEmpty()) {
            // An empty keg accepts any valid drink.
            return true;
        }

        ItemStack existing = contents.getFirst();
        String existingBatch = BatchQuality.data(existing).getString("BatchId");
        return existing.is(candidate.getItem())
                && !existingBatch.isEmpty()
                && existingBatch.equals(BatchQuality.data(candidate).getString("BatchId"));
    }

    /**
     * keg is non-null only when status is 1; the status codes are those listed on connect.
     */
    public record Connection(DraftKegEntity keg, int status) {
    }

    /** Finds one connected keg: 0 none, 1 connected, 2 multiple, 3 too many blocks. */
    public static Connection connect(Level level, BlockPos start) {
        // lines holds the start plus every line block reached. The limit of 65 therefore allows 64
        // line blocks besides the start, and the 65th extra block returns status 3 at once.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> lines = new HashSet<>();
        Set<BlockPos> kegs = new HashSet<>();
        queue.add(start);
        lines.add(start);
        DraftKegEntity found = null;

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                // Positions in unloaded chunks are skipped rather than loaded, so a line running
                // into one is treated as ending there.
                if (!level.hasChunkAt(next)) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                if (state.is(HypersDrinks.TAP_LINE.get()) || state.is(HypersDrinks.SEALED_FLUID_PORT.get())) {
                    if (lines.add(next)) {
                        if (lines.size() > 65) {
                            return new Connection(null, 3);
                        }
                        queue.addLast(next);
                    }
                } else if (state.is(HypersDrinks.DRAFT_KEG.get()) && kegs.add(next)
                        && level.getBlockEntity(next) instanceof DraftKegEntity keg) {
                    // Because kegs dedupes positions, a keg touching several line blocks is
                    // counted once. Only a second distinct keg entity reaches this branch.
                    if (found != null) {
                        // More than one keg on the line is rejected.
                        return new Connection(null, 2);
                    }
                    found = keg;
                }
            }
        }

        return new Connection(found, found == null ? 0 : 1);
    }

    /**
     * Empty stacks are ignored. When the inventory add reports failure, the stack, as the add left
     * it, is dropped at the player.
     */
    public static void give(Player player, ItemStack stack) {
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
