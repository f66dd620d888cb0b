/*
 * A tool used on a brewing barrel. On the server it asks the barrel for a sample note and sends
 * the note to the player. The notebook variant also appends each note to an "Entries" string list
 * stored through BatchQuality, keeping only the newest 16. Using a notebook in the air prints
 * those entries back as a numbered list.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Barrel sampling tool; the notebook variant also keeps a log of samples. */
public class SamplingItem extends Item {
    /**
     * Chosen at construction; it decides whether notes are logged and whether using the item in
     * the air reads the log.
     */
    private final boolean notebook;

    public SamplingItem(Properties properties, boolean notebook) { super(properties); this.notebook = notebook; }

    /**
     * Returns false without sampling when the stack is not a SamplingItem. The sample is logged
     * only if the barrel still has some remaining contents after sampling.
     */
    public static boolean sample(Player player, ItemStack stack, BrewingBarrelEntity barrel) {
        if (!(stack.getItem() instanceof SamplingItem item)) return false;
        String note = barrel.sample();
        player.sendSystemMessage(Component.literal(note));
        if (item.notebook && barrel.remaining > 0) {
            CompoundTag tag = BatchQuality.data(stack);
            ListTag entries = tag.getList("Entries", Tag.TAG_STRING);
            entries.add(StringTag.valueOf(note));
            while (entries.size() > 16) entries.remove(0);
            // The list is put back because getList hands out a new detached list when the key is
            // absent.
            tag.put("Entries", entries);
            BatchQuality.write(stack, tag);
        }
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Blocks other than barrels pass, so other interactions can still handle the click.
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof BrewingBarrelEntity barrel)) return InteractionResult.PASS;
        // Sampling runs only on the server. The client still reports success, so the use registers
        // without sampling twice.
        if (!context.getLevel().isClientSide && context.getPlayer() != null) sample(context.getPlayer(), context.getItemInHand(), barrel);
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (notebook && !level.isClientSide) {
            ListTag entries = BatchQuality.data(stack).getList("Entries", Tag.TAG_STRING);
            if (entries.isEmpty()) player.sendSystemMessage(Component.literal("Use this notebook on a brewing barrel to record a sample."));
            else for (int index = 0; index < entries.size(); index++) player.sendSystemMessage(Component.literal((index + 1) + ". " + entries.getString(index)));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal(notebook
                ? "Use on a barrel to record; use in air to read. Keeps 16 samples."
                : "Use on a brewing barrel to inspect its batch. No liquid consumed."));
    }
}
