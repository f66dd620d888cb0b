/*
 * Keeps a fixed number of item slots in a class_2371 filled with class_1799.field_8037, and
 * implements insertion and extraction with a simulate flag. Each real slot change calls
 * onContentsChanged, and deserializeNBT calls onLoad when done, so subclasses hook those two.
 * serializeNBT and deserializeNBT round-trip the non-empty slots in the Items list, each tagged
 * with its Slot index.
 */
package com.midatix.drinks.platform.inventory;

import java.util.Collections;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_7225;

public class ItemStackHandler implements IItemHandler {
    protected class_2371<class_1799> stacks;

    public ItemStackHandler(int size) {
        stacks = class_2371.method_10213(size, class_1799.field_8037);
    }

    @Override public int getSlots() { return stacks.size(); }
    @Override public class_1799 getStackInSlot(int slot) { return stacks.get(slot); }
    /**
     * Writes straight into the slot without checking isItemValid or the slot limit, unlike
     * insertItem.
     */
    public void setStackInSlot(int slot, class_1799 stack) { stacks.set(slot, stack); onContentsChanged(slot); }
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, class_1799 stack) { return true; }
    protected void onContentsChanged(int slot) {}
    protected void onLoad() {}

    @Override
    public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
        if (stack.method_7960() || !isItemValid(slot, stack)) return stack;
        class_1799 old = stacks.get(slot);
        // A non-empty slot only accepts a stack that method_31577 matches with its contents.
        if (!old.method_7960() && !class_1799.method_31577(old, stack)) return stack;
        // Room is the smaller of the slot limit and method_7914, minus what is held. With a limit
        // of 64, method_7914 of 16, 10 held and 20 offered, count is min(20, 6) = 6, and the
        // caller gets back a stack sized 14.
        int count = Math.min(stack.method_7947(), Math.min(getSlotLimit(slot), stack.method_7914()) - old.method_7947());
        if (count <= 0) return stack;
        if (!simulate) {
            stacks.set(slot, stack.method_46651(old.method_7947() + count));
            onContentsChanged(slot);
        }
        return stack.method_46651(stack.method_7947() - count);
    }

    @Override
    public class_1799 extractItem(int slot, int amount, boolean simulate) {
        class_1799 old = stacks.get(slot);
        // Negative amounts become 0, and requests beyond the held count stop at it, so asking for
        // 50 of 12 takes 12.
        int count = Math.min(Math.max(0, amount), old.method_7947());
        class_1799 result = old.method_46651(count);
        if (!simulate && count > 0) {
            stacks.set(slot, old.method_46651(old.method_7947() - count));
            onContentsChanged(slot);
        }
        return result;
    }

    public class_2487 serializeNBT(class_7225.class_7874 lookup) {
        class_2487 root = new class_2487();
        class_2499 list = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).method_7960()) {
                class_2487 item = (class_2487) stacks.get(i).method_57358(lookup);
                item.method_10569("Slot", i);
                list.add(item);
            }
        }
        root.method_10566("Items", list);
        root.method_10569("Size", stacks.size());
        return root;
    }

    public void deserializeNBT(class_7225.class_7874 lookup, class_2487 root) {
        // Slots absent from the Items list end up as field_8037 instead of keeping their earlier
        // contents.
        Collections.fill(stacks, class_1799.field_8037);
        for (class_2520 value : root.method_10554("Items", 10)) {
            class_2487 tag = (class_2487) value;
            int slot = tag.method_10550("Slot");
            // Entries whose Slot falls outside this handler's size are skipped.
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, class_1799.method_57359(lookup, tag));
        }
        onLoad();
    }
}
