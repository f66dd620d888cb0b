/*
 * Builds the container for a brewing barrel: three barrel slots (mash, bottles, output), then the
 * 36 player inventory slots, plus 27 synced int values. The client constructor starts with an
 * empty three-slot handler and a plain data holder, which the sync fills in. The server
 * constructor wraps the barrel entity's inventory and a per-player view of its state. The screen
 * reads that state only through the getters below. Its two buttons arrive at clickMenuButton as
 * ids 0 and 1, which run the barrel's own start and bottling actions after a validity check.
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
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class BrewingBarrelMenu extends AbstractContainerMenu {
    private final BrewingBarrelEntity barrel;
    private final ContainerLevelAccess access;
    private final ContainerData data;

    public BrewingBarrelMenu(int id, Inventory playerInventory) {
        // Client-side constructor; the data size of 27 must match the count checked in the private
        // constructor, and the null barrel makes clickMenuButton refuse every press on this side.
        this(id, playerInventory, new ItemStackHandler(3), new SimpleContainerData(27), ContainerLevelAccess.NULL, null);
    }

    public BrewingBarrelMenu(int id, Inventory playerInventory, BrewingBarrelEntity be) {
        // Server-side constructor; the access built from the barrel's level and position is what
        // stillValid checks against.
        this(id, playerInventory, be.inventory, playerData(playerInventory.player, be), ContainerLevelAccess.create(be.getLevel(), be.getBlockPos()), be);
    }

    // Indices 0-4 and 20-21 mirror the barrel's own data; the rest are computed for the viewing player.
    private static ContainerData playerData(Player player, BrewingBarrelEntity be) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                if (index < 5) return be.menuData.get(index);
                // Index 20 reads the barrel's entry 5 and index 21 its entry 6, so the barrel's
                // own data needs at least seven entries.
                if (index == 20 || index == 21) return be.menuData.get(index == 20 ? 5 : 6);
                if (index == 22) return be.upgraded() ? 1 : 0;
                // With no batch running (remaining 0) the phase reports -1 and the care values 0;
                // the screen treats a negative phase as "hide the care bar and its tooltip".
                if (index == 23) return be.remaining == 0 ? -1 : be.fermentationPhase();
                if (index == 24) return be.remaining == 0 ? 0 : be.phaseCarePercent();
                if (index == 25) return be.remaining == 0 ? 0 : be.craftsmanship();
                if (index == 26) return be.remaining == 0 ? 0 : be.cellaringCarePercent();
                // Indices 10 to 19 hold climate readings and the profile's ranges.
                if (index >= 10) {
                    ClimateRooms.Condition c = be.condition();
                    return switch (index) {
                        case 10 -> c.temperature(); case 11 -> c.humidity(); case 12 -> c.status();
                        // Stress as a whole percent of the configured taint threshold, using
                        // integer division: stress 30 against a threshold of 120 gives 25.
                        case 13 -> be.climate.stress * 100 / DrinksConfig.TAINT.get();
                        case 14 -> be.climate.tainted ? 1 : 0; case 15 -> be.outputQuality();
                        case 16 -> be.profile().low(); case 17 -> be.profile().high();
                        case 18 -> be.profile().humidityLow(); case 19 -> be.profile().humidityHigh();
                        default -> 0;
                    };
                }
                int selected = be.menuData.get(4);
                // During a batch with a selected brew, the brew comes from the stored index;
                // otherwise it is derived from the mash in slot 0, so the required level shown
                // before starting follows whatever is loaded.
                String brew = be.remaining > 0 && selected >= 0 ? HypersDrinks.BREWS[selected] : BrewingMastery.base(be.inventory.getStackInSlot(0));
                int required = be.remaining > 0 ? be.bottlingRequired() : BrewingMastery.required(brew);
                // Indices 5 to 9 depend on the viewing player, so each open menu gets its own
                // values.
                return switch (index) {
                    case 5 -> BrewingMastery.level(player);
                    case 6 -> BrewingMastery.levelProgress(player);
                    case 7 -> BrewingMastery.levelCost(player);
                    case 8 -> required;
                    case 9 -> BrewingMastery.allowed(player, required) ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                // Must equal the 27 checked in the constructor and the size of the client's
                // SimpleContainerData.
                return 27;
            }
        };
    }

    private BrewingBarrelMenu(int id, Inventory playerInventory, ItemStackHandler inventory, ContainerData data, ContainerLevelAccess access, BrewingBarrelEntity barrel) {
        super(HypersDrinks.BARREL_MENU.get(), id);
        this.barrel = barrel;
        this.data = data;
        this.access = access;
        // Fails if the data has fewer than 27 entries.
        checkContainerDataCount(data, 27);
        addSlot(new SlotItemHandler(inventory, 0, 28, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return BrewingBarrelEntity.isMash(stack);
            }
        });
        addSlot(new SlotItemHandler(inventory, 1, 80, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.GLASS_BOTTLE);
            }
        });
        // The output slot accepts no insertion; items can only be taken out.
        addSlot(new SlotItemHandler(inventory, 2, 132, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // Player main inventory (indices 9 to 35) becomes menu slots 3 to 29, and the hotbar (0 to
        // 8) becomes menu slots 30 to 38; quickMoveStack relies on these ranges.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                addSlot(new Slot(playerInventory, x + y * 9 + 9, 8 + x * 18, 156 + y * 18));
            }
        }
        for (int x = 0; x < 9; x++) {
            addSlot(new Slot(playerInventory, x, 8 + x * 18, 214));
        }
        // Registers each of the 27 values for per-tick sync to the client.
        addDataSlots(data);
    }

    public int climateValue(int index) {
        return data.get(index);
    }

    public int remaining() {
        return data.get(0);
    }

    public int stage() {
        return data.get(1);
    }

    public int progress() {
        return data.get(2);
    }

    public int nextMinutes() {
        return data.get(3);
    }

    public int nextSecondPart() {
        return data.get(20);
    }

    public int finalStage() {
        return data.get(21);
    }

    public int fermentationPhase() {
        return data.get(23);
    }

    public int phaseCarePercent() {
        return data.get(24);
    }

    public int craftsmanship() {
        return data.get(25);
    }

    public int cellaringCarePercent() {
        return data.get(26);
    }

    public int brewIndex() {
        return data.get(4);
    }

    public int masteryLevel() {
        return data.get(5);
    }

    public int masteryProgress() {
        return data.get(6);
    }

    public int masteryCost() {
        return data.get(7);
    }

    public int requiredMastery() {
        return data.get(8);
    }

    public boolean masteryAllowed() {
        return data.get(9) > 0;
    }

    @Override
    public boolean stillValid(Player player) {
        // Passes when the block at the barrel's position is any of the four barrel variants and
        // the player is still close enough.
        return stillValid(access, player, HypersDrinks.BARREL.get()) ||
                stillValid(access, player, HypersDrinks.OAK_RESERVE_BARREL.get()) ||
                stillValid(access, player, HypersDrinks.HONEYWOOD_BARREL.get()) ||
                stillValid(access, player, HypersDrinks.COPPER_FERMENTER.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client-side menu has no barrel, so presses only act on the server.
        if (barrel == null || !stillValid(player)) return false;
        // Id 0 starts a batch from the mash slot, id 1 bottles into the output slot, and any other
        // id changes nothing.
        boolean changed = id == 0 ? barrel.startFromSlot(player) : id == 1 && barrel.bottleToSlot(player);
        // Pushes slot and data changes at once instead of waiting for the next tick.
        if (changed) broadcastChanges();
        return changed;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Items from the barrel slots go anywhere in menu slots 3 to 38, trying the hotbar end
        // first.
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, 39, true)) return ItemStack.EMPTY;
        } else if (BrewingBarrelEntity.isMash(stack)) {
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (stack.is(Items.GLASS_BOTTLE)) {
            if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        } else if (index < 30) {
            if (!moveItemStackTo(stack, 30, 39, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 3, 30, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved stops the caller's repeated shift-click loop.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }
}
