package com.midatix.drinks;

import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The generator's panel: a fuel slot, a locked second slot, and the synced
 * readouts for stored energy, burn time, generation and status.
 */
public class BreweryGeneratorMenu extends AbstractContainerMenu {

  private final ContainerData data;
  private final ContainerLevelAccess access;

  public BreweryGeneratorMenu(int id, Inventory inv) {
    // This is the client-side constructor. Its slots and readouts are filled by sync from the
    // server.
    this(id, inv, null);
  }

  public BreweryGeneratorMenu(int id, Inventory inv, BreweryGeneratorEntity generator) {
    super(HypersDrinks.GENERATOR_MENU.get(), id);

    // With no generator the context is empty, so stillValid always passes. With one, it checks
    // that the generator block is still there and the player is within reach.
    this.access = generator == null ? ContainerLevelAccess.NULL
        : ContainerLevelAccess.create(generator.getLevel(), generator.getBlockPos());

    ItemStackHandler items = generator == null ? new ItemStackHandler(2) : generator.items;
    // 0/1: stored energy, low/high 16 bits. 2: burn seconds left.
    // 3: 80 while generating, else 0. 4: the status.
    this.data = generator == null ? new SimpleContainerData(5) : new ContainerData() {
      @Override
      public int get(int index) {
        return switch (index) {
          // Synced properties travel as 16-bit shorts, so energy is split into two halves. For
          // example, 70000 stored is sent as 4464 and 1.
          case 0 -> generator.energy.getEnergyStored() & 0xFFFF;
          case 1 -> generator.energy.getEnergyStored() >>> 16;
          // This rounds up: 21 ticks shows 2 seconds, 1 tick shows 1, and 0 shows 0.
          case 2 -> (generator.burnTicks + 19) / 20;
          case 3 -> generator.generating ? 80 : 0;
          case 4 -> generator.status();
          default -> 0;
        };
      }

      @Override
      public void set(int index, int value) {
      }

      @Override
      public int getCount() {
        return 5;
      }
    };

    addFuelSlot(items);
    // Slot 1 never accepts items by hand.
    addSlot(new SlotItemHandler(items, 1, 114, 42) {
      @Override
      public boolean mayPlace(ItemStack stack) {
        return false;
      }
    });

    // Menu slots 2-28 are the main inventory (player slots 9-35) and 29-37 are the hotbar. The
    // quick-move ranges depend on this numbering.
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 132 + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      addSlot(new Slot(inv, col, 8 + col * 18, 190));
    }

    addDataSlots(data);
  }

  private void addFuelSlot(ItemStackHandler items) {
    addSlot(new SlotItemHandler(items, 0, 46, 42) {
      @Override
      public boolean mayPlace(ItemStack stack) {
        return BreweryGeneratorEntity.fuelTicks(stack) > 0;
      }
    });
  }

  public int value(int index) {
    // A synced value above 32767 arrives negative. The mask restores it for burn seconds, up to
    // 65535.
    return index == 2 ? data.get(index) & 0xFFFF : data.get(index);
  }

  public int energyStored() {
    // Both halves are masked before joining because each arrives sign-extended. For example, 4464
    // | (1 << 16) = 70000.
    return (data.get(0) & 0xFFFF) | ((data.get(1) & 0xFFFF) << 16);
  }

  @Override
  public boolean stillValid(Player player) {
    return stillValid(access, player, HypersDrinks.BREWERY_GENERATOR.get());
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
    ItemStack stack = slot.getItem();
    ItemStack copy = stack.copy();
    if (index < 2) {
      // Out of a machine slot into the player inventory.
      if (!moveItemStackTo(stack, 2, 38, true)) {
        return ItemStack.EMPTY;
      }
    } else if (BreweryGeneratorEntity.fuelTicks(stack) > 0) {
      // Fuel goes to the fuel slot only.
      if (!moveItemStackTo(stack, 0, 1, false)) {
        // If the fuel slot can't take it, the fuel stays put instead of moving within the
        // inventory.
        return ItemStack.EMPTY;
      }
    } else {
      // What isn't fuel moves between the main inventory and the hotbar.
      int from = index < 29 ? 29 : 2;
      if (!moveItemStackTo(stack, from, index < 29 ? 38 : 29, false)) {
        return ItemStack.EMPTY;
      }
    }
    if (stack.isEmpty()) {
      slot.setByPlayer(ItemStack.EMPTY);
    } else {
      slot.setChanged();
    }
    // Returning empty when nothing moved ends the repeated quick-move loop.
    if (stack.getCount() == copy.getCount()) {
      return ItemStack.EMPTY;
    }
    slot.onTake(player, stack);
    return copy;
  }
}
