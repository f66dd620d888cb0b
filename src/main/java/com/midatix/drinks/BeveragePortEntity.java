/*
 * Holds a 250 mB beverage buffer and four item slots, and moves a drink between item form and
 * fluid form in the direction set by the block's BOTTLING state. In pour mode, step() turns the
 * item in slot 0 into fluid and puts any empty container into slot 3, and the pipe-facing handler
 * can only drain. In bottle mode the handler can only fill, and step() turns a full tank plus a
 * matching container from slot 1 into a drink in slot 2. interact() and tick() both drive step(),
 * and status() reports which condition is holding things up.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BeveragePortEntity extends BlockEntity {
    /**
     * Capacity 250 matches the fixed serving that step() pours and drains; any change marks the
     * block entity dirty so it gets saved.
     */
    public final FluidTank tank = new FluidTank(250) {
        @Override protected void onContentsChanged() { setChanged(); }
    };

    public boolean bottling() { return getBlockState().getValue(BeveragePortBlock.BOTTLING); }
    /**
     * True when the fluid decodes back into a drink item; false while the entity has no level, so
     * nothing is accepted then.
     */
    public boolean beverage(FluidStack fluid) {
        return level != null && !BeverageFluids.decode(fluid, level.registryAccess()).isEmpty();
    }
    /**
     * Slot 0 takes a drink or sealed sample to pour, slot 1 empty containers to fill, slot 2 the
     * bottled drink and slot 3 returned empties; outside code can extract only from slots 2 and 3.
     */
    public final ItemStackHandler items = new ItemStackHandler(4) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        // Returns a copy, so step() must write edited stacks back with setStackInSlot for a change
        // to stick.
        @Override public ItemStack getStackInSlot(int slot) { return super.getStackInSlot(slot).copy(); }
        @Override public int getSlotLimit(int slot) { return slot == 1 || slot == 3 ? 64 : 1; }
        @Override public boolean isItemValid(int slot, ItemStack item) {
            return slot == 0 && (BeverageFluids.supported(item) || item.is(HypersDrinks.item("sealed_beverage_sample")))
                    || slot == 1 && (item.is(Items.GLASS_BOTTLE) || item.is(HypersDrinks.item("empty_mug"))
                    || DrinkPackaging.valid(item));
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return slot == 2 || slot == 3 ? super.extractItem(slot, amount, simulate) : ItemStack.EMPTY; }
    };
    /**
     * Accepts beverage fluid only in bottle mode and gives fluid out only in pour mode, so a pipe
     * can never fill and drain the port in the same mode.
     */
    public final IFluidHandler fluids = new IFluidHandler() {
        public int getTanks() { return 1; }
        public FluidStack getFluidInTank(int index) { return index == 0 ? tank.getFluid().copy() : FluidStack.EMPTY; }
        public int getTankCapacity(int index) { return index == 0 ? 250 : 0; }
        public boolean isFluidValid(int index, FluidStack fluid) { return index == 0 && bottling() && beverage(fluid); }
        public int fill(FluidStack fluid, FluidAction action) { return isFluidValid(0, fluid) ? tank.fill(fluid, action) : 0; }
        public FluidStack drain(FluidStack fluid, FluidAction action) { return bottling() ? FluidStack.EMPTY : tank.drain(fluid, action); }
        public FluidStack drain(int amount, FluidAction action) { return bottling() ? FluidStack.EMPTY : tank.drain(amount, action); }
    };

    public BeveragePortEntity(BlockPos pos, BlockState state) { super(HypersDrinks.BEVERAGE_PORT_ENTITY.get(), pos, state); }
    /**
     * Checks blockers in priority order: an uncollected drink, then returned containers, then the
     * state of the current mode. For example, a bottle-mode tank holding 100 mB reports that it is
     * waiting for 150 mB.
     */
    public String status() {
        if (!items.getStackInSlot(2).isEmpty()) return "Collect the bottled drink.";
        if (!items.getStackInSlot(3).isEmpty()) return "Collect returned containers. " + tank.getFluidAmount() + "/250 mB buffered.";
        if (bottling()) {
            if (tank.getFluidAmount() < 250) return "Bottle mode: waiting for " + (250 - tank.getFluidAmount()) + " mB. Different serving records cannot mix.";
            ItemStack stored = BeverageFluids.decode(tank.getFluid(), level.registryAccess());
            // A drink whose emptyFor result is empty needs no container, and step() bottles it
            // without touching slot 1.
            return BeverageFluids.emptyFor(stored).isEmpty()
                    ? "Syrup recovery: keep the output clear; no empty bottle is required."
                    : "Bottle mode: add " + BeverageFluids.emptyFor(stored).getHoverName().getString() + ".";
        }
        return tank.isEmpty() ? "Pour mode: add a drink or syrup; attach an external pipe/pump." : "Pour mode: " + tank.getFluidAmount() + "/250 mB waiting for the pipe. Clear incompatible fluid downstream.";
    }

    /**
     * Sneaking with an empty hand toggles the mode. Otherwise a click first hands out one waiting
     * output stack, or else loads the held item and runs step() at once.
     */
    public void interact(Player player, ItemStack held) {
        if (player.isShiftKeyDown() && held.isEmpty()) {
            level.setBlock(worldPosition, getBlockState().cycle(BeveragePortBlock.BOTTLING), Block.UPDATE_ALL);
            // bottling() is read after setBlock, so the message names the new mode.
            player.displayClientMessage(Component.literal(bottling()
                    ? "Beverage Transfer: Bottle mode" : "Beverage Transfer: Pour mode"), true);
            return;
        }
        // Slot 2 is checked before slot 3, and only one stack is handed out per click.
        for (int slot : new int[]{2, 3}) {
            ItemStack result = items.extractItem(slot, 64, false);
            if (!result.isEmpty()) { DraftKegs.give(player, result); return; }
        }
        if (!held.isEmpty()) {
            int slot = bottling() ? 1 : 0;
            // Inserts a copy, then sets the held count to the remainder. A rejected item comes
            // back whole, so the held stack is left unchanged.
            ItemStack rest = items.insertItem(slot, held.copy(), false);
            held.setCount(rest.getCount());
            step();
        }
        player.displayClientMessage(Component.literal(status()), false);
    }
    public void step() {
        if (level == null) return;
        if (!bottling()) {
            if (!tank.isEmpty()) return;
            ItemStack input = items.getStackInSlot(0);
            if (input.isEmpty()) return;
            // A sealed sample becomes fluid directly and leaves no empty container behind.
            FluidStack sample = BeverageFluids.sampleFluid(input, level.registryAccess());
            if (!sample.isEmpty()) { tank.setFluid(sample); items.setStackInSlot(0, ItemStack.EMPTY); return; }
            if (!BeverageFluids.supported(input)) return;
            ItemStack empty = BeverageFluids.emptyFor(input);
            ItemStack returned = items.getStackInSlot(3);
            // Leaves the input in place if slot 3 already holds a different empty or a full stack,
            // so the new empty always has room.
            if (!empty.isEmpty() && !returned.isEmpty() && (!ItemStack.isSameItemSameComponents(returned, empty)
                    || returned.getCount() >= returned.getMaxStackSize())) return;
            tank.setFluid(BeverageFluids.pour(input, level));
            items.setStackInSlot(0, ItemStack.EMPTY);
            if (!empty.isEmpty()) {
                if (returned.isEmpty()) items.setStackInSlot(3, empty);
                else { returned.grow(1); items.setStackInSlot(3, returned); }
            }
            return;
        }
        // Bottling needs a full 250 mB and a clear output slot.
        if (tank.getFluidAmount() < 250 || !items.getStackInSlot(2).isEmpty()) return;
        ItemStack stored = BeverageFluids.decode(tank.getFluid(), level.registryAccess());
        if (stored.isEmpty()) return;
        ItemStack expected = BeverageFluids.emptyFor(stored);
        ItemStack container = items.getStackInSlot(1);
        // The container is matched by item only; its components are ignored.
        if (!expected.isEmpty() && !container.is(expected.getItem())) return;
        ItemStack output = BeverageFluids.bottle(tank.getFluid(), level);
        // container is a copy, so the shrunk stack is written back.
        if (!expected.isEmpty()) { container.shrink(1); items.setStackInSlot(1, container); }
        items.setStackInSlot(2, output);
        tank.drain(250, IFluidHandler.FluidAction.EXECUTE);
    }
    public static void tick(Level level, BlockPos pos, BlockState state, BeveragePortEntity port) { port.step(); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup); tag.put("Tank", tank.writeToNBT(lookup, new CompoundTag())); tag.put("Items", items.serializeNBT(lookup));
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup); tank.readFromNBT(lookup, tag.getCompound("Tank"));
        // Caps loaded fluid at 250 mB; for example, a saved 400 mB loads as 250, which keeps the
        // full-tank checks meaningful.
        if (tank.getFluidAmount() > 250) tank.setFluid(tank.getFluid().copyWithAmount(250));
        items.deserializeNBT(lookup, tag.getCompound("Items"));
    }
}
