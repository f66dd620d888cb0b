/*
 * Runs a purification machine that raises water one grade per pass. A pass needs a water item, or
 * a full 1000 mB piped tank plus an empty bucket, along with the media item the current grade
 * requires; the last pass also needs heat from the block below. Players load and empty it through
 * interact, and automation uses the items and fluidInput handlers. The static tick advances
 * progress and swaps the inputs for the output. Every change calls setChanged and then syncStage,
 * so the block's STAGE shows idle 0, loading 1, ready 2 or finished 3.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class WaterPurifierEntity extends BlockEntity implements MenuProvider {
    public ItemStack water = ItemStack.EMPTY;
    public ItemStack media = ItemStack.EMPTY;
    public ItemStack output = ItemStack.EMPTY;
    public int progress;
    public ItemStack container = ItemStack.EMPTY;
    /**
     * Piped water in mB. It only counts as a water source at exactly 1000 with a bucket in
     * container.
     */
    public int waterMb;

    // Automation handlers: piped water fills the internal tank while the machine is idle;
    // items map to the water, media, output and container slots.
    public final WaterInputHandler fluidInput = new WaterInputHandler(1_000, () -> waterMb, amount -> { waterMb = amount; setChanged(); syncStage(); }, () -> water.isEmpty() && progress == 0 && output.isEmpty());
    public final IItemHandler items = new IItemHandler() {
        @Override public int getSlots() { return 4; }
        @Override public ItemStack getStackInSlot(int slot) {
            // Slots map to water 0, media 1, output 2 and container 3. Copies are returned, so
            // callers cannot edit the machine's stacks.
            return switch (slot) { case 0 -> water.copy(); case 1 -> media.copy(); case 2 -> output.copy(); case 3 -> container.copy(); default -> ItemStack.EMPTY; };
        }
        @Override public int getSlotLimit(int slot) { return slot >= 0 && slot < 4 ? 1 : 0; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Because && binds tighter than ||, these are three separate slot rules. Slot 0 takes
            // water below grade 3 only when there is no piped water and no bucket, slot 1 takes
            // the media the current grade requires, and slot 3 takes an empty bucket only while no
            // water item is present. Slot 2 takes nothing.
            return slot == 0 && waterMb == 0 && container.isEmpty() && WaterPurification.isWater(stack) && WaterPurification.grade(stack) < 3 || slot == 1 && stack.is(requiredMedia()) || slot == 3 && water.isEmpty() && stack.is(Items.BUCKET);
        }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Nothing can be inserted while an output waits or a pass is running, and occupied
            // slots refuse. Returning the stack unchanged tells the caller that none was taken.
            if (stack.isEmpty() || !output.isEmpty() || progress > 0 || !isItemValid(slot, stack) || slot == 0 && !water.isEmpty() || slot == 1 && !media.isEmpty() || slot == 3 && !container.isEmpty()) return stack;
            // Each slot holds one item, so offering 16 gravel to an empty slot 1 returns 15.
            var remaining = stack.copy(); remaining.shrink(1);
            // Only slots 0, 1 and 3 reach this point, because isItemValid rejects every other
            // slot.
            if (!simulate) { if (slot == 0) water = stack.copyWithCount(1); else if (slot == 1) media = stack.copyWithCount(1); else container = stack.copyWithCount(1); setChanged(); syncStage(); }
            return remaining;
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Only the output slot can be extracted, and only as one item, whatever amount is
            // requested.
            if (slot != 2 || amount <= 0 || output.isEmpty()) return ItemStack.EMPTY;
            var result = output.copyWithCount(1);
            if (!simulate) { output = ItemStack.EMPTY; setChanged(); syncStage(); }
            return result;
        }
    };

    public WaterPurifierEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.PURIFIER_ENTITY.get(), pos, state);
    }

    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.water_purifier"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new MachineStatusMenu(id, inventory, this); }

    public int stage() {
        return WaterPurification.grade(water);
    }

    public int duration() {
        // Grade 0 takes 200 ticks, grade 1 takes 400 and grade 2 takes 600, which matches the
        // clamp applied to progress on load.
        return (stage() + 1) * 200;
    }

    public boolean heated() {
        // Heat is checked at the block directly beneath the machine.
        return level != null && StillStructure.hasHeat(level, worldPosition.below());
    }

    public boolean ready() {
        // The local variable hides the field, so this.water is used to reach the stored item.
        boolean water = WaterPurification.isWater(this.water) || this.water.isEmpty() && waterMb == 1_000 && container.is(Items.BUCKET);
        return water && stage() < 3 && media.is(requiredMedia());
    }

    public Item requiredMedia() {
        // Any grade other than 0 or 1 asks for blaze powder.
        return switch (stage()) { case 0 -> Items.GRAVEL; case 1 -> Items.CHARCOAL; default -> Items.BLAZE_POWDER; };
    }

    private void give(Player player, ItemStack stack) {
        // If the player's inventory cannot take the stack, it is dropped at the player instead.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    public void syncStage() {
        if (level == null) return;
        // The checks run in priority order: a waiting output gives 3, a ready machine gives 2, a
        // completely empty machine gives 0, and anything else gives 1.
        int value = !output.isEmpty() ? 3 : ready() ? 2 : water.isEmpty() && media.isEmpty() && waterMb <= 0 && container.isEmpty() ? 0 : 1;
        var state = getBlockState();
        // The block is rewritten only when the value changes, and states without STAGE are left
        // alone.
        if (state.hasProperty(WaterPurifierBlock.STAGE) && state.getValue(WaterPurifierBlock.STAGE) != value) level.setBlock(worldPosition, state.setValue(WaterPurifierBlock.STAGE, value), Block.UPDATE_ALL);
    }

    public void interact(Player player, ItemStack held) {
        // Collecting a finished output takes precedence over every other action.
        if (!output.isEmpty()) {
            var result = output; output = ItemStack.EMPTY; give(player, result); setChanged(); syncStage(); return;
        }
        // Sneaking with an empty hand hands back all inputs, but only while no pass is running.
        if (held.isEmpty() && player.isShiftKeyDown() && progress == 0) {
            if (!water.isEmpty()) give(player, water);
            if (!media.isEmpty()) give(player, media);
            if (!container.isEmpty()) give(player, container);
            water = media = container = ItemStack.EMPTY; setChanged(); syncStage(); return;
        }
        if (water.isEmpty() && waterMb == 0 && container.isEmpty() && WaterPurification.isWater(held)) {
            // Water already at grade 3 is refused with a message rather than accepted.
            if (WaterPurification.grade(held) == 3) { player.displayClientMessage(Component.literal("Sterile water is already the highest grade."), true); return; }
            // Creative players keep the held item; otherwise one is taken from the stack.
            water = held.copyWithCount(1); if (!player.getAbilities().instabuild) held.shrink(1); setChanged(); syncStage(); return;
        }
        if (water.isEmpty() && container.isEmpty() && held.is(Items.BUCKET)) {
            container = held.copyWithCount(1); if (!player.getAbilities().instabuild) held.shrink(1); setChanged(); syncStage(); return;
        }
        if (media.isEmpty() && held.is(requiredMedia())) {
            media = held.copyWithCount(1); if (!player.getAbilities().instabuild) held.shrink(1); setChanged(); syncStage(); return;
        }
        // Adding 19 before dividing rounds the remaining ticks up to whole seconds. For example,
        // with duration 400 and progress 150, this gives 269 / 20 = 13 seconds.
        String message = water.isEmpty() && waterMb > 0 ? container.isEmpty() ? "Piped water: add one empty bucket." : "Piped water: " + waterMb + "/1000 mB." :
            water.isEmpty() ? "Add a water bucket, or pipe water and add an empty bucket." :
            media.isEmpty() ? "Add " + requiredMedia().getDescription().getString() + " for the next purification pass." :
            "Purifying " + WaterPurification.name(stage()) + " water: " + Math.max(0, (duration() - progress + 19) / 20) + " seconds remaining.";
        player.displayClientMessage(Component.literal(message), true);
    }
    public static void tick(Level level, BlockPos pos, BlockState state, WaterPurifierEntity machine) {
        machine.syncStage();
        // Nothing advances until the machine is ready and the previous output has been collected.
        if (!machine.ready() || !machine.output.isEmpty()) return;
        // Grades 0 and 1 run unheated, while grade 2 needs heat. Without heat, progress pauses but
        // is kept.
        boolean heated = machine.stage() == 2 && machine.heated();
        if (machine.stage() < 2 || heated) {
            machine.progress++;
            if (machine.progress >= machine.duration()) {
                int stage = machine.stage();
                machine.output = WaterPurification.output(stage);
                // An empty water slot means the pass used piped water, so the tank is emptied and
                // the bucket is consumed.
                if (machine.water.isEmpty()) { machine.waterMb = 0; machine.container = ItemStack.EMPTY; }
                machine.water = machine.media = ItemStack.EMPTY;
                machine.progress = 0;
                machine.setChanged(); machine.syncStage();
                return;
            }
            // Between completions, the entity is marked for saving once every 20 ticks rather than
            // on every tick.
            if (machine.progress % 20 == 0) machine.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // Empty stacks are skipped; when loading, a missing key yields an empty compound, which
        // parseOptional reads as an empty stack.
        if (!water.isEmpty()) tag.put("Water", water.save(lookup));
        if (!media.isEmpty()) tag.put("Media", media.save(lookup));
        if (!output.isEmpty()) tag.put("Output", output.save(lookup));
        if (!container.isEmpty()) tag.put("Container", container.save(lookup));
        tag.putInt("Progress", progress);
        tag.putInt("WaterMb", waterMb);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        water = ItemStack.parseOptional(lookup, tag.getCompound("Water"));
        media = ItemStack.parseOptional(lookup, tag.getCompound("Media"));
        output = ItemStack.parseOptional(lookup, tag.getCompound("Output"));
        // Saved values are forced back into range: progress 0 to 600, the longest duration, and
        // waterMb 0 to 1000.
        progress = Math.clamp(tag.getInt("Progress"), 0, 600);
        waterMb = Math.clamp(tag.getInt("WaterMb"), 0, 1_000);
        container = ItemStack.parseOptional(lookup, tag.getCompound("Container"));
    }
}
