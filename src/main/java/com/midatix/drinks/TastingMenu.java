/*
 * A container menu that pairs six drink display slots, laid out three wide and two high, with the
 * player's 36 inventory slots. On the server it wraps TastingEntity's handler and reports the
 * entity's size through a one-value ContainerData. The client builds the menu through the
 * one-argument constructor with its own six-slot handler and receives the capacity through the
 * synced data slot. Display slots at or beyond the capacity refuse both placing and taking, and
 * quickMoveStack moves drinks only within that capacity.
 */
package com.midatix.drinks;

import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TastingMenu extends AbstractContainerMenu {
    private final TastingEntity entity;
    private final ContainerData data;

    /**
     * With no entity, a local six-slot handler stands in. Capacity is then taken from the data
     * added through addDataSlots.
     */
    public TastingMenu(int id, Inventory inv) {
        this(id, inv, null);
    }

    public TastingMenu(int id, Inventory inv, TastingEntity tastingEntity) {
        super(HarvestContent.TABLE_MENU.get(), id);
        entity = tastingEntity;
        // set does nothing because the size comes from the block. On the client, capacity reads 0
        // until the first data sync arrives.
        data = tastingEntity == null ? new SimpleContainerData(1) : new ContainerData() {
            @Override
            public int get(int index) {
                return tastingEntity.size();
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        addDataSlots(data);
        IItemHandler items = tastingEntity == null ? new ItemStackHandler(6) : tastingEntity.items;
        for (int i = 0; i < 6; i++) {
            // The position is 35 plus column times 36 by 35 plus row times 25: slot 4 is column 1,
            // row 1, at (71, 60).
            addSlot(new SlotItemHandler(items, i, 35 + i % 3 * 36, 35 + i / 3 * 25) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return DlcContent.enabled()
                            && getContainerSlot() < capacity()
                            && stack.getItem() instanceof DrinkItem
                            && super.mayPlace(stack);
                }

                @Override
                public boolean mayPickup(Player player) {
                    return getContainerSlot() < capacity();
                }

                @Override
                public void onTake(Player player, ItemStack stack) {
                    HarvestCatalog.award(player, "tasting");
                    super.onTake(player, stack);
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the three main rows starting at y 104, and the
                // hotbar, indices 0 to 8, sits at y 162.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 162));
        }
    }

    public int capacity() {
        return data.get(0);
    }

    @Override
    public boolean stillValid(Player player) {
        // && binds tighter than ||, so a menu with no entity is always valid. Otherwise the entity
        // must still exist and the player must be within 8 blocks (8 squared is 64).
        return entity == null || !entity.isRemoved()
                && player.distanceToSqr(entity.getBlockPos().getCenter()) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack current = slot.getItem();
        ItemStack copy = current.copy();
        // Display slots empty into the player slots, filling from the end first. Player slots move
        // only drinks, and only into display slots 0 to capacity minus 1, which is slots 0 to 2 on
        // a shelf.
        if (index < 6) {
            if (!moveItemStackTo(current, 6, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!(current.getItem() instanceof DrinkItem)
                || !moveItemStackTo(current, 0, capacity(), false)) {
            return ItemStack.EMPTY;
        }
        if (current.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // onTake runs on the source slot, so a drink moved out of the display awards "tasting"
        // just as a manual pickup does.
        slot.onTake(player, copy);
        return copy;
    }
}
