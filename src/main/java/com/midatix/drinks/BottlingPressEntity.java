/*
 * Runs a one-drink repackaging machine. A drink item and one empty package are loaded, a 100-tick
 * counter runs, and then the drink is repacked into the loaded container's kind while its old
 * packaging comes back as an empty. The four ItemStack fields are the whole state. The items
 * handler, interact() and tick() all read and replace them, and changes call setChanged() and
 * syncStage() so the saved data and the block's STAGE follow. Nothing new can be loaded until
 * output and returned are collected.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class BottlingPressEntity extends BlockEntity implements MenuProvider {
    /**
     * Back slots 0 and 1: the loaded drink and the empty package, one item each.
     */
    public ItemStack drink = ItemStack.EMPTY, container = ItemStack.EMPTY;
    /**
     * Back slots 2 and 3: the packaged result and the empty the drink was held in before.
     */
    public ItemStack output = ItemStack.EMPTY, returned = ItemStack.EMPTY;
    /**
     * Ticks spent bottling, from 0 to 100; reset to 0 when a batch completes or inputs are taken
     * back.
     */
    public int progress;
    /**
     * Reads return copies, so outside code changes the fields only through insertItem and
     * extractItem.
     */
    public final IItemHandler items = new IItemHandler() {
        @Override public int getSlots() { return 4; }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return switch (slot) {
                case 0 -> drink.copy();
                case 1 -> container.copy();
                case 2 -> output.copy();
                case 3 -> returned.copy();
                default -> ItemStack.EMPTY;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot >= 0 && slot < 4 ? 1 : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && !DlcContent.blocked(stack) && stack.getItem() instanceof DrinkItem
                    || slot == 1 && DrinkPackaging.valid(stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Refuses the whole stack unless the slot is 0 or 1, the item fits that slot, the slot
            // is empty and nothing is waiting to be collected.
            if (slot < 0 || slot > 1 || stack.isEmpty() || !isItemValid(slot, stack)
                    || !output.isEmpty() || !returned.isEmpty()
                    || slot == 0 && !drink.isEmpty() || slot == 1 && !container.isEmpty()) return stack;
            // Exactly one item is taken; for example, a stack of 5 returns 4.
            ItemStack rest = stack.copy();
            rest.shrink(1);
            if (!simulate) {
                if (slot == 0) {
                    drink = stack.copyWithCount(1);
                    DrinkStorage.initialize(drink, level);
                } else {
                    container = stack.copyWithCount(1);
                }
                setChanged();
                syncStage();
            }
            return rest;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Only slots 2 and 3 can be emptied; any other slot yields an empty stack.
            ItemStack stored = slot == 2 ? output : slot == 3 ? returned : ItemStack.EMPTY;
            if (amount <= 0 || stored.isEmpty()) return ItemStack.EMPTY;
            int count = Math.min(amount, stored.getCount());
            ItemStack result = stored.copyWithCount(count);
            if (!simulate) {
                // Shrinks a fresh copy and reassigns the field instead of changing the stored
                // stack in place.
                stored = stored.copy();
                stored.shrink(count);
                if (slot == 2) output = stored; else returned = stored;
                setChanged();
                syncStage();
            }
            return result;
        }
    };

    public BottlingPressEntity(BlockPos pos, BlockState state) { super(HypersDrinks.BOTTLING_ENTITY.get(), pos, state); }
    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.bottling_press"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new MachineStatusMenu(id, inventory, this);
    }

    private void say(Player player, String message) { player.displayClientMessage(Component.literal(message), true); }
    /**
     * Whatever does not fit in the inventory is dropped at the player.
     */
    private void give(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
    /**
     * Maps state to STAGE. It is 3 while anything waits to be collected, 0 when empty and 1 with
     * one input. While bottling it switches between 2 and 4 every ten ticks; for example, progress
     * 15 gives 4 and progress 25 gives 2.
     */
    void syncStage() {
        if (level == null) return;
        int stage;
        if (!output.isEmpty() || !returned.isEmpty()) stage = 3;
        else if (drink.isEmpty() || container.isEmpty()) stage = drink.isEmpty() && container.isEmpty() ? 0 : 1;
        else stage = progress % 20 >= 10 ? 4 : 2;
        BlockState state = getBlockState();
        // Writes only when the value differs, which avoids a block update on every tick.
        if (state.hasProperty(BottlingPressBlock.STAGE) && state.getValue(BottlingPressBlock.STAGE) != stage) {
            level.setBlock(worldPosition, state.setValue(BottlingPressBlock.STAGE, stage), Block.UPDATE_ALL);
        }
    }

    String status() {
        // A lone returned container is reported first because it still blocks new loads.
        if (!returned.isEmpty() && output.isEmpty()) return "Collect the returned container to resume.";
        if (!output.isEmpty()) return "Packaged drink ready to collect.";
        // The remaining time is rounded up to whole seconds: (100 - progress + 19) / 20 gives 5 at
        // progress 0, 1 at progress 81 and 0 at progress 100.
        if (!drink.isEmpty() && !container.isEmpty()) return "Bottling: "
                + Math.max(0, (100 - progress + 19) / 20) + " seconds remaining.";
        if (drink.isEmpty() && container.isEmpty()) return "Load one drink and one empty package.";
        return drink.isEmpty()
                ? "Container loaded. Add a finished drink."
                : "Drink loaded. Add a can, jug, corked bottle, or insulated flask.";
    }

    public void interact(Player player, ItemStack held) {
        // A blocked held item is refused before anything else happens.
        if (DlcContent.blocked(held)) { DlcContent.explain(player); return; }
        if (!output.isEmpty() || !returned.isEmpty()) {
            // The fields are cleared before give, so the finished items leave the machine exactly
            // once; give skips an empty stack.
            ItemStack result = output, empty = returned;
            output = returned = ItemStack.EMPTY;
            give(player, result); give(player, empty);
            setChanged(); syncStage();
            return;
        }
        // Unloading is allowed only before bottling has started, or when a loaded item is blocked
        // and tick() is frozen.
        if (held.isEmpty() && player.isShiftKeyDown()
                && (progress == 0 || DlcContent.blocked(drink) || DlcContent.blocked(container))) {
            if (!drink.isEmpty()) { give(player, drink); drink = ItemStack.EMPTY; }
            if (!container.isEmpty()) { give(player, container); container = ItemStack.EMPTY; }
            progress = 0; setChanged(); syncStage();
            return;
        }
        if (!held.isEmpty() && (drink.isEmpty() || container.isEmpty())) {
            if (held.getItem() instanceof DrinkItem && drink.isEmpty()) {
                drink = held.copyWithCount(1);
                // Creative players keep their held item.
                if (!player.getAbilities().instabuild) held.shrink(1);
                DrinkStorage.initialize(drink, level); say(player, status()); setChanged(); syncStage();
                return;
            }
            if (DrinkPackaging.valid(held) && container.isEmpty()) {
                container = held.copyWithCount(1);
                if (!player.getAbilities().instabuild) held.shrink(1);
                say(player, status()); setChanged(); syncStage();
                return;
            }
            say(player, "Load one drink and one empty package. Sneak with an empty hand to retrieve unstarted inputs.");
            return;
        }
        say(player, status());
    }
    public static void tick(Level level, BlockPos pos, BlockState state, BottlingPressEntity machine) {
        // A blocked input freezes the machine, including its progress.
        if (DlcContent.blocked(machine.drink) || DlcContent.blocked(machine.container)
        ) return;
        machine.syncStage();
        // Counts only while both inputs are loaded and nothing is waiting to be collected.
        if (machine.drink.isEmpty() || machine.container.isEmpty() || !machine.output.isEmpty() || !machine.returned.isEmpty()) return;
        machine.progress++;
        if (machine.progress < 100) {
            machine.syncStage();
            // Marks the block entity dirty once every 20 ticks during a run instead of every tick.
            if (machine.progress % 20 == 0) machine.setChanged();
            return;
        }
        // old is the drink's current packaging kind and next is the kind of the loaded container.
        // The drink is repacked as next, and an empty of kind old is returned.
        String old = DrinkPackaging.kind(machine.drink), next = DrinkPackaging.kindFor(machine.container);
        machine.output = DrinkPackaging.packageDrink(machine.drink, next);
        machine.returned = DrinkPackaging.emptyFor(old);
        machine.drink = ItemStack.EMPTY; machine.container = ItemStack.EMPTY; machine.progress = 0;
        machine.setChanged(); machine.syncStage();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // Empty stacks are left out. On load, a missing key reads as an empty tag, which
        // parseOptional turns into an empty stack.
        if (!drink.isEmpty()) {
            tag.put("Drink", drink.save(provider));
        }
        if (!container.isEmpty()) {
            tag.put("Container", container.save(provider));
        }
        if (!output.isEmpty()) {
            tag.put("Output", output.save(provider));
        }
        if (!returned.isEmpty()) {
            tag.put("Returned", returned.save(provider));
        }
        tag.putInt("Progress", progress);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider); drink = ItemStack.parseOptional(provider, tag.getCompound("Drink"));
        container = ItemStack.parseOptional(provider, tag.getCompound("Container"));
        output = ItemStack.parseOptional(provider, tag.getCompound("Output"));
        returned = ItemStack.parseOptional(provider, tag.getCompound("Returned"));
        // Clamped so that stored data can never start past the 100-tick finish.
        progress = Math.clamp(tag.getInt("Progress"), 0, 100);
    }
}
