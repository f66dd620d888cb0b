/*
 * Block entity for a tap that pours keg servings into empty mugs: slot 0 queues up to 16 empty
 * mugs and slot 1 holds one poured drink. pour refreshes the connection through DraftKegs.connect.
 * It then moves one serving from the single connected keg when a mug is queued and the output is
 * empty. The ticker calls it every 20 game ticks, and interact and the menu buttons call it on
 * demand. automation gives item transport insert access to the mug slot only and extract access to
 * the output slot only.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Tap that pours servings from the keg connected through its line. */
public class DraftTapEntity extends BlockEntity implements MenuProvider {
    /**
     * Stored result of the last line walk; status and the menu read it, so it is only as current
     * as the last refresh.
     */
    public DraftKegs.Connection connection = new DraftKegs.Connection(null, 0);

    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }

        @Override
        public int getSlotLimit(int slot) { return slot == 0 ? 16 : 1; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // insertItem can never fill slot 1; pour fills it with setStackInSlot, which does not
            // consult this check.
            return slot == 0 && stack.is(HypersDrinks.item("empty_mug"));
        }
    };

    public final IItemHandler automation = new IItemHandler() {
        @Override public int getSlots() { return 2; }
        // Returns a copy, so outside callers cannot change the stored stack through it.
        @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot).copy(); }
        @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return inventory.isItemValid(slot, stack); }
        // Inserting into slot 1 hands the stack back untouched, and extracting from slot 0 yields
        // nothing. Queued mugs leave only through the menu's retrieve button.
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return slot == 0 ? inventory.insertItem(slot, stack, simulate) : stack;
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return slot == 1 ? inventory.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }
    };

    public DraftTapEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) HypersDrinks.TAP_ENTITY.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.hypersdrinks.draft_tap");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The connection is refreshed first so that the menu's first synced values show the
        // current line.
        refresh();
        return new DraftMenu(id, inventory, this);
    }

    public void refresh() {
        if (level != null) {
            connection = DraftKegs.connect(level, worldPosition);
        }
    }

    /**
     * Checks run in priority order: a waiting output (4) beats multiple kegs (5), an oversized
     * line (6), no keg (0), an empty keg (1) and no mugs (2). Example: a full output with an empty
     * keg reports 4.
     */
    public int status() {
        if (!inventory.getStackInSlot(1).isEmpty()) return 4;
        if (connection.status() == 2) return 5;
        if (connection.status() == 3) return 6;
        if (connection.keg() == null) return 0;
        if (connection.keg().servings.isEmpty()) return 1;
        if (inventory.getStackInSlot(0).isEmpty()) return 2;
        return 3;
    }

    /**
     * Status 0 and any unlisted value both use the default message.
     */
    public static String statusMessage(int status) {
        return switch (status) {
            case 1 -> "Connected keg is empty";
            case 2 -> "Add empty mugs to pour";
            case 3 -> "Ready to pour";
            case 4 -> "Poured drink ready to collect";
            case 5 -> "Multiple kegs: separate the lines";
            case 6 -> "Line too large (maximum 64)";
            default -> "No connected keg";
        };
    }

    /** Pours one serving into a queued mug when the output slot is free. */
    public boolean pour() {
        // The line is walked again on every call, including every 20 ticks from the ticker, so a
        // keg added or removed is seen before pouring. These guards match status 3.
        refresh();
        if (connection.keg() == null || connection.keg().servings.isEmpty()
                || inventory.getStackInSlot(0).isEmpty() || !inventory.getStackInSlot(1).isEmpty()) {
            return false;
        }
        ItemStack poured = connection.keg().take();
        // Exactly one queued mug is used for each serving taken from the keg.
        inventory.extractItem(0, 1, false);
        inventory.setStackInSlot(1, poured);
        return true;
    }

    /** Queue players' empty mugs, pour, and immediately return the filled container. */
    public void interact(Player player, ItemStack held) {
        if (held.is(HypersDrinks.item("empty_mug"))) {
            // One mug is offered per use. A non-empty remainder means slot 0 already holds 16
            // mugs, and then nothing is taken from the player.
            ItemStack remainder = inventory.insertItem(0, held.copyWithCount(1), false);
            boolean queued = remainder.isEmpty();
            if (queued) {
                // Players who can build instantly keep their mug.
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                pour();
            }
            // Captured before collect empties the output, so the message can report whether a
            // drink was handed over.
            boolean ready = !inventory.getStackInSlot(1).isEmpty();
            // Runs even when queueing failed, so any drink already waiting, such as one poured by
            // the ticker, is handed over too.
            collect(player);
            // The connection is refreshed so that the count of servings left reflects the serving
            // just taken.
            refresh();
            String message = !queued
                    ? "Mug storage is full. Retrieve queued mugs in the tap screen."
                    : ready
                    ? "Draft serving collected. " + (connection.keg() == null ? 0 : connection.keg().servings.size())
                            + " left in keg."
                    : "Mug queued: " + statusMessage(status()) + ".";
            player.displayClientMessage(Component.literal(message), true);
        } else {
            player.displayClientMessage(Component.literal(
                    "Use an empty mug, or open the tap to inspect its keg connection."), true);
        }
    }

    public void collect(Player player) {
        // Takes at most one item from the output slot; DraftKegs.give drops it if the inventory
        // add fails.
        DraftKegs.give(player, inventory.extractItem(1, 1, false));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DraftTapEntity tap) {
        // Runs once every 20 game ticks; pour does nothing unless its conditions hold.
        if (level.getGameTime() % 20 == 0) {
            tap.pour();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // Only the slots are saved; the connection is rebuilt by refresh.
        tag.put("Inventory", inventory.serializeNBT(provider));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        inventory.deserializeNBT(provider, tag.getCompound("Inventory"));
        // The connection reads as none until the next refresh, so status reports 0 or 4 until
        // then.
        connection = new DraftKegs.Connection(null, 0);
    }
}
