/*
 * Holds one malting batch: stored water, a wheat input and a malted grain output. Water is kept in
 * whole units of 250 mB (0..4) plus a remainder under 250, and pipes use it through waterInput. A
 * batch finishes when the game time since started reaches duration; this is checked on each server
 * tick, at the start of each interact and when the block is removed. Every change to the contents
 * calls updateVisual so the block's STAGE matches.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MaltingTrayEntity extends BlockEntity implements MenuProvider {
    public ItemStack input = ItemStack.EMPTY, output = ItemStack.EMPTY;
    public int water, waterRemainder;
    /**
     * Pipe side with 1000 mB capacity: reads units * 250 + remainder, and writes split back, so
     * 730 becomes water 2, remainder 230. updateVisual needs the level, so it is skipped while the
     * level is unset.
     */
    public final WaterInputHandler waterInput = new WaterInputHandler(1000, () -> water * 250 + waterRemainder, v -> { water = v / 250; waterRemainder = v % 250; setChanged(); if (level != null) updateVisual(); });
    /**
     * Game time when the wheat went in; duration is the batch length in ticks, copied from config
     * at that moment.
     */
    private long started;
    private int duration;

    public MaltingTrayEntity(BlockPos p, BlockState s) { super(HypersDrinks.MALTING_ENTITY.get(), p, s); }
    /**
     * Rounds up to whole seconds: duration 200 and elapsed 150 give (50 + 19) / 20 = 3. Negative
     * elapsed time counts as 0.
     */
    public int secondsLeft() { return input.isEmpty() ? 0 : (int) Math.max(0, (duration - Math.max(0, level.getGameTime() - started) + 19) / 20); }
    /**
     * Per-mille progress for the menu: 100 of 400 ticks gives 250. max(1, duration) prevents
     * division by zero.
     */
    public int percent() { return input.isEmpty() ? 0 : Math.clamp(Math.max(0, level.getGameTime() - started) * 1000 / Math.max(1, duration), 0, 1000); }
    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.malting_tray"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new MachineStatusMenu(id, inv, this); }

    private void updateVisual() {
        // Output outranks input, which outranks water, so a ready tray shows 3 even if water
        // remains.
        int stage = !output.isEmpty() ? 3 : !input.isEmpty() ? 2 : water > 0 ? 1 : 0;
        var state = level.getBlockState(worldPosition);
        // Only writes when the value differs, to avoid redundant block updates, and only when the
        // tray block is still at this position.
        if (state.is(HypersDrinks.MALTING_TRAY.get()) && state.getValue(MaltingTrayBlock.STAGE) != stage) level.setBlock(worldPosition, state.setValue(MaltingTrayBlock.STAGE, stage), Block.UPDATE_ALL);
    }

    public void finishIfReady() {
        // One malted grain per wheat, so the output count equals the input count.
        if (!input.isEmpty() && level.getGameTime() - started >= duration) { output = new ItemStack(HypersDrinks.item("malted_grain"), input.getCount()); input = ItemStack.EMPTY; setChanged(); updateVisual(); }
    }

    public void interact(Player p, ItemStack held, InteractionHand hand) {
        finishIfReady();
        if (!output.isEmpty()) {
            // Collecting needs an empty hand; holding anything only shows the collect message.
            if (!held.isEmpty()) { p.displayClientMessage(Component.translatable("malting.hypersdrinks.collect"), true); return; }
            // Output that does not fit in the inventory is dropped at the player.
            ItemStack collected = output; output = ItemStack.EMPTY; if (!p.getInventory().add(collected)) p.drop(collected, false); setChanged(); updateVisual(); return;
        }
        if (!input.isEmpty()) { p.displayClientMessage(Component.translatable("malting.hypersdrinks.progress", secondsLeft()), true); return; }
        if (held.is(Items.WATER_BUCKET)) {
            // A bucket is refused while any water is stored, including a remainder left by pipes.
            if (water > 0 || waterRemainder > 0) { p.displayClientMessage(Component.literal("Water already stored: use it or top up through a pipe."), true); return; }
            if (water < 4) {
                // Fills to 4 units (1000 mB). Creative players keep the bucket; otherwise the
                // empty bucket replaces the held stack if it was the last one, else it goes to the
                // inventory or is dropped.
                water = 4; waterRemainder = 0; if (!p.getAbilities().instabuild) { held.shrink(1); ItemStack bucket = new ItemStack(Items.BUCKET); if (held.isEmpty()) p.setItemInHand(hand, bucket); else if (!p.getInventory().add(bucket)) p.drop(bucket, false); } setChanged(); updateVisual(); level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, .5f, 1f);
            }
            p.displayClientMessage(Component.translatable("malting.hypersdrinks.water", water), true); return;
        }
        if (held.is(Items.WHEAT) && water > 0) {
            // One wheat per water unit, at most 4: with 3 water and 10 wheat, 3 are taken and
            // water ends at 0. Duration is read now, so later config changes do not affect a
            // running batch.
            int amount = Math.min(4, Math.min(water, held.getCount())); input = held.copyWithCount(amount); held.shrink(amount); water -= amount; started = level.getGameTime(); duration = DrinksConfig.MALT.get(); setChanged(); updateVisual(); return;
        }
        p.displayClientMessage(Component.translatable("malting.hypersdrinks.hint", water), true);
    }

    public static void tick(Level l, BlockPos p, BlockState s, MaltingTrayEntity tray) { tray.finishIfReady(); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        // Empty stacks are not written, and parseOptional on a missing compound gives an empty
        // stack on load.
        super.saveAdditional(tag, r); if (!input.isEmpty()) tag.put("Input", input.save(r)); if (!output.isEmpty()) tag.put("Output", output.save(r));
        tag.putInt("Water", water); tag.putInt("WaterRemainder", waterRemainder); tag.putLong("Started", started); tag.putInt("Duration", duration);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r); input = ItemStack.parseOptional(r, tag.getCompound("Input")); output = ItemStack.parseOptional(r, tag.getCompound("Output"));
        // Loaded data is sanitized: a non-wheat input or non-malt output is discarded, counts are
        // capped at 4, water at 0..4, remainder at 0..249 (0 when full), and duration at
        // 20..1,200,000 ticks.
        if (!input.isEmpty() && !input.is(Items.WHEAT)) input = ItemStack.EMPTY;
        if (!output.isEmpty() && !output.is(HypersDrinks.item("malted_grain"))) output = ItemStack.EMPTY; input.setCount(Math.min(4, input.getCount())); output.setCount(Math.min(4, output.getCount())); water = Math.clamp(tag.getInt("Water"), 0, 4); waterRemainder = water == 4 ? 0 : Math.clamp(tag.getInt("WaterRemainder"), 0, 249); started = tag.getLong("Started"); duration = Math.clamp(tag.getInt("Duration"), 20, 1_200_000);
    }
}
