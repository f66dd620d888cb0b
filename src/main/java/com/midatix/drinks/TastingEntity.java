/*
 * A block entity that holds drink servings in a six-slot handler with one item per slot, of which
 * only the first three are used when the block is the shelf. Every content change goes through
 * sync, which marks the entity changed and, on the server, sends a block update so clients receive
 * the displayed drinks through getUpdateTag and getUpdatePacket. add and collect are the
 * server-side paths used by TastingBlock clicks, and tick refreshes stored drinks through
 * DrinkStorage.update every 20 game ticks. TastingMenu works on the same handler, and the slots
 * are saved under "Drinks".
 */
package com.midatix.drinks;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TastingEntity extends BlockEntity implements MenuProvider {
    /**
     * The handler always has six slots, and size() limits which are used. isItemValid applies to
     * insertItem but not to setStackInSlot, which add, collect and tick call directly.
     */
    public final ItemStackHandler items = new ItemStackHandler(6) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return DlcContent.enabled() && slot < TastingEntity.this.size() && stack.getItem() instanceof DrinkItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            sync();
        }
    };

    public int size() {
        // Any block other than SHELF counts as six slots.
        return getBlockState().is(HarvestContent.SHELF.get()) ? 3 : 6;
    }

    public TastingEntity(BlockPos pos, BlockState state) {
        super(HarvestContent.ENTITY.get(), pos, state);
    }

    private void sync() {
        setChanged();
        // level is null before the entity is placed in a world, and clients don't send block
        // updates, so both cases only mark the entity changed.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean add(Player player, ItemStack held) {
        if (!DlcContent.enabled()) {
            DlcContent.explain(player);
            return false;
        }
        if (level == null || level.isClientSide || !(held.getItem() instanceof DrinkItem)) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (items.getStackInSlot(i).isEmpty()) {
                // Only a one-item copy is stored. The held stack shrinks unless
                // getAbilities().instabuild is set.
                ItemStack serving = held.copyWithCount(1);
                DrinkStorage.update(serving, level, false);
                items.setStackInSlot(i, serving);
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                HarvestCatalog.award(player, "tasting");
                return true;
            }
        }
        player.displayClientMessage(Component.literal("Display full. Open it to choose a serving."), true);
        return false;
    }

    public boolean collect(Player player, int slot) {
        // Rejects the client side, a slot outside size() such as slot 3 on a shelf, and an empty
        // slot.
        if (level == null || level.isClientSide || slot < 0 || slot >= size() || items.getStackInSlot(slot).isEmpty()) {
            return false;
        }
        // The copy goes to the player and the slot is cleared only after the inventory accepts it,
        // so a full inventory leaves the serving on display.
        ItemStack stack = items.getStackInSlot(slot).copy();
        DrinkStorage.update(stack, level, false);
        // seasonal is read before add, which may change the stack it is given.
        boolean seasonal = HarvestCatalog.seasonal(stack);
        if (!player.getInventory().add(stack)) {
            player.displayClientMessage(Component.literal("Make inventory space; your serving is still on the display."), true);
            return false;
        }
        items.setStackInSlot(slot, ItemStack.EMPTY);
        HarvestCatalog.award(player, "tasting");
        if (seasonal) {
            HarvestCatalog.award(player, "first_drink");
        }
        return true;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new TastingMenu(id, inv, this);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TastingEntity entity) {
        // Checking game time, not a per-entity counter, makes every display refresh on the same
        // tick, once per 20 ticks.
        if (level.getGameTime() % 20L != 0L) {
            return;
        }
        for (int i = 0; i < entity.size(); i++) {
            if (!entity.items.getStackInSlot(i).isEmpty()) {
                ItemStack drink = entity.items.getStackInSlot(i).copy();
                DrinkStorage.update(drink, level, false);
                // The slot is written back only when the refreshed stack differs, because
                // setStackInSlot triggers sync and a block update packet.
                if (!ItemStack.isSameItemSameComponents(drink, entity.items.getStackInSlot(i))) {
                    entity.items.setStackInSlot(i, drink);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The "Drinks" key must match the one read in loadAdditional.
        tag.put("Drinks", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items.deserializeNBT(registries, tag.getCompound("Drinks"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved data, including "Drinks", so clients receive the
        // servings when the chunk loads.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
