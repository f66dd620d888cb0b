/*
 * Block item form of a draft keg, limited to one per stack. While the keg is carried, it keeps the
 * storage state of its packed servings updated, never counting them as cold. Its tooltip shows the
 * serving count, conditioning progress and the front serving's finish label.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class DraftKegItem extends BlockItem {
    public DraftKegItem(Block block, Item.Properties properties) { super(block, properties.stacksTo(1)); }
    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server and only every 20th game tick.
        if (level.isClientSide || level.getGameTime() % 20 != 0) return;
        List<ItemStack> drinks = DraftKegs.read(stack, level.registryAccess());
        if (drinks.isEmpty()) return;
        // A carried keg never counts as cold, so false is always passed.
        for (ItemStack drink : drinks) DrinkStorage.update(drink, level, false);
        // The updated servings are written back onto the keg stack.
        DraftKegs.write(stack, drinks, level.registryAccess());
    }
    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tip, flag);
        // The count is read straight from the DraftServings list, so it needs no registry access.
        int count = BatchQuality.data(stack).getList("DraftServings", Tag.TAG_COMPOUND).size();
        tip.add(Component.literal("Servings: " + count + " / 8"));
        // Integer percentage: for example, 6000 work gives 6000 * 100 / 12000 = 50.
        if (KegConditioning.primed(stack)) tip.add(Component.literal("Natural conditioning: " + (KegConditioning.work(stack) * 100 / 12000) + "% (place in cold room)"));
        // When the tooltip context has no registries, the list stays empty and no finish label is
        // shown.
        List<ItemStack> drinks = context.registries() == null ? List.of() : DraftKegs.read(stack, context.registries());
        if (!drinks.isEmpty() && BatchQuality.data(drinks.getFirst()).contains("KegFinish")) tip.add(Component.literal(KegConditioning.label(drinks.getFirst())));
        tip.add(Component.literal("Place beside a tap or connect with Tap Lines."));
        tip.add(Component.literal("Store in a cooled room; break to recover this keg."));
    }
}
