/*
 * Serves as the menu for the kegging machine, the draft keg and the draft tap. valueOf turns the
 * bound block entity into eight synced integers, whose index 0 gives the mode: 0 for the machine,
 * 1 for the keg, 2 for the tap. refresh copies four display stacks into read-only preview slots,
 * and broadcastChanges reruns it before each sync. clickMenuButton sends button ids 0 to 2 to the
 * actions of the machine or the tap. The two-argument constructor binds no entity, so its values
 * arrive only through sync.
 */
package com.midatix.drinks;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DraftMenu extends AbstractContainerMenu {
    /**
     * Null when built through the two-argument constructor; every method that reads it checks for
     * null or an instanceof first.
     */
    private final BlockEntity machine;
    private final ContainerData data;
    private final SimpleContainer preview = new SimpleContainer(4);

    public DraftMenu(int id, Inventory inventory) {
        this(id, inventory, null);
    }

    public DraftMenu(int id, Inventory inventory, BlockEntity machine) {
        super((MenuType<?>) HypersDrinks.DRAFT_MENU.get(), id);
        this.machine = machine;
        // With an entity, get reads live values and set ignores writes, so syncing cannot alter
        // entity state. Without one, SimpleContainerData stores whatever values arrive.
        this.data = machine == null
                ? new SimpleContainerData(8) : new ContainerData() {
                    @Override public int get(int index) { return valueOf(index); }
                    @Override public void set(int index, int value) {}
                    @Override public int getCount() { return 8; }
                };
        // Slots sit 50 pixels apart from x 25, inside the screen's frames drawn at 24 + i * 50.
        // Both place and pickup are refused, so the slots only display.
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(preview, i, 25 + i * 50, 40) {
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public boolean mayPickup(Player player) { return false; }
            });
        }
        addDataSlots(data);
        refresh();
    }

    public int value(int index) {
        return data.get(index);
    }

    /**
     * Index layout: 0 mode, 1 status, 2 servings, 3 progress percent, 4 cold flag, 5 connection
     * status, 6 and 7 stack counts. Any index a type does not use returns 0, and so does an
     * unbound entity.
     */
    private int valueOf(int index) {
        if (machine instanceof KeggingMachineEntity kegging) {
            return switch (index) {
                case 0 -> 0;
                case 1 -> kegging.status();
                case 2 -> kegging.count();
                case 3 -> kegging.progress;
                case 6 -> kegging.inventory.getStackInSlot(3).getCount();
                case 7 -> kegging.inventory.getStackInSlot(2).getCount();
                default -> 0;
            };
        }
        if (machine instanceof DraftKegEntity keg) {
            return switch (index) {
                case 0 -> 1;
                case 1 -> keg.conditioningStatus();
                case 2 -> keg.servings.size();
                // Conditioning work is scaled to a percentage out of 12000. Example: 6000 work
                // gives 6000 * 100 / 12000 = 50.
                case 3 -> keg.conditioningWork * 100 / 12000;
                case 4 -> keg.cold ? 1 : 0;
                default -> 0;
            };
        }
        if (machine instanceof DraftTapEntity tap) {
            return switch (index) {
                case 0 -> 2;
                case 1 -> tap.status();
                // Reads the connection the tap last stored, so the value changes only after the
                // tap refreshes it.
                case 2 -> tap.connection.keg() == null ? 0 : tap.connection.keg().servings.size();
                case 4 -> tap.connection.keg() != null && tap.connection.keg().cold ? 1 : 0;
                case 5 -> tap.connection.status();
                case 6 -> tap.inventory.getStackInSlot(0).getCount();
                case 7 -> tap.inventory.getStackInSlot(1).getCount();
                default -> 0;
            };
        }
        return 0;
    }

    private void refresh() {
        if (machine == null) {
            return;
        }

        // This local array shadows the field. Unfilled positions stay empty, so those slots are
        // cleared on every refresh.
        ItemStack[] preview = { ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY };
        if (machine instanceof KeggingMachineEntity kegging) {
            // The machine's slots are shown in the order 0, 1, 3, 2, so display position 2 shows
            // slot 3 and position 3 shows slot 2.
            int[] source = { 0, 1, 3, 2 };
            for (int i = 0; i < 4; i++) {
                preview[i] = kegging.inventory.getStackInSlot(source[i]);
            }
        } else if (machine instanceof DraftKegEntity keg) {
            preview[1] = new ItemStack(HypersDrinks.item("draft_keg"));
            preview[3] = keg.peek();
        } else if (machine instanceof DraftTapEntity tap) {
            preview[0] = tap.inventory.getStackInSlot(0);
            preview[1] = tap.connection.keg() == null
                    ? ItemStack.EMPTY : new ItemStack(HypersDrinks.item("draft_keg"));
            preview[2] = tap.connection.keg() == null ? ItemStack.EMPTY : tap.connection.keg().peek();
            preview[3] = tap.inventory.getStackInSlot(1);
        }

        for (int i = 0; i < 4; i++) {
            // Copies are stored so that the preview container never holds the entity's own stacks.
            this.preview.setItem(i, preview[i].copy());
        }
    }

    @Override
    public void broadcastChanges() {
        // Refresh the preview slots before synchronising.
        refresh();
        super.broadcastChanges();
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while the entity exists and the player is within 8 blocks of the block centre,
        // since 64 is 8 squared. The client-side menu without an entity is always valid.
        return machine == null || !machine.isRemoved() && player.distanceToSqr(
                machine.getBlockPos().getX() + 0.5,
                machine.getBlockPos().getY() + 0.5,
                machine.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Validity is re-checked so that a click from a player out of range changes nothing.
        if (machine == null || !stillValid(player)) {
            return false;
        }

        if (machine instanceof KeggingMachineEntity kegging) {
            if (id == 0) {
                kegging.interact(player, ItemStack.EMPTY);
            } else if (id == 1) {
                // Seal and pour return their own result and skip the broadcast below; the other
                // handled ids fall through to it.
                return kegging.seal();
            } else if (id == 2 && kegging.progress == 0) {
                DraftKegs.give(player, kegging.inventory.extractItem(0, 1, false));
                DraftKegs.give(player, kegging.inventory.extractItem(1, 1, false));
            } else {
                return false;
            }
        } else if (machine instanceof DraftTapEntity tap) {
            if (id == 0) {
                tap.collect(player);
            } else if (id == 1) {
                return tap.pour();
            } else if (id == 2) {
                DraftKegs.give(player, tap.inventory.extractItem(0, 16, false));
            } else {
                return false;
            }
        } else {
            // A draft keg has no button actions, so every id is refused for it.
            return false;
        }

        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, since the preview slots refuse both pickup and placement.
        return ItemStack.EMPTY;
    }
}
