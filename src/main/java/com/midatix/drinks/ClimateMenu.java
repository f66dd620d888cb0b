/*
 * Builds the container menu for a climate controller. It exposes fourteen read-only readings of
 * the controller to the screen through data slots, and lays out the player's 36 inventory slots.
 * It also turns button ids 0–9 into changes to the active device's targets. When built without a
 * controller, a plain 14-value store stands in for the readings and every button click is refused.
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

public class ClimateMenu extends AbstractContainerMenu {
    /**
     * Null when built through the two-argument constructor; clickMenuButton then returns false for
     * every button.
     */
    public final ClimateEntity controller;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public ClimateMenu(int id, Inventory inv) {
        this(id, inv, null);
    }

    public ClimateMenu(int id, Inventory inv, ClimateEntity c) {
        super(HypersDrinks.CLIMATE_MENU.get(), id);
        this.controller = c;
        this.access = c == null ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(c.getLevel(), c.getBlockPos());
        // Index map: 0 temperature, 1 humidity, 2–3 the active device's targets, 4 sealed flag, 5
        // stability, 6 cell count, 7 openings, 8 reason, 9–11 leak offset, 12 insulation, 13 alarm
        // signal. The no-op set means values only flow outward from the controller.
        this.data = c == null ? new SimpleContainerData(14) : new ContainerData() {
            @Override public int get(int i) {
                return switch (i) {
                    case 0 -> c.temperature;
                    case 1 -> c.humidity;
                    case 2 -> c.active().target;
                    case 3 -> c.active().targetHumidity;
                    case 4 -> c.sealed ? 1 : 0;
                    case 5 -> c.active().stability;
                    case 6 -> c.cells.size();
                    // Capped at 30000 so the count stays inside the 16-bit range that container
                    // data values are sent in.
                    case 7 -> Math.min(30000, c.openings);
                    case 8 -> c.reason;
                    // The leak is sent as an offset from the controller rather than an absolute
                    // position, which keeps the value small. For example, a leak at x=105 with the
                    // controller at x=100 sends 5. It is 0 on all three axes when no leak is
                    // recorded.
                    case 9 -> c.leak == null ? 0 : c.leak.getX() - c.getBlockPos().getX();
                    case 10 -> c.leak == null ? 0 : c.leak.getY() - c.getBlockPos().getY();
                    case 11 -> c.leak == null ? 0 : c.leak.getZ() - c.getBlockPos().getZ();
                    case 12 -> c.insulation;
                    case 13 -> c.alarmSignal();
                    default -> 0;
                };
            }
            @Override public void set(int i, int v) {}
            @Override public int getCount() { return 14; }
        };
        // Menu slots 0–26 map to inventory indices 9–35, and slots 27–35 to the hotbar indices
        // 0–8. For example, row 1, col 2 is inventory index 20, drawn at 71,202.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col + row * 9 + 9, 35 + col * 18, 184 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 35 + col * 18, 242));
        addDataSlots(data);
    }

    public int value(int i) { return data.get(i); }
    @Override public boolean stillValid(Player p) { return stillValid(access, p, HypersDrinks.CLIMATE_CONTROLLER.get()); }

    /**
     * Buttons 0–5 apply a preset from the paired arrays, with temperatures in tenths of a degree;
     * button 1 sets 110 and 70, shown as 11.0 at 70 %. Buttons 6 and 7 move the temperature by 10
     * within 20..300, and 8 and 9 move the humidity by 5 within 40..85. Edits go to
     * controller.active(), not to the controller itself.
     */
    @Override
    public boolean clickMenuButton(Player p, int b) {
        if (controller == null || !stillValid(p) || b < 0 || b > 9) return false;
        ClimateEntity device = controller.active();
        int[] temps = {190, 110, 180, 110, 50, 210};
        int[] humid = {70, 70, 70, 72, 55, 70};
        if (b < 6) {
            device.target = temps[b];
            device.targetHumidity = humid[b];
        } else if (b == 6) device.target = Math.max(20, device.target - 10);
        else if (b == 7) device.target = Math.min(300, device.target + 10);
        else if (b == 8) device.targetHumidity = Math.max(40, device.targetHumidity - 5);
        else device.targetHumidity = Math.min(85, device.targetHumidity + 5);
        // Any change cuts stability to at most 50. broadcastChanges then pushes the new data
        // values right away instead of waiting for the next tick.
        device.stability = Math.min(50, device.stability);
        device.setChanged();
        broadcastChanges();
        return true;
    }

    /**
     * Shift-click moves stacks from main-inventory slots 0–26 to hotbar slots 27–35 and back. It
     * returns a copy of the original stack on success, or EMPTY when nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        if (i < 0 || i >= 36) return ItemStack.EMPTY;
        Slot slot = slots.get(i);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem();
        ItemStack copy = s.copy();
        if (!moveItemStackTo(s, i < 27 ? 27 : 0, i < 27 ? 36 : 27, false)) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
