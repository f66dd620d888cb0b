/*
 * Moves one drink from slot 0 into the keg in slot 1 over 100 ticks, leaving the drink's empty
 * container in slot 3 and a sealed keg in slot 2. Once a second, the server tick ages the drinks
 * in the keg, the sealed keg and the input slot against a cold climate check. Transfer progress
 * then advances only while status reports 2. Player loading goes through the same guarded
 * automation handler as hoppers, so nothing is inserted while an output waits or a transfer runs.
 * seal fires on redstone, when the eighth drink lands, or when called directly.
 */
package com.midatix.drinks;

import java.util.List;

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
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Transfers one drink at a time into a draft keg. The sealed keg and the emptied containers
 * are collected from the two output slots.
 */
public class KeggingMachineEntity extends BlockEntity implements MenuProvider {
    /**
     * Ticks spent on the current transfer, 0 when idle; it resets whenever status leaves 2, and
     * load clamps it to 0..99.
     */
    public int progress;
    public final ItemStackHandler inventory = new ItemStackHandler(4) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        // Returned containers in slot 3 may stack to 64; the drink, keg and sealed keg slots hold
        // one each.
        @Override public int getSlotLimit(int slot) { return slot == 3 ? 64 : 1; }
        // Slots 2 and 3 accept nothing here; the machine fills them with setStackInSlot, which
        // skips this check.
        @Override public boolean isItemValid(int slot, ItemStack item) {
            return slot == 0 && DraftKegs.drink(item) || slot == 1 && item.is(HypersDrinks.item("draft_keg"));
        }
    };

    /** Slot 0 accepts one drink, slot 1 accepts one keg; slots 2-3 are collect-only. */
    public final IItemHandler automation = new IItemHandler() {
        @Override public int getSlots() { return 4; }
        @Override public ItemStack getStackInSlot(int slot) {
            return inventory.getStackInSlot(slot).copy();
        }
        @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return inventory.isItemValid(slot, stack); }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Inserts are refused while a sealed keg waits or a transfer has started, so neither
            // input can be swapped mid-transfer.
            if (slot < 0 || slot > 1 || !inventory.getStackInSlot(2).isEmpty() || progress > 0)
                return stack;
            return inventory.insertItem(slot, stack, simulate);
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Only the two output slots can be drained; the drink and keg leave only by transfer
            // or sealing.
            return slot == 2 || slot == 3 ? inventory.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }
    };

    public KeggingMachineEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.KEGGING_ENTITY.get(), pos, state);
    }
    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.kegging_machine"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        return new DraftMenu(id, playerInventory, this);
    }

    /**
     * Returns 0 without a level, because reading keg contents needs its registry access.
     */
    public int count() {
        return level == null ? 0 : DraftKegs.read(inventory.getStackInSlot(1), level.registryAccess()).size();
    }
    /**
     * Codes: 3 sealed keg waiting, 4 returned container waiting, 0 no keg, 1 no drink, 5 keg
     * primed or drink not accepted, 2 ready. Outputs are checked first, so any uncollected item
     * blocks work.
     */
    public int status() {
        if (!inventory.getStackInSlot(2).isEmpty()) return 3;
        if (!inventory.getStackInSlot(3).isEmpty()) return 4;
        if (inventory.getStackInSlot(1).isEmpty()) return 0;
        var drink = inventory.getStackInSlot(0);
        if (drink.isEmpty()) return 1;
        return KegConditioning.primed(inventory.getStackInSlot(1))
            || !DraftKegs.accepts(DraftKegs.read(inventory.getStackInSlot(1), level.registryAccess()), drink) ? 5 : 2;
    }
    /** Moves the keg to the output slot once it holds at least one drink. */
    public boolean seal() {
        // Refuses mid-transfer, with slot 2 occupied, or with an empty keg; the extract empties
        // slot 1.
        if (level == null || progress != 0 || !inventory.getStackInSlot(2).isEmpty() || count() == 0) return false;
        inventory.setStackInSlot(2, inventory.extractItem(1, 1, false));
        return true;
    }

    public void interact(Player player, ItemStack held) {
        if (!held.isEmpty()) {
            // Any DrinkItem goes to slot 0 and a draft keg to slot 1; other items fall through to
            // the hint message.
            int slot = held.getItem() instanceof DrinkItem ? 0
                : held.is(HypersDrinks.item("draft_keg")) ? 1 : -1;
            if (slot >= 0) {
                var one = held.copyWithCount(1);
                if (slot == 0) DrinkStorage.initialize(one, level);
                var rest = automation.insertItem(slot, one, false);
                if (rest.isEmpty()) {
                    // Creative players keep the held item.
                    if (!player.getAbilities().instabuild) held.shrink(1);
                    return;
                }
            }
            player.displayClientMessage(Component.literal("Load a keg and one matching-batch drink; collect returns first."), true);
            return;
        }
        // An empty hand collects both outputs, sealed keg first, then returned containers.
        for (int slot : new int[] { 2, 3 }) DraftKegs.give(player, inventory.extractItem(slot, 64, false));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, KeggingMachineEntity machine) {
        // Runs every 20 game ticks and only when slot 0, 1 or 2 holds something; cold-room status
        // 4 or 5 counts as chilled.
        if (level.getGameTime() % 20 == 0L && (!machine.inventory.getStackInSlot(0).isEmpty()
            || !machine.inventory.getStackInSlot(1).isEmpty() || !machine.inventory.getStackInSlot(2).isEmpty())) {
            var climate = ClimateRooms.condition(level, pos, ClimateProfile.COLD);
            boolean chill = climate.status() == 5 || climate.status() == 4;
            var keg = machine.inventory.getStackInSlot(1);
            if (!keg.isEmpty()) {
                List<ItemStack> contents = DraftKegs.read(keg, level.registryAccess());
                for (ItemStack drink : contents) DrinkStorage.update(drink, level, chill);
                DraftKegs.write(keg, contents, level.registryAccess());
            }
            var packaged = machine.inventory.getStackInSlot(2);
            if (!packaged.isEmpty()) {
                List<ItemStack> contents = DraftKegs.read(packaged, level.registryAccess());
                for (ItemStack drink : contents) DrinkStorage.update(drink, level, chill);
                DraftKegs.write(packaged, contents, level.registryAccess());
            }
            var input = machine.inventory.getStackInSlot(0);
            if (!input.isEmpty()) DrinkStorage.update(input, level, chill);
            machine.setChanged();
        }
        // Redstone seals only when idle and before the status check, so a powered machine seals a
        // keg as soon as it holds any drink.
        if (machine.progress == 0 && level.hasNeighborSignal(pos)) machine.seal();
        // Any state other than 2 cancels the transfer and discards partial progress.
        if (machine.status() != 2) {
            if (machine.progress != 0) { machine.progress = 0; machine.setChanged(); }
            return;
        }
        var drink = machine.inventory.getStackInSlot(0);
        // Drinks inserted by automation skip interact, so they are initialized here before
        // transfer.
        if (!BatchQuality.data(drink).contains("BottleId")) {
            DrinkStorage.initialize(drink, level);
            machine.setChanged();
        }
        // Completes on the 100th consecutive ready tick; in between, the entity is marked changed
        // every 20 ticks.
        if (++machine.progress < 100) {
            if (machine.progress % 20 == 0) machine.setChanged();
            return;
        }
        var keg = machine.inventory.getStackInSlot(1);
        List<ItemStack> contents = DraftKegs.read(keg, level.registryAccess());
        contents.add(drink.copyWithCount(1));
        DraftKegs.write(keg, contents, level.registryAccess());
        machine.inventory.setStackInSlot(0, ItemStack.EMPTY);
        // Status 2 already required slot 3 to be empty, so this overwrite cannot lose items.
        machine.inventory.setStackInSlot(3, DrinkPackaging.emptyFor(DrinkPackaging.kind(drink)));
        machine.progress = 0;
        machine.setChanged();
        // A keg reaching eight drinks seals itself, e.g. seven stored plus this one.
        if (contents.size() == 8) machine.seal();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putInt("Progress", progress);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        // Clamped so a bad tag cannot leave progress negative or at the completion count.
        progress = Math.clamp(tag.getInt("Progress"), 0, 99);
    }
}
