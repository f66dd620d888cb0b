/*
 * Adapts one IItemHandler slot to class_1735. Its overrides route reads, writes, limits and take
 * checks to the handler at the index from method_34266. The class_1277 given to super is sized
 * from handler.getSlots(), but none of the overridden methods touch it.
 */
package com.midatix.drinks.platform.inventory;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class SlotItemHandler extends class_1735 {
    private final IItemHandler handler;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new class_1277(handler.getSlots()), index, x, y);
        this.handler = handler;
    }

    @Override public class_1799 method_7677() { return handler.getStackInSlot(method_34266()); }
    @Override public boolean method_7680(class_1799 stack) { return handler.isItemValid(method_34266(), stack); }
    /**
     * Passes only when a simulated extraction of one item returns something method_7960 does not
     * flag.
     */
    @Override public boolean method_7674(class_1657 player) { return !handler.extractItem(method_34266(), 1, true).method_7960(); }
    @Override public int method_7675() { return handler.getSlotLimit(method_34266()); }
    @Override public int method_7676(class_1799 stack) { return Math.min(stack.method_7914(), method_7675()); }

    @Override
    public void method_7673(class_1799 stack) {
        // An ItemStackHandler is written directly; any other handler is emptied first and then
        // given the stack through insertItem.
        if (handler instanceof ItemStackHandler h) h.setStackInSlot(method_34266(), stack);
        else {
            handler.extractItem(method_34266(), Integer.MAX_VALUE, false);
            if (!stack.method_7960()) handler.insertItem(method_34266(), stack, false);
        }
        method_7668();
    }

    @Override public class_1799 method_7671(int amount) { return handler.extractItem(method_34266(), amount, false); }
}
