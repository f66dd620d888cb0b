/*
 * Backs one read-only screen for five machine types, exposing nine integers plus four locked
 * preview slots. On the server, a ContainerData reads valueOf from the live block entity for each
 * index. Every broadcastChanges runs refreshPreview first, which copies selected stacks into the
 * preview. The machineless constructor gets plain SimpleContainerData, filled by sync. The hint
 * and pause helpers interpret those synced numbers. The one button, 0, performs an empty-hand
 * collect on the machine when canCollect allows it.
 */
package com.midatix.drinks;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Read-only status view shared by the drink machines, with a four-slot item preview. */
public class MachineStatusMenu extends AbstractContainerMenu {
    private final BlockEntity machine;
    private final SimpleContainer preview = new SimpleContainer(4);
    private final ContainerData data;
    /**
     * Client constructor: with no machine, values arrive by sync and the preview by slot updates.
     */
    public MachineStatusMenu(int id, Inventory inv) { this(id, inv, null); }
    public MachineStatusMenu(int id, Inventory inv, BlockEntity machine) {
        super(HypersDrinks.MACHINE_STATUS_MENU.get(), id);
        this.machine = machine;
        this.data = machine == null ? new SimpleContainerData(9) : new ContainerData() {
            public int get(int index) { return valueOf(machine, index); }
            // Writes are ignored because every read recomputes from the machine.
            public void set(int index, int value) {}
            public int getCount() { return 9; }
        };
        // Four slots 50 pixels apart that refuse both placing and pickup, so the preview never
        // moves items.
        for (int i = 0; i < 4; i++) addSlot(new Slot(preview, i, 25 + i * 50, 40) {
            public boolean mayPlace(ItemStack stack) { return false; }
            public boolean mayPickup(Player player) { return false; }
        });
        addDataSlots(data);
        refreshPreview();
    }
    /** [machine kind, state, progress per mille, water mB, input, secondary, output count, flag, flag]. */
    public int value(int index) { return data.get(index); }
    /**
     * Culture jar hints, checked in order: spoiled (4), ready (3), no starter, sugar below 2,
     * water below 1000 mB, otherwise climate.
     */
    public String cultureHint() {
        if (value(1) == 4)
            return "Sneak-empty to clean the jar";
        if (value(1) == 3)
            return "Uses one glass bottle from inventory";
        if (value(4) == 0)
            return "Add one yeast starter";
        if (value(5) < 2)
            return "Add sugar: " + value(5) + "/2";
        if (value(3) < 1000)
            return "Add water: " + value(3) + "/1000 mB";
        return "Needs suitable room climate";
    }

    /**
     * Collecting needs state 3; a culture jar, kind 3, also needs a glass bottle somewhere in the
     * inventory.
     */
    public boolean canCollect(net.minecraft.world.entity.player.Player player) {
        if (value(1) != 3)
            return false;
        if (value(0) != 3)
            return true;
        return hasBottle(player);
    }

    private static boolean hasBottle(net.minecraft.world.entity.player.Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            if (player.getInventory().getItem(i).is(net.minecraft.world.item.Items.GLASS_BOTTLE))
                return true;
        return false;
    }

    /**
     * True for a running culture jar whose climate rate in index 8 is 0.
     */
    public boolean climatePaused() {
        return value(0) == 3 && value(1) == 2 && value(8) == 0;
    }

    /**
     * Index 7 is 0 for an unheated soda kettle or an unheated purifier at stage 2, the two kinds
     * checked here.
     */
    public boolean heatPaused() {
        return value(1) == 2 && (value(0) == 0 || value(0) == 5) && value(7) == 0;
    }

