package com.midatix.drinks;

import com.midatix.drinks.platform.inventory.ItemStackHandler;
import com.midatix.drinks.platform.inventory.SlotItemHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3914;
import net.minecraft.class_3919;

/**
 * The generator's panel: a fuel slot, a locked second slot, and the synced
 * readouts for stored energy, burn time, generation and status.
 */
public class BreweryGeneratorMenu extends class_1703 {

  private final class_3913 data;
  private final class_3914 access;

  public BreweryGeneratorMenu(int id, class_1661 inv) {
    // This is the client-side constructor. Its slots and readouts are filled by sync from the
    // server.
    this(id, inv, null);
  }

  public BreweryGeneratorMenu(int id, class_1661 inv, BreweryGeneratorEntity generator) {
    super(HypersDrinks.GENERATOR_MENU.get(), id);

    // With no generator the context is empty, so method_7597 always passes. With one, it checks
    // that the generator block is still there and the player is within reach.
    this.access = generator == null ? class_3914.field_17304
        : class_3914.method_17392(generator.method_10997(), generator.method_11016());

    ItemStackHandler items = generator == null ? new ItemStackHandler(2) : generator.items;
    // 0/1: stored energy, low/high 16 bits. 2: burn seconds left.
    // 3: 80 while generating, else 0. 4: the status.
    this.data = generator == null ? new class_3919(5) : new class_3913() {
      @Override
      public int method_17390(int index) {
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
      public void method_17391(int index, int value) {
      }

      @Override
      public int method_17389() {
        return 5;
      }
    };

    addFuelSlot(items);
    // Slot 1 never accepts items by hand.
    method_7621(new SlotItemHandler(items, 1, 114, 42) {
      @Override
      public boolean method_7680(class_1799 stack) {
        return false;
      }
    });

    // Menu slots 2-28 are the main inventory (player slots 9-35) and 29-37 are the hotbar. The
    // quick-move ranges depend on this numbering.
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        method_7621(new class_1735(inv, col + row * 9 + 9, 8 + col * 18, 132 + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      method_7621(new class_1735(inv, col, 8 + col * 18, 190));
    }

    method_17360(data);
  }

  private void addFuelSlot(ItemStackHandler items) {
    method_7621(new SlotItemHandler(items, 0, 46, 42) {
      @Override
      public boolean method_7680(class_1799 stack) {
        return BreweryGeneratorEntity.fuelTicks(stack) > 0;
      }
    });
  }

  public int value(int index) {
    // A synced value above 32767 arrives negative. The mask restores it for burn seconds, up to
    // 65535.
    return index == 2 ? data.method_17390(index) & 0xFFFF : data.method_17390(index);
  }

  public int energyStored() {
    // Both halves are masked before joining because each arrives sign-extended. For example, 4464
    // | (1 << 16) = 70000.
    return (data.method_17390(0) & 0xFFFF) | ((data.method_17390(1) & 0xFFFF) << 16);
  }

  @Override
  public boolean method_7597(class_1657 player) {
    return method_17695(access, player, HypersDrinks.BREWERY_GENERATOR.get());
  }

  @Override
  public class_1799 method_7601(class_1657 player, int index) {
    if (index < 0 || index >= field_7761.size()) {
      return class_1799.field_8037;
    }
    class_1735 slot = field_7761.get(index);
    if (!slot.method_7681()) {
      return class_1799.field_8037;
    }
    class_1799 stack = slot.method_7677();
    class_1799 copy = stack.method_7972();
    if (index < 2) {
      // Out of a machine slot into the player inventory.
      if (!method_7616(stack, 2, 38, true)) {
        return class_1799.field_8037;
      }
    } else if (BreweryGeneratorEntity.fuelTicks(stack) > 0) {
      // Fuel goes to the fuel slot only.
      if (!method_7616(stack, 0, 1, false)) {
        // If the fuel slot can't take it, the fuel stays put instead of moving within the
        // inventory.
        return class_1799.field_8037;
      }
    } else {
      // What isn't fuel moves between the main inventory and the hotbar.
      int from = index < 29 ? 29 : 2;
      if (!method_7616(stack, from, index < 29 ? 38 : 29, false)) {
        return class_1799.field_8037;
      }
    }
    if (stack.method_7960()) {
      slot.method_53512(class_1799.field_8037);
    } else {
      slot.method_7668();
    }
    // Returning empty when nothing moved ends the repeated quick-move loop.
    if (stack.method_7947() == copy.method_7947()) {
      return class_1799.field_8037;
    }
    slot.method_7667(player, stack);
    return copy;
  }
}
