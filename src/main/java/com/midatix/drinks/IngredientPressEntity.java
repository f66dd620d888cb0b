/*
 * Runs a single pressing job for the press block. interact loads exactly two items of a recognized
 * ingredient. The static tick raises progress once per tick until it reaches 100, then replaces
 * the input with one "<ingredient>_pressed" item, which the next interact hands to the player.
 * syncStage mirrors the job into the block's STAGE property after each change and at both ends of
 * every tick. input, output and progress are saved and reloaded; on load, an unrecognized input is
 * dropped and progress is clamped.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class IngredientPressEntity extends BlockEntity {
    public ItemStack input = ItemStack.EMPTY;
    public ItemStack output = ItemStack.EMPTY;
    public int progress;

    public IngredientPressEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.PRESS_ENTITY.get(), pos, state);
    }

    void syncStage() {
        if (level == null)
            return;

        // A finished output wins over any input. While working, the stage flips between 1 and 2
        // every 10 ticks: progress 25 gives 25 % 20 = 5, so stage 1, and progress 34 gives 14, so
        // stage 2.
        int stage = !output.isEmpty() ? 3
                : input.isEmpty() ? 0 : progress % 20 >= 10 ? 2 : 1;
        BlockState state = getBlockState();
        // The block is only written when the stage actually differs, so calling this every tick
        // does not send a block update every tick. States without STAGE are left alone.
        if (state.hasProperty(IngredientPressBlock.STAGE)
                && state.getValue(IngredientPressBlock.STAGE) != stage)
            level.setBlock(worldPosition, state.setValue(IngredientPressBlock.STAGE, stage), Block.UPDATE_ALL);
    }

    /**
     * Fruits from the catalog are checked before the vanilla crops. An empty result means the
     * stack cannot be pressed, and interact and loadAdditional both test for that.
     */
    public static String ingredient(ItemStack stack) {
        for (String fruit : ExpansionCatalog.FRUITS)
            if (stack.is(ExpansionCatalog.fruit(fruit)))
                return fruit;
        return stack.is(Items.WHEAT) ? "grain" : stack.is(Items.POTATO) ? "potato"
                : stack.is(Items.SUGAR_CANE) ? "sugarcane"
                : stack.is(Items.SWEET_BERRIES) ? "berry" : "";
    }

    public void interact(Player player, ItemStack held) {
        // The branches are tried in order: collect output, report progress, load a new batch, show
        // a hint. A press holding output cannot be reloaded until it is emptied.
        if (!output.isEmpty()) {
            ItemStack result = output;
            output = ItemStack.EMPTY;
            // If the inventory has no room, the result is dropped at the player instead of being
            // lost.
            if (!player.getInventory().add(result))
                player.drop(result, false);
            setChanged();
            syncStage();
        } else if (!input.isEmpty()) {
            // Remaining seconds are rounded up: progress 0 gives 119 / 20 = 5, and progress 95
            // gives 24 / 20 = 1.
            player.displayClientMessage(Component.translatable("press.hypersdrinks.progress",
                    (100 - progress + 19) / 20), true);
        } else if (!ingredient(held).isEmpty() && held.getCount() >= 2) {
            // The stored copy keeps a count of 2 while the held stack loses two. A single item
            // falls through to the hint.
            input = held.copyWithCount(2);
            held.shrink(2);
            progress = 0;
            setChanged();
            syncStage();
            level.playSound(null, worldPosition, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 0.5F, 0.7F);
        } else
            player.displayClientMessage(Component.translatable("press.hypersdrinks.hint"), true);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, IngredientPressEntity press) {
        press.syncStage();
        if (press.input.isEmpty())
            return;

        press.progress++;
        press.setChanged();
        if (press.progress >= 100) {
            // The item name comes from the ingredient key, for example "grain" becomes
            // "grain_pressed", and each job yields one item.
            press.output = new ItemStack(HypersDrinks.item(ingredient(press.input) + "_pressed"));
            press.input = ItemStack.EMPTY;
            press.progress = 0;
            level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.5F, 0.8F);
        }
        press.syncStage();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // Empty stacks are not written. A missing key reads back as an empty compound, and
        // parseOptional turns that into an empty stack.
        if (!input.isEmpty())
            tag.put("Input", input.save(lookup));
        if (!output.isEmpty())
            tag.put("Output", output.save(lookup));
        tag.putInt("Progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        input = ItemStack.parseOptional(lookup, tag.getCompound("Input"));
        output = ItemStack.parseOptional(lookup, tag.getCompound("Output"));
        // A stored input that ingredient no longer recognizes is discarded, because tick would
        // otherwise build the bare name "_pressed".
        if (!input.isEmpty() && ingredient(input).isEmpty())
            input = ItemStack.EMPTY;
        progress = Math.clamp(tag.getInt("Progress"), 0, 100);
    }
}
