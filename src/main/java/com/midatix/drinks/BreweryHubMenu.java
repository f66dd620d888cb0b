/*
 * Container menu for the brewery hub with no item slots; it syncs eight counters and turns button
 * clicks into hub actions. On the server it wraps a live hub whose value is read at each sync. The
 * client constructor passes null and reads into a plain eight-value store filled by that sync, so
 * buttons act only on the server instance.
 */
package com.midatix.drinks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class BreweryHubMenu extends AbstractContainerMenu {
    private final BreweryHubEntity hub;
    private final ContainerData data;

    public BreweryHubMenu(int id, Inventory inventory) {
        this(id, inventory, null);
    }

    public BreweryHubMenu(int id, Inventory inventory, BreweryHubEntity hub) {
        super(HypersDrinks.HUB_MENU.get(), id);
        this.hub = hub;
        // The server view ignores set, so the counters come only from the hub.
        this.data = hub == null ? new SimpleContainerData(8) : new ContainerData() {
            @Override public int get(int index) { return hub.value(index); }
            @Override public void set(int index, int value) {}
            @Override public int getCount() { return 8; }
        };
        addDataSlots(data);
    }

    public int value(int index) {
        return data.get(index);
    }

    @Override
    public boolean stillValid(Player player) {
        // A client copy with no hub is always valid. On the server, the player must stay within 8
        // blocks (64 squared) of the block centre.
        return hub == null || !hub.isRemoved() && player.distanceToSqr(
                hub.getBlockPos().getX() + 0.5, hub.getBlockPos().getY() + 0.5,
                hub.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        if (hub == null || !stillValid(player) || button < 0 || button > 3) return false;
        // button 0 collects finished output, buttons 1-3 apply climate presets
        if (button == 0) {
            hub.collectReady(player);
        } else {
            // Presets are indexed by button minus 1; e.g. button 2 applies temperature 110 and
            // humidity 70.
            int[] temp = {190, 110, 50};
            int[] humid = {70, 70, 55};
            hub.setClimate(temp[button - 1], humid[button - 1]);
        }
        // Pushes the changed counters to the client right away instead of waiting for the next
        // sync.
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu adds no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }
}
