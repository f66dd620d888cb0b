// Stand-in of net.minecraft.world.inventory.CraftingMenu for this project: the crafting table's menu. Slot 0 is the result,
// 1-9 the 3x3 grid, 10-36 the main inventory and 37-45 the hotbar; the result is the first crafting recipe matching the grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    /** As the game's result container: taking from it always takes the whole result. */
    private final SimpleContainer resultSlots = new SimpleContainer(1) {
        @Override
        public ItemStack removeItem(int slot, int amount) {
            return super.removeItem(slot, Integer.MAX_VALUE);
        }
    };
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        this.player = playerInventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    /** The grid changed: the result slot shows what the first matching crafting recipe makes. */
    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots) access.evaluate((level, pos) -> {
            CraftingInput input = craftSlots.asCraftInput();
            resultSlots.setItem(0, level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(holder -> holder.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
            return null;
        });
        super.slotsChanged(container);
    }

    /** The grid's stacks go back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        access.evaluate((level, pos) -> {
            clearContainer(player, craftSlots);
            return null;
        });
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.CRAFTING_TABLE);
    }

    /** The result into the inventory (hotbar end first), the grid into the inventory, the inventory into the grid. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), copy = stack.copy();
        if (index == 0) {
            slot.onQuickCraft(ItemStack.EMPTY, stack);
            if (!moveItemStackTo(stack, 10, 46, true)) return ItemStack.EMPTY;
        } else if (index >= 10) {
            if (!moveItemStackTo(stack, 1, 10, false) && !moveItemStackTo(stack, index < 37 ? 37 : 10, index < 37 ? 46 : 37, false))
                return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 10, 46, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        // A result that did not fit in whole: the rest is dropped (the grid has already been used up).
        if (index == 0) player.drop(stack, false);
        return copy;
    }
}
