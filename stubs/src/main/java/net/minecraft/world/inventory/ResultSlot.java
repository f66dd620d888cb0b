// Stand-in of net.minecraft.world.inventory.ResultSlot for this project: a crafting menu's result slot. Nothing can be put in;
// taking the result tells the item it was crafted (onCraftedBy) and uses up one of each grid stack, leaving any remainder.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int xPosition, int yPosition) {
        super(container, slot, xPosition, yPosition);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) removeCount += Math.min(amount, getItem().getCount());
        return super.remove(amount);
    }

    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
        checkTakeAchievements(stack);
    }

    protected void checkTakeAchievements(ItemStack stack) {
        if (removeCount > 0) stack.onCraftedBy(player.level(), player, removeCount);
        removeCount = 0;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        List<ItemStack> remaining = remainingItems(input);
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int index = x + positioned.left() + (y + positioned.top()) * craftSlots.getWidth();
                ItemStack inGrid = craftSlots.getItem(index);
                ItemStack rest = remaining.get(x + y * input.width());
                if (!inGrid.isEmpty()) {
                    craftSlots.removeItem(index, 1);
                    inGrid = craftSlots.getItem(index);
                }
                if (rest.isEmpty()) continue;
                if (inGrid.isEmpty()) {
                    craftSlots.setItem(index, rest);
                } else if (ItemStack.isSameItemSameComponents(inGrid, rest)) {
                    rest.grow(inGrid.getCount());
                    craftSlots.setItem(index, rest);
                } else if (!player.getInventory().add(rest)) {
                    player.drop(rest, false);
                }
            }
        }
    }

    /** What the matching recipe leaves in the grid (a bucket for a water bucket, ...); nothing without a recipe. */
    private List<ItemStack> remainingItems(CraftingInput input) {
        var level = player.level();
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().getRemainingItems(input))
                .orElse(NonNullList.withSize(input.size(), ItemStack.EMPTY));
    }
}
