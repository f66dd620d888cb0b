/*
 * Builds the tooltip of a brewing ingredient from its custom data. It shows a gold packing line
 * when a Bottles count is stored and a red warning when Tainted is set, and it always adds a grey
 * line with the mastery that BrewingMastery requires for the stack's base.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class BrewIngredientItem extends Item {
    public BrewIngredientItem(Properties properties) { super(properties); }
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // copyTag works on a copy, so reading never alters the stack; a stack without custom data
        // yields an empty tag.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // BrewAge is in ticks and is divided by 20 to show seconds; for example, 1200 shows as 60.
        if (tag.contains("Bottles")) lines.add(Component.translatable("climate.hypersdrinks.packed",
                tag.getInt("Bottles"), tag.getLong("BrewAge") / 20).withStyle(ChatFormatting.GOLD));
        if (tag.getBoolean("Tainted")) lines.add(Component.translatable("climate.hypersdrinks.bad_drink").withStyle(ChatFormatting.RED));
        lines.add(Component.translatable("mastery.hypersdrinks.requires",
                BrewingMastery.required(BrewingMastery.base(stack))).withStyle(ChatFormatting.GRAY));
    }
}
