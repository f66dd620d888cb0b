/*
 * Container for the still: three machine slots backed by the boiler's item handler, then 27
 * main-inventory and 9 hotbar slots, plus six data values computed live from the boiler. The
 * two-argument constructor builds a placeholder handler and plain data with no boiler, and the
 * data slots fill it from the boiler-backed menu. Button 0 from the screen calls start on the
 * boiler, and shift-clicks route brews and blaze powder into their own slots.
 */
package com.midatix.drinks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class StillMenu extends AbstractContainerMenu {
    private final StillBoilerEntity boiler;
    private final ContainerLevelAccess access;
    private final ContainerData data;

    public StillMenu(int id, Inventory inventory) {
        this(id, inventory, new ItemStackHandler(3), new SimpleContainerData(6), ContainerLevelAccess.NULL, null);
    }

    public StillMenu(int id, Inventory inventory, StillBoilerEntity boiler) {
        this(id, inventory, boiler.inventory, new ContainerData() {
            @Override
            public int get(int i) {
                // The mastery requirement is computed on every read, from the running batch if
                // any, otherwise from the brew waiting in slot 0.
                int req = BrewingMastery.distillingRequired(BrewingMastery.base(boiler.working.isEmpty()
                        ? boiler.inventory.getStackInSlot(0) : boiler.working));
                // StillScreen reads indices in this order: 0 status, 1 per-mille progress, 2
                // coolant, 3 player mastery level, 4 required level, 5 whether the player meets it
                // as 1 or 0.
                return switch (i) {
                    case 0 -> boiler.status();
                    case 1 -> boiler.percent();
                    case 2 -> boiler.coolant();
                    case 3 -> BrewingMastery.level(inventory.player);
                    case 4 -> req;
                    case 5 -> BrewingMastery.allowed(inventory.player, req) ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void set(int i, int value) { }

            @Override
            public int getCount() { return 6; }
        }, ContainerLevelAccess.create(boiler.getLevel(), boiler.getBlockPos()), boiler);
    }

    private StillMenu(int id, Inventory inventory, ItemStackHandler items, ContainerData data,
                      ContainerLevelAccess access, StillBoilerEntity boiler) {
        super((MenuType) HypersDrinks.STILL_MENU.get(), id);
        this.boiler = boiler;
        this.access = access;
        this.data = data;

        addSlot(new SlotItemHandler(items, 0, 28, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) { return StillBoilerEntity.isBrew(stack); }
        });
        addSlot(new SlotItemHandler(items, 1, 80, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.is(Items.BLAZE_POWDER); }
        });
        addSlot(new SlotItemHandler(items, 2, 132, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });

        // Main inventory indices 9–35 become menu slots 3–29, and hotbar indices 0–8 become menu
        // slots 30–38; quickMoveStack's ranges rely on this layout.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 156 + row * 18));

        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, 214));

        addDataSlots(data);
    }

    public int value(int i) { return data.get(i); }
    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, HypersDrinks.DISTILLER.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Only button 0 starts a batch, and only when a boiler is attached, which the two-argument
        // constructor never provides.
        if (button != 0 || boiler == null || !stillValid(player)) return false;
        boolean started = boiler.start(player);
        // Sends the consumed inputs and new status to the client at once.
        if (started) broadcastChanges();
        return started;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // Machine stacks move to the player's slots starting from the end; player stacks go to the
        // brew or fuel slot when they belong there, otherwise between main inventory and hotbar.
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, 39, true)) return ItemStack.EMPTY;
        } else if (StillBoilerEntity.isBrew(stack)) {
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (stack.is(Items.BLAZE_POWDER)) {
            if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        } else if (index < 30) {
            if (!moveItemStackTo(stack, 30, 39, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 3, 30, false)) return ItemStack.EMPTY;

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved stops the caller from repeating the shift-click.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }
}
