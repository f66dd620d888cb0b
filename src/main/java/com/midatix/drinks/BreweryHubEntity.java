/*
 * Block entity for the brewery hub, which caches the block entities BreweryNetwork.scan finds from
 * its position and acts on them as a group. The list is rescanned every 20 game ticks, when a menu
 * opens, and at the start of each bulk action. value turns the list into eight counters for the
 * hub menu. collectReady hands finished output from each ready device to a player, and setClimate
 * pushes one temperature and humidity target to every climate controller.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BreweryHubEntity extends BlockEntity implements MenuProvider {
    /**
     * Starts empty, so all counters read 0 until the first refresh. refresh leaves it unchanged
     * while level is null.
     */
    private List<BlockEntity> devices = List.of();

    public BreweryHubEntity(BlockPos pos, BlockState state) {
        super(HypersDrinks.HUB_ENTITY.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.hypersdrinks.brewery_hub");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // Rescanned before the menu is built, so the first synced counters reflect the network now
        // rather than up to 20 ticks ago.
        refresh();
        return new BreweryHubMenu(id, inventory, this);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BreweryHubEntity hub) {
        // Game time modulo 20 rescans once every 20 ticks instead of walking the network each
        // tick.
        if (level.getGameTime() % 20L == 0L) hub.refresh();
    }

    public void refresh() {
        if (level != null) devices = BreweryNetwork.scan(level, worldPosition);
    }

    public int value(int index) {
        // All counters are recomputed on every call. Readiness is tested before work, so a device
        // with output waiting counts as ready and never also as working.
        int working = 0, ready = 0, alarms = 0, purifiers = 0, soda = 0, barrels = 0, climate = 0;
        for (BlockEntity be : devices) {
            if (be instanceof WaterPurifierEntity) purifiers++;
            if (be instanceof SodaMachineEntity) soda++;
            if (be instanceof BrewingBarrelEntity) barrels++;
            // Only climate blocks whose controller() is true count, and alarms are counted among
            // those alone.
            if (be instanceof ClimateEntity c && c.controller()) {
                climate++;
                if (c.alarmSignal() > 0) alarms++;
            }
            if (isReady(be)) ready++;
            else if (isWorking(be)) working++;
        }
        return switch (index) {
            case 0 -> devices.size();
            case 1 -> working;
            case 2 -> ready;
            case 3 -> alarms;
            case 4 -> purifiers;
            case 5 -> soda;
            case 6 -> barrels;
            case 7 -> climate;
            // Unknown indices give 0 rather than failing.
            default -> 0;
        };
    }

    private static boolean isReady(BlockEntity be) {
        // A device is ready when it holds finished output or returned items in the slots or fields
        // checked here. collectReady uses the same conditions to pick what to empty.
        return (be instanceof KeggingMachineEntity k
                && (!k.inventory.getStackInSlot(2).isEmpty() || !k.inventory.getStackInSlot(3).isEmpty()))
                || (be instanceof DraftTapEntity t && !t.inventory.getStackInSlot(1).isEmpty())
                || (be instanceof WaterPurifierEntity p && !p.output.isEmpty())
                || (be instanceof SodaMachineEntity s && (!s.output.isEmpty() || s.hasReturns()))
                || (be instanceof BottlingPressEntity bottling
                && (!bottling.output.isEmpty() || !bottling.returned.isEmpty()))
                || (be instanceof MaltingTrayEntity malting && !malting.output.isEmpty())
                || (be instanceof WorkshopEntity w && !w.output.isEmpty())
                || (be instanceof MashTunEntity m
                && (!m.inventory.getStackInSlot(3).isEmpty() || !m.residue.isEmpty()))
                || (be instanceof BrewingBarrelEntity b && !b.inventory.getStackInSlot(2).isEmpty());
    }

    private static boolean isWorking(BlockEntity be) {
        // A device is working when the check for its kind finds pending input, a running timer or
        // a busy or ready flag.
        return (be instanceof KeggingMachineEntity k && k.status() == 2)
                || (be instanceof WaterPurifierEntity p && p.ready())
                || (be instanceof SodaMachineEntity s && s.ready())
                || (be instanceof BottlingPressEntity bottling
                && !bottling.drink.isEmpty() && !bottling.container.isEmpty())
                || (be instanceof MaltingTrayEntity t && !t.input.isEmpty())
                || (be instanceof CultureJarEntity j && !j.starter.isEmpty() && !j.ready)
                || (be instanceof WorkshopEntity w && w.busy())
                || (be instanceof MashTunEntity m && !m.working.isEmpty())
                || (be instanceof BrewingBarrelEntity b && b.remaining > 0);
    }

    private static void give(Player player, ItemStack stack) {
        // Whatever the inventory does not take is dropped at the player's position.
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    public int collectReady(Player player) {
        // Rescanning first means removed devices are not touched and new ones are included.
        refresh();
        int collected = 0;
        for (BlockEntity be : devices) {
            if (be instanceof KeggingMachineEntity k
                    && (!k.inventory.getStackInSlot(2).isEmpty()
                    || !k.inventory.getStackInSlot(3).isEmpty())) {
                k.interact(player, ItemStack.EMPTY);
                collected++;
            } else if (be instanceof DraftTapEntity t && !t.inventory.getStackInSlot(1).isEmpty()) {
                t.collect(player);
                collected++;
            } else if (be instanceof WaterPurifierEntity p && !p.output.isEmpty()) {
                p.interact(player, ItemStack.EMPTY);
                collected++;
            } else if (be instanceof SodaMachineEntity s && (!s.output.isEmpty() || s.hasReturns())) {
                // Soda machines and workshops are interacted with repeatedly until empty, and each
                // interaction adds to the count, so the result counts interactions rather than
                // devices.
                while (!s.output.isEmpty() || s.hasReturns()) {
                    s.interact(player, ItemStack.EMPTY);
                    collected++;
                }
            } else if (be instanceof BottlingPressEntity bottling
                    && (!bottling.output.isEmpty() || !bottling.returned.isEmpty())) {
                bottling.interact(player, ItemStack.EMPTY);
                collected++;
            } else if (be instanceof MaltingTrayEntity malting && !malting.output.isEmpty()) {
                malting.interact(player, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
                collected++;
            } else if (be instanceof WorkshopEntity w && !w.output.isEmpty()) {
                while (!w.output.isEmpty()) {
                    w.interact(player, ItemStack.EMPTY);
                    collected++;
                }
            } else if (be instanceof MashTunEntity m
                    && (!m.inventory.getStackInSlot(3).isEmpty() || !m.residue.isEmpty())) {
                // The mash tun is emptied directly instead of through interact: slot 3 from its
                // inventory and slot 4 through its automation view, up to 64 items each.
                give(player, m.inventory.extractItem(3, 64, false));
                give(player, m.automation.extractItem(4, 64, false));
                collected++;
            } else if (be instanceof BrewingBarrelEntity b && !b.inventory.getStackInSlot(2).isEmpty()) {
                // Barrels give one item per call from slot 2.
                give(player, b.inventory.extractItem(2, 1, false));
                collected++;
            }
        }
        return collected;
    }

    public int setClimate(int temperature, int humidity) {
        refresh();
        int changed = 0;
        for (BlockEntity be : devices) {
            if (be instanceof ClimateEntity c && c.controller()) {
                c.target = temperature;
                c.targetHumidity = humidity;
                // Stability is capped at 50 when targets change and is never raised here.
                c.stability = Math.min(c.stability, 50);
                c.setChanged();
                changed++;
            }
        }
        // Returns how many controllers received the new targets.
        return changed;
    }
}
