/*
 * Builds the mash tun's container: four tun slots, 27 main-inventory slots and 9 hotbar slots,
 * plus eight synced integers that describe the tun. The server constructor wraps a live tun and
 * computes each integer on demand, while the client constructor gets an empty handler and plain
 * data that synchronisation fills. Button 0 starts a batch and button 1 hands the residue to the
 * player, both only on the server where a tun is attached.
 */
package com.midatix.drinks;

import java.util.Arrays;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class MashTunMenu extends AbstractContainerMenu {
    private final MashTunEntity tun; private final ContainerLevelAccess access; private final ContainerData data;
    /**
     * Client-side form: no tun, so clickMenuButton refuses every press here.
     */
    public MashTunMenu(int id, Inventory inv) { this(id, inv, new ItemStackHandler(4), new SimpleContainerData(8), ContainerLevelAccess.NULL, null); }
    public MashTunMenu(int id, Inventory inv, MashTunEntity tun) {
        this(id, inv, tun.inventory, new ContainerData() {
            // Indices: 0 status, 1 progress in thousandths, 2 seconds left, 3 required mastery, 4
            // player mastery, 5 brew index in BREWS or -1 when none, 6 pipe water in mB, 7 residue
            // count.
            public int get(int i) { String b = tun.selectedBrew(); return switch (i) { case 0 -> tun.status(); case 1 -> tun.percent(); case 2 -> tun.seconds(); case 3 -> BrewingMastery.required(b); case 4 -> BrewingMastery.level(inv.player); case 5 -> Arrays.asList(HypersDrinks.BREWS).indexOf(b); case 6 -> tun.waterMb; case 7 -> tun.residue.getCount(); default -> 0; }; }
            // Values are recomputed from the tun on every read, so set has nothing to store.
            public void set(int i, int v) {} public int getCount() { return 8; }
        }, ContainerLevelAccess.create(tun.getLevel(), tun.getBlockPos()), tun);
    }
    private MashTunMenu(int id, Inventory inv, ItemStackHandler items, ContainerData data, ContainerLevelAccess access, MashTunEntity tun) {
        super(HypersDrinks.MASH_MENU.get(), id); this.tun = tun; this.access = access; this.data = data;
        addSlot(new SlotItemHandler(items, 0, 18, 48) { public boolean mayPlace(ItemStack s) { return MashRecipes.isIngredient(s); } });
        addSlot(new SlotItemHandler(items, 1, 58, 48) { public boolean mayPlace(ItemStack s) { return MashRecipes.isYeast(s); } });
        // Also asks the handler, which rejects a water item while pipe water is present.
        addSlot(new SlotItemHandler(items, 2, 98, 48) { public boolean mayPlace(ItemStack s) { return WaterPurification.isWater(s) && items.isItemValid(2, s); } public int getMaxStackSize() { return 1; } });
        addSlot(new SlotItemHandler(items, 3, 140, 48) { public boolean mayPlace(ItemStack s) { return false; } });
        // Slots 4 to 30 are the main inventory (container indices 9 to 35), then 31 to 39 are the
        // hotbar.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 156 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 8 + col * 18, 214));
        addDataSlots(data);
    }
    public int value(int i) { return data.get(i); }
    public boolean stillValid(Player p) { return stillValid(access, p, HypersDrinks.MASH_TUN.get()); }
    /**
     * Residue goes to the player's inventory, or is dropped at the player when it does not fit;
     * any button other than 0 or 1 does nothing.
     */
    public boolean clickMenuButton(Player p, int button) { if (tun == null || !stillValid(p)) return false; if (button == 1) { ItemStack residue = tun.automation.extractItem(4, 64, false); if (residue.isEmpty()) return false; if (!p.getInventory().add(residue)) p.drop(residue, false); broadcastChanges(); return true; } if (button != 0) return false; boolean started = tun.start(p); if (started) broadcastChanges(); return started; }
    /**
     * Tun slots empty into the player area, filled from the hotbar end first; player items route
     * by kind to ingredient, yeast or water slot, else shuttle between main inventory and hotbar;
     * an unchanged count returns empty to stop the shift-click loop.
     */
    public ItemStack quickMoveStack(Player p, int index) { if (index < 0 || index >= slots.size()) return ItemStack.EMPTY; Slot slot = slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack s = slot.getItem(), copy = s.copy(); if (index < 4) { if (!moveItemStackTo(s, 4, 40, true)) return ItemStack.EMPTY; } else if (MashRecipes.isIngredient(s)) { if (!moveItemStackTo(s, 0, 1, false)) return ItemStack.EMPTY; } else if (MashRecipes.isYeast(s)) { if (!moveItemStackTo(s, 1, 2, false)) return ItemStack.EMPTY; } else if (WaterPurification.isWater(s)) { if (!moveItemStackTo(s, 2, 3, false)) return ItemStack.EMPTY; } else if (index < 31) { if (!moveItemStackTo(s, 31, 40, false)) return ItemStack.EMPTY; } else if (!moveItemStackTo(s, 4, 31, false)) return ItemStack.EMPTY; if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged(); if (s.getCount() == copy.getCount()) return ItemStack.EMPTY; slot.onTake(p, s); return copy; }
}
