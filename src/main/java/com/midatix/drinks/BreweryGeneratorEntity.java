/*
 * Block entity for a generator that burns items from slot 0, fills an internal energy buffer by
 * RATE per tick and pushes up to TRANSFER per tick to neighbouring energy receivers. Each tick
 * first pushes stored energy out, then generates if there is room, starting a new fuel item only
 * when the current burn has run out. A fuel's crafting remainder lands in slot 1, and new fuel is
 * not started until that slot is empty. The items handler serves the menu, while automation and
 * energy are the views other blocks use.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BreweryGeneratorEntity extends BlockEntity implements MenuProvider {
    public static final int CAPACITY = 250_000;
    public static final int RATE = 80;
    public static final int TRANSFER = 1_000;

    /**
     * Buffered energy, kept between 0 and CAPACITY by the generation guard, the extraction limits
     * and the clamp on load.
     */
    private int stored;
    /**
     * Ticks left on the current fuel item; once it reaches 0, the next tick tries startFuel.
     */
    public int burnTicks;
    public boolean generating;

    /**
     * Slot 0 holds fuel and slot 1 receives fuel remainders. isItemValid rejects anything in slot
     * 1 and non-fuel in slot 0.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && fuelTicks(stack) > 0;
        }
    };

    public final IItemHandler automation = new IItemHandler() {
        @Override public int getSlots() {
            return 2;
        }

        @Override public ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(slot);
        }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return items.insertItem(slot, stack, simulate);
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Slot 0 cannot be emptied from outside, so automation can feed fuel but can only take
            // remainders out.
            return slot == 1 ? items.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }

        @Override public int getSlotLimit(int slot) {
            return items.getSlotLimit(slot);
        }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return items.isItemValid(slot, stack);
        }
    };

    public final IEnergyStorage energy = new IEnergyStorage() {
        @Override public int receiveEnergy(int amount, boolean simulate) {
            return 0;
        }

        @Override public int extractEnergy(int amount, boolean simulate) {
            // Grants the smallest of stored, TRANSFER and the request, with negative requests
            // treated as 0; e.g. stored 600 and a request of 5,000 gives 600.
            int moved = Math.min(stored, Math.min(TRANSFER, Math.max(0, amount)));
            if (!simulate && moved > 0) {
                stored -= moved;
                setChanged();
            }
            return moved;
        }

        @Override public int getEnergyStored() {
            return stored;
        }

        @Override public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override public boolean canExtract() {
            return true;
        }

        @Override public boolean canReceive() {
            return false;
        }
    };

    public BreweryGeneratorEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.GENERATOR_ENTITY.get(), pos, state);
    }

    public static int fuelTicks(ItemStack stack) {
        // Returns burn length in ticks, where 0 marks an item as not fuel. Items other than the
        // two by-products fall back to their smelting burn time, clamped to at most 1,200,000.
        if (stack.isEmpty()) return 0;
        if (stack.is(HypersDrinks.item("spent_grain"))) return 1_600;
        if (stack.is(HypersDrinks.item("fruit_pomace"))) return 800;
        return Math.clamp(stack.getBurnTime(RecipeType.SMELTING), 0, 1_200_000);
    }

    public int status() {
        // Checks in priority order: 2 when the buffer has no room for another RATE; 1 while
        // burning; 3 when slot 1 is occupied, which blocks startFuel; 1 again when valid fuel
        // waits; otherwise 0.
        return stored > CAPACITY - RATE ? 2
                : burnTicks > 0 ? 1
                : !items.getStackInSlot(1).isEmpty() ? 3
                : fuelTicks(items.getStackInSlot(0)) > 0 ? 1 : 0;
    }

    private boolean startFuel() {
        // setStackInSlot below would overwrite whatever is in slot 1, so a new item is only
        // started while that slot is empty.
        if (!items.getStackInSlot(1).isEmpty()) return false;
        ItemStack fuel = items.getStackInSlot(0);
        int duration = fuelTicks(fuel);
        if (duration == 0) return false;

        // The remainder is taken from a one-item copy before extraction, so it matches the item
        // actually consumed.
        ItemStack remainder = fuel.copyWithCount(1).getCraftingRemainingItem();
        items.extractItem(0, 1, false);
        if (!remainder.isEmpty()) items.setStackInSlot(1, remainder);
        burnTicks = duration;
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BreweryGeneratorEntity generator) {
        generator.pushEnergy();
        generator.generating = false;
        // The guard keeps stored at or below CAPACITY after the add: 249,920 may still generate to
        // reach 250,000, but 249,921 may not. startFuel sets burnTicks and this tick already
        // decrements it, so spent grain runs 1,600 ticks and yields 128,000 FE.
        if (generator.stored <= CAPACITY - RATE && (generator.burnTicks > 0 || generator.startFuel())) {
            generator.stored += RATE;
            generator.burnTicks--;
            generator.generating = true;
            generator.setChanged();
        }

        // The block state is rewritten only when the lit flag actually changes, avoiding a block
        // update every tick.
        if (state.getValue(BreweryGeneratorBlock.LIT) != generator.generating) {
            level.setBlock(pos, state.setValue(BreweryGeneratorBlock.LIT, generator.generating), Block.UPDATE_ALL);
        }
    }

    private void pushEnergy() {
        if (stored <= 0) return;
        // budget caps the total sent this tick across all six sides, not per side.
        int budget = Math.min(stored, TRANSFER);
        Direction[] sides = Direction.values();
        // rotate the first side each tick so neighbours share the output
        int start = Math.floorMod(level.getGameTime(), sides.length);
        for (int i = 0; i < sides.length && budget > 0; i++) {
            Direction side = sides[(start + i) % sides.length];
            BlockPos next = worldPosition.relative(side);
            // Unloaded chunks are skipped instead of being loaded for a capability lookup.
            if (!level.hasChunkAt(next)) continue;
            IEnergyStorage receiver =
                    level.getCapability(Capabilities.EnergyStorage.BLOCK, next, side.getOpposite());
            if (receiver == null || !receiver.canReceive()) continue;
            // The reported amount is clamped to what was offered, so stored and budget fall by at
            // most that amount and never rise from a negative answer.
            int moved = Math.clamp(receiver.receiveEnergy(Math.min(stored, budget), false), 0, Math.min(stored, budget));
            if (moved <= 0) continue;
            stored -= moved;
            budget -= moved;
            setChanged();
        }
    }

    @Override public Component getDisplayName() {
        return Component.translatable("block.hypersdrinks.brewery_generator");
    }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new BreweryGeneratorMenu(id, inv, this);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putInt("Energy", stored);
        tag.putInt("BurnTicks", burnTicks);
        tag.put("Items", items.serializeNBT(lookup));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // Loaded values are clamped to the same ranges the tick logic keeps, and generating is
        // recomputed on the next tick.
        stored = Math.clamp(tag.getInt("Energy"), 0, CAPACITY);
        burnTicks = Math.clamp(tag.getInt("BurnTicks"), 0, 1_200_000);
        items.deserializeNBT(lookup, tag.getCompound("Items"));
        generating = false;
    }
}
