// Stand-in of net.minecraft.world.inventory.AbstractContainerMenu for this project: slots, synced ints and item moves of a menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && withinReach(player, pos), true);
    }

    private static boolean withinReach(Player player, BlockPos pos) {
        // Reach here is a fixed 8 blocks, compared squared with 64 from the block's centre; the
        // game instead asks the player whether the block lies within its interaction range plus a
        // margin.
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    protected static void checkContainerDataCount(ContainerData data, int minimum) {
        if (data.getCount() < minimum)
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minimum);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    /** Adds a listener and tells it every slot and data value as they are now, as the game's first menu content packet does. */
    public void addSlotListener(ContainerListener listener) {
        // The game skips a listener it already holds; this stub adds it again, so that listener
        // would be told of each change twice.
        containerListeners.add(listener);
        for (int i = 0; i < slots.size(); i++) listener.slotChanged(this, i, slots.get(i).getItem().copy());
        for (int i = 0; i < dataSlots.size(); i++) listener.dataChanged(this, i, dataSlots.get(i).get());
    }

    /** Compares every slot and data value with what was last sent and tells the listeners what changed. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : containerListeners) listener.slotChanged(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            if (dataSlot.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : containerListeners) listener.dataChanged(this, i, dataSlot.get());
            }
        }
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The stack on the mouse pointer. */
    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** A container of this menu changed (a crafting grid recomputes its result). */
    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** Gives the container's stacks back to the player (dropped when they don't fit), emptying it. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            container.setItem(i, ItemStack.EMPTY);
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }

    /**
     * A click on slotId (-999: outside the window) with mouse button 0 (left) or 1 (right). PICKUP takes, puts, swaps or
     * merges between the slot and the carried stack (right: half of the slot's stack, or one of the carried); outside
     * the window it throws the carried stack (right: one of it). QUICK_MOVE (shift) moves the slot's stack through
     * quickMoveStack, again while the same item comes back into the slot.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Buttons other than 0 and 1 are ignored here, as are the click kinds the game has but
        // this stub's ClickType lacks, such as swaps, throws and drags.
        if (button != 0 && button != 1) return;
        boolean primary = button == 0;
        if (slotId == -999) {
            if (!carried.isEmpty()) {
                player.drop(primary ? carried : carried.split(1), true);
                if (primary) carried = ItemStack.EMPTY;
            }
        } else if (slotId < 0 || slotId >= slots.size()) {
            return;
        } else if (clickType == ClickType.QUICK_MOVE) {
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        } else {
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            if (here.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    Optional<ItemStack> taken = slot.tryRemove(primary ? here.getCount() : (here.getCount() + 1) / 2, Integer.MAX_VALUE, player);
                    taken.ifPresent(stack -> {
                        carried = stack;
                        slot.onTake(player, stack);
                    });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(here, carried)) {
                        carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack put = carried;
                        carried = here;
                        slot.setByPlayer(put);
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                    ItemStack held = carried;
                    slot.tryRemove(here.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(stack -> {
                        held.grow(stack.getCount());
                        slot.onTake(player, stack);
                    });
                }
            }
            slot.setChanged();
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
        // The game does this only for a server player, and drops the whole stack when that player
        // is dead or disconnected; this stub tries add for any player and drops the stack when add
        // fails.
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    public void setData(int index, int value) {
        dataSlots.get(index).set(value);
    }

    /** Moves as much of {@code stack} as fits into slots start..end-1: first onto equal stacks, then into one empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int total = here.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(here);
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