    private static int valueOf(BlockEntity machine, int index) {
        // Soda reports kind 0 for a kettle and 1 otherwise; pending output or returns give state
        // 3, ready 2, fully empty 0, partly loaded 1.
        if (machine instanceof SodaMachineEntity soda) return switch (index) {
            case 0 -> soda.kettle() ? 0 : 1;
            case 1 -> soda.output.isEmpty() && !soda.hasReturns() ? soda.ready() ? 2 :
                soda.ingredient.isEmpty() && soda.sugar.isEmpty() && soda.water.isEmpty() && soda.waterMb <= 0 ? 0 : 1 : 3;
            // Per-mille progress, e.g. progress 150 of 600 process ticks gives 150*1000/600 = 250.
            case 2 -> Math.clamp(soda.progress * 1000 / soda.processTicks(), 0, 1000);
            // A water item still in its slot reports as a full 1000 mB.
            case 3 -> soda.water.isEmpty() ? soda.waterMb : 1000;
            case 4 -> soda.ingredient.getCount();
            case 5 -> soda.sugar.getCount();
            // Sums every stack waiting to be collected, not only the main output.
            case 6 -> soda.output.getCount() + soda.pending.getCount() + soda.returnedBucket.getCount() + soda.returnedBottle.getCount();
            case 7 -> soda.kettle() && !soda.heated() ? 0 : 1;
            case 8 -> soda.forced() ? 1 : 0;
            default -> 0;
        };
        if (machine instanceof MaltingTrayEntity tray) return switch (index) {
            case 0 -> 2;
            // Malting tray state: output waiting 3, input present 2, any water 1, otherwise 0.
            case 1 -> !tray.output.isEmpty() ? 3 : !tray.input.isEmpty() ? 2 : tray.water <= 0
                && tray.waterRemainder <= 0 ? 0 : 1;
            case 2 -> tray.percent();
            // Water units count 250 mB each, e.g. 3 units and 40 remainder give 790.
            case 3 -> tray.water * 250 + tray.waterRemainder;
            case 4 -> tray.input.getCount();
            case 6 -> tray.output.getCount();
            default -> 0;
        };
        if (machine instanceof CultureJarEntity jar) return switch (index) {
            case 0 -> 3;
            // Spoiled outranks ready; running needs a starter, at least 2 sugar and one full water
            // unit.
            case 1 -> jar.spoiled ? 4 : jar.ready ? 3 : !jar.starter.isEmpty() && jar.sugar >= 2 && jar.water >= 1 ? 2 : jar.starter.isEmpty()
                && jar.sugar <= 0 && jar.water <= 0 && jar.waterRemainder <= 0 ? 0 : 1;
            // A culture runs 6000 ticks, so progress 3000 shows 500.
            case 2 -> Math.clamp(jar.progress * 1000 / 6000, 0, 1000);
            case 3 -> jar.water * 1000 + jar.waterRemainder;
            case 4 -> jar.starter.getCount();
            case 5 -> jar.sugar;
            // A ready jar yields four harvests, so this shows how many remain.
            case 6 -> jar.ready ? 4 - jar.harvested : 0;
            case 7 -> jar.stress;
            case 8 -> jar.climateRate;
            default -> 0;
        };
        if (machine instanceof BottlingPressEntity press) return switch (index) {
            case 0 -> 4;
            case 1 -> press.output.isEmpty() && press.returned.isEmpty() ? !press.drink.isEmpty() && !press.container.isEmpty() ? 2
                : press.drink.isEmpty() && press.container.isEmpty() ? 0 : 1 : 3;
            // Progress times 10, so 100 press ticks fill the bar to 1000.
            case 2 -> Math.clamp(press.progress * 10, 0, 1000);
            case 4 -> press.drink.getCount();
            case 5 -> press.container.getCount();
            case 6 -> press.output.getCount() + press.returned.getCount();
            default -> 0;
        };
        if (machine instanceof WaterPurifierEntity purifier) return switch (index) {
            case 0 -> 5;
            // Purifier state: output waiting 3, ready 2, nothing loaded 0, otherwise 1.
            case 1 -> !purifier.output.isEmpty() ? 3 : purifier.ready() ? 2 :
                purifier.water.isEmpty() && purifier.media.isEmpty() && purifier.waterMb <= 0
                    && purifier.container.isEmpty() ? 0 : 1;
            case 2 -> Math.clamp(purifier.progress * 1000 / purifier.duration(), 0, 1000);
            case 3 -> purifier.water.isEmpty() ? purifier.waterMb : 1000;
            case 4 -> purifier.water.getCount();
            case 5 -> purifier.media.getCount();
            case 6 -> purifier.output.getCount();
            case 7 -> purifier.stage() == 2 && !purifier.heated() ? 0 : 1;
            default -> 0;
        };
        // Any other block entity reports 0 for every index.
        return 0;
    }

