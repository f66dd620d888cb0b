/*
 * Builds the yeast tooltip from its batch data: vitality and generation, then either a
 * contamination warning or a cultivation hint.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class YeastItem extends Item {
    public YeastItem(Properties properties) { super(properties); }
    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag data = BatchQuality.data(stack);
        // Vitality defaults to 70 when the tag is absent, and generation reads as 0 when missing.
        tooltip.add(Component.literal("Vitality: " + (data.contains("Vitality") ? data.getInt("Vitality") : 70) + " | Generation: " + data.getInt("Generation")));
        if (DrinkStorage.tainted(stack)) tooltip.add(Component.literal("Contaminated - cannot brew."));
        else tooltip.add(Component.literal("Cultivate with sugar and water in a climate-controlled jar."));
    }
}
