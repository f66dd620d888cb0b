/*
 * Builds the menu for a cold cabinet. Its ten cabinet slots come from the climate entity's item
 * handler: nine drink slots and one take-only slot, followed by the player's 36 slots.
 * Temperature, sealed flag, openings and stored energy are synced as five data values. The energy
 * is split into two 16-bit halves, and energyStored() joins them again.
 */
package com.midatix.drinks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ColdCabinetMenu extends AbstractContainerMenu {
    public final ClimateEntity cabinet;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public ColdCabinetMenu(int id, Inventory inv) {
        this(id, inv, null);
    }

    public ColdCabinetMenu(int id, Inventory inv, ClimateEntity c) {
        super(HypersDrinks.COLD_MENU.get(), id);
        this.cabinet = c;
        this.access = c == null ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(c.getLevel(), c.getBlockPos());
        // Without an entity, a blank 10-slot handler keeps the slot layout the same.
        ItemStackHandler items = c == null ? new ItemStackHandler(10) : c.items;
        this.data = c == null ? new SimpleContainerData(5) : new ContainerData() {
            @Override public int get(int i) {
                return switch (i) {
                    case 0 -> c.temperature;
                    // The low 16 bits go in index 1 and the high bits in index 4. For example,
                    // 70000 (0x11170) sends 4464 and 1.
                    case 1 -> c.energy.getEnergyStored() & 0xFFFF;
                    case 2 -> c.sealed ? 1 : 0;
                    case 3 -> Math.min(30000, c.openings);
                    case 4 -> c.energy.getEnergyStored() >>> 16;
                    default -> 0;
                };
            }
            @Override public void set(int i, int v) {}
            @Override public int getCount() { return 5; }
        };
        // Slots 0–8 form a 3×3 grid that accepts only DrinkItem. Slot 9 refuses every placement,
        // so items can only be taken from it.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++)
            addSlot(new SlotItemHandler(items, col + row * 3,
                26 + col * 18, 36 + row * 18) {
                @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof DrinkItem; }
            });
        addSlot(new SlotItemHandler(items, 9, 132, 60) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
        });
        // Player slots follow as menu indices 10–36 for the main inventory and 37–45 for the
        // hotbar.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 132 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 8 + col * 18, 190));
        addDataSlots(data);
    }

    /**
     * Masking each half with 0xFFFF undoes sign extension from the 16-bit sync. Rebuilding 4464 |
     * 1<<16 gives 70000.
     */
    public int energyStored() { return (value(1) & 0xFFFF) | ((value(4) & 0xFFFF) << 16); }
    public int value(int i) { return data.get(i); }
    @Override public boolean stillValid(Player p) { return stillValid(access, p, HypersDrinks.COLD_CABINET.get()); }

    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        if (i < 0 || i >= 46) return ItemStack.EMPTY;
        Slot slot = slots.get(i);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem();
        ItemStack copy = s.copy();
        // Cabinet slots empty into the player inventory; drinks go into the cabinet,
        // other items move between the main inventory and the hotbar.
        if (i < 10) {
            // Cabinet stacks fill the player slots from the hotbar end first, because of the
            // reverse flag.
            if (!moveItemStackTo(s, 10, 46, true)) return ItemStack.EMPTY;
        } else if (s.getItem() instanceof DrinkItem) {
            // Drinks go only into slots 0–8, never into the take-only slot 9.
            if (!moveItemStackTo(s, 0, 9, false)) return ItemStack.EMPTY;
        } else {
            // Non-drinks swap between the main inventory (10–36) and the hotbar (37–45).
            if (!moveItemStackTo(s, i < 37 ? 37 : 10, i < 37 ? 46 : 37, false)) return ItemStack.EMPTY;
        }
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