    private void refreshPreview() {
        if (machine == null) return;
        ItemStack[] items = new ItemStack[4];
        if (machine instanceof SodaMachineEntity soda)
            items = new ItemStack[] { soda.ingredient, soda.sugar,
                soda.water.isEmpty() && soda.waterMb > 0 ? new ItemStack(net.minecraft.world.item.Items.WATER_BUCKET) : soda.water,
                soda.output.isEmpty() ? !soda.returnedBucket.isEmpty() ? soda.returnedBucket : soda.returnedBottle : soda.output };
        else if (machine instanceof MaltingTrayEntity tray)
            items = new ItemStack[] { tray.input, ItemStack.EMPTY,
                tray.water <= 0 && tray.waterRemainder <= 0 ? ItemStack.EMPTY : new ItemStack(net.minecraft.world.item.Items.WATER_BUCKET), tray.output };
        else if (machine instanceof CultureJarEntity jar)
            items = new ItemStack[] { jar.starter, jar.sugar > 0 ? new ItemStack(net.minecraft.world.item.Items.SUGAR, jar.sugar) : ItemStack.EMPTY,
                jar.water <= 0 && jar.waterRemainder <= 0 ? ItemStack.EMPTY : new ItemStack(net.minecraft.world.item.Items.WATER_BUCKET), jar.ready ? jar.starter.copyWithCount(1) : ItemStack.EMPTY };
        else if (machine instanceof BottlingPressEntity press)
            items = new ItemStack[] { press.drink, press.container, press.returned, press.output.isEmpty() ? press.returned : press.output };
        else if (machine instanceof WaterPurifierEntity purifier)
            items = new ItemStack[] { purifier.water, purifier.media, purifier.container, purifier.output };
        // Copies keep the preview from sharing stacks with the machine, so preview changes never
        // touch machine contents.
        for (int i = 0; i < 4; i++) preview.setItem(i, items[i].copy());
    }

    /**
     * Refreshing before each broadcast means slot sync sends current contents.
     */
    @Override public void broadcastChanges() { refreshPreview(); super.broadcastChanges(); }
    /**
     * Without a machine the menu stays open; otherwise the block must remain and the player be
     * within 8 blocks (64 squared) of its centre.
     */
    @Override public boolean stillValid(Player player) { return machine == null || !machine.isRemoved()
        && player.distanceToSqr(machine.getBlockPos().getX() + 0.5, machine.getBlockPos().getY() + 0.5,
        machine.getBlockPos().getZ() + 0.5) <= 64; }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean clickMenuButton(Player player, int button) {
        // Button 0 re-checks distance and collect rules on the server before acting.
        if (button != 0 || machine == null || !stillValid(player) || !canCollect(player)) return false;
        if (machine instanceof SodaMachineEntity soda) soda.interact(player, ItemStack.EMPTY);
        else if (machine instanceof MaltingTrayEntity tray) tray.interact(player, ItemStack.EMPTY, net.minecraft.world.InteractionHand.MAIN_HAND);
        else if (machine instanceof CultureJarEntity jar) {
            // The jar gets the first glass bottle stack found as its held item; the other machines
            // get an empty hand to take their collect path.
            ItemStack bottle = ItemStack.EMPTY;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++)
                if (player.getInventory().getItem(i).is(net.minecraft.world.item.Items.GLASS_BOTTLE)) {
                    bottle = player.getInventory().getItem(i);
                    break;
                }
            if (bottle.isEmpty())
                return false;
            jar.interact(player, bottle);
        }
        else if (machine instanceof BottlingPressEntity press) press.interact(player, ItemStack.EMPTY);
        else if (machine instanceof WaterPurifierEntity purifier) purifier.interact(player, ItemStack.EMPTY);
        else return false;
        // Broadcasts immediately so the screen shows the collect without waiting for the next
        // tick.
        broadcastChanges();
        return true;
    }
}
