/*
 * Runs a still: start consumes a brew from slot 0, one blaze powder from slot 1 and one coolant
 * level from the condenser block, then tick counts progress up to a configured duration and puts a
 * spirit into slot 2. The working stack, progress and duration are the state shared by start,
 * tick, status, percent and the save and load methods. Progress only advances while StillStructure
 * reports the multiblock complete. A finished batch stays in working until the output slot can
 * take its spirit. The menu reads status, percent and coolant to show the machine's state.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class StillBoilerEntity extends BlockEntity implements MenuProvider {
    /**
     * Brew taken by start and held until tick delivers its spirit; empty means idle, which status,
     * percent and tick all test.
     */
    public ItemStack working = ItemStack.EMPTY;
    public int progress;
    /**
     * Ticks the current batch needs, copied from the config at start, so a config change does not
     * alter a batch already running.
     */
    private int duration;

    public final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) { StillBoilerEntity.this.setChanged(); }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Slot 0 accepts fermented brews, slot 1 blaze powder, and slot 2 nothing through
            // insertion; tick fills the output with setStackInSlot.
            return slot == 0 ? isBrew(stack) : slot == 1 && stack.is(Items.BLAZE_POWDER);
        }
    };

    public StillBoilerEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) HypersDrinks.STILL_ENTITY.get(), pos, state);
    }

    public static boolean isBrew(ItemStack stack) {
        // A stack counts as a brew when it is the base + "_fermented" item of some base in BREWS
        // for which HarvestCatalog.lantern is false; the loop returns on the first match.
        for (var base : HypersDrinks.BREWS)
            if (!HarvestCatalog.lantern(base) && stack.is(HypersDrinks.item(base + "_fermented"))) return true;
        return false;
    }

    public Direction facing() { return getBlockState().getValue(StillBoilerBlock.FACING); }
    public int structureStatus() { return StillStructure.status(level, worldPosition, facing()); }

    public int coolant() {
        BlockPos pos = StillStructure.condenser(worldPosition, facing());
        // Reads COOLANT from the condenser position; an unloaded chunk or a different block there
        // reads as 0, which start and status treat as out of coolant.
        return level.hasChunkAt(pos) && level.getBlockState(pos).is(HypersDrinks.STILL_CONDENSER.get())
                ? level.getBlockState(pos).getValue(StillPartBlock.COOLANT) : 0;
    }

    public ItemStack result() {
        // Builds the spirit for the brew in working, carrying over its custom data, quality and
        // any finish.
        ItemStack result = new ItemStack(HypersDrinks.item(BrewingMastery.base(working) + "_spirit"));
        if (working.has(DataComponents.CUSTOM_DATA)) result.set(DataComponents.CUSTOM_DATA, working.get(DataComponents.CUSTOM_DATA));
        CompoundTag proof = BatchQuality.data(result);
        // Proof becomes five times the brew's, clamped to 400–1200 tenths: 100 gives 500, 50 gives
        // 400, 300 gives 1200.
        proof.putInt("ProofTenths", Math.clamp(BatchQuality.proofTenths(working) * 5, 400, 1200));
        BatchQuality.write(result, proof);
        DrinkItem.setQuality(result, DrinkItem.quality(working));
        if (!DrinkItem.finish(working).isEmpty()) DrinkItem.setFinish(result, DrinkItem.finish(working));
        return result;
    }

    private boolean fits(ItemStack result) {
        ItemStack output = inventory.getStackInSlot(2);
        // The output takes one more only if it is empty, or holds the same bottle with room below
        // its max stack size.
        return output.isEmpty()
                || DrinkStorage.sameBottle(output, result) && output.getCount() < output.getMaxStackSize();
    }

    public boolean start(Player player) {
        // Each check returns false before anything is consumed; structure and coolant failures
        // also send an action-bar message.
        if (!working.isEmpty() || !isBrew(inventory.getStackInSlot(0))) return false;
        if (!BrewingMastery.check(player, BrewingMastery.distillingRequired(
                BrewingMastery.base(inventory.getStackInSlot(0))))) return false;
        int status = structureStatus();
        if (status != 0) {
            player.displayClientMessage(Component.translatable("still.hypersdrinks.status." + status), true);
            return false;
        }
        if (coolant() == 0) {
            player.displayClientMessage(Component.translatable("still.hypersdrinks.water"), true);
            return false;
        }
        if (!inventory.getStackInSlot(1).is(Items.BLAZE_POWDER)) return false;
        // Builds the spirit the same way result does, but from slot 0, so the output fit is tested
        // before any item or coolant is taken.
        ItemStack proposed = new ItemStack(HypersDrinks.item(BrewingMastery.base(
                inventory.getStackInSlot(0)) + "_spirit"));
        if (inventory.getStackInSlot(0).has(DataComponents.CUSTOM_DATA)) proposed.set(
                DataComponents.CUSTOM_DATA, inventory.getStackInSlot(0).get(DataComponents.CUSTOM_DATA));
        CompoundTag proposedProof = BatchQuality.data(proposed);
        proposedProof.putInt("ProofTenths", Math.clamp(BatchQuality.proofTenths(inventory.getStackInSlot(0)) * 5, 400, 1200));
        BatchQuality.write(proposed, proposedProof);
        DrinkItem.setQuality(proposed, DrinkItem.quality(inventory.getStackInSlot(0)));
        if (!DrinkItem.finish(inventory.getStackInSlot(0)).isEmpty())
            DrinkItem.setFinish(proposed, DrinkItem.finish(inventory.getStackInSlot(0)));
        DrinkStorage.initialize(proposed, level);
        if (!fits(proposed)) return false;

        // Reached only after every check passed: parts are turned to the boiler's facing, one brew
        // and one blaze powder are extracted, and the condenser loses one coolant level, which
        // coolant() above guaranteed is at least 1.
        StillStructure.align(level, worldPosition, facing());
        working = inventory.extractItem(0, 1, false);
        inventory.extractItem(1, 1, false);
        BlockPos condenser = StillStructure.condenser(worldPosition, facing());
        BlockState state = level.getBlockState(condenser);
        level.setBlock(condenser, state.setValue(StillPartBlock.COOLANT,
                state.getValue(StillPartBlock.COOLANT) - 1), Block.UPDATE_ALL);
        progress = 0;
        duration = DrinksConfig.DISTILL.get();
        setChanged();
        return true;
    }

    public int status() {
        int structure = structureStatus();
        if (structure != 0) return structure;
        // Codes 0–5 come from StillStructure; while working, 7 means the result fits the output
        // and 8 that it does not; when idle, 6 means no coolant.
        if (!working.isEmpty()) return fits(result()) ? 7 : 8;
        return coolant() == 0 ? 6 : 0;
    }

    /**
     * Per-mille progress: 300 of 1200 ticks gives 250; Math.max keeps a zero duration from
     * dividing by zero.
     */
    public int percent() { return working.isEmpty() ? 0 : Math.clamp(progress * 1000 / Math.max(1, duration), 0, 1000); }

    public static void tick(Level level, BlockPos pos, BlockState state, StillBoilerEntity boiler) {
        // Nothing happens while idle or while the structure is incomplete, so a broken still
        // pauses progress without losing it.
        if (boiler.working.isEmpty() || boiler.structureStatus() != 0) return;
        if (boiler.progress < boiler.duration) {
            boiler.progress++;
            boiler.setChanged();
        }
        // Once every 20 game ticks, on the server only, one smoke particle rises above the column,
        // also while a finished batch waits for output room.
        if (level.getGameTime() % 20 == 0 && level instanceof ServerLevel server) server.sendParticles(
                ParticleTypes.CAMPFIRE_COSY_SMOKE, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5,
                1, 0.1, 0.05, 0.1, 0.005);
        // Until progress reaches duration the batch keeps cooking; after that each tick retries
        // delivery, leaving working and progress unchanged while the output does not fit.
        if (boiler.progress < boiler.duration) return;
        ItemStack result = boiler.result();
        DrinkStorage.initialize(result, level);
        if (!boiler.fits(result)) return;
        ItemStack output = boiler.inventory.getStackInSlot(2);
        if (output.isEmpty()) boiler.inventory.setStackInSlot(2, result);
        else {
            // The existing stack is passed with the result to DrinkStorage.merge, grown by one and
            // written back so the handler records the change.
            DrinkStorage.merge(output, result);
            output.grow(1);
            boiler.inventory.setStackInSlot(2, output);
        }
        boiler.working = ItemStack.EMPTY;
        boiler.progress = 0;
        boiler.setChanged();
        level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.6F, 1F);
    }

    @Override
    public Component getDisplayName() { return Component.translatable("block.hypersdrinks.distiller"); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        StillStructure.align(level, worldPosition, facing());
        return new StillMenu(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.put("Inventory", inventory.serializeNBT(lookup));
        // Working is written only when present; a missing tag loads as an empty compound, which
        // parseOptional turns into EMPTY.
        if (!working.isEmpty()) tag.put("Working", working.save(lookup));
        tag.putInt("Progress", progress);
        tag.putInt("Duration", duration);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        inventory.deserializeNBT(lookup, tag.getCompound("Inventory"));
        working = ItemStack.parseOptional(lookup, tag.getCompound("Working"));
        // Loaded data is bounded: a stored non-brew is dropped, a missing or zero duration becomes
        // 1, and progress stays within 0..duration, so percent stays within 0–1000.
        if (!working.isEmpty() && !isBrew(working)) working = ItemStack.EMPTY;
        duration = Math.clamp(tag.getInt("Duration"), 1, 1_200_000);
        progress = Math.clamp(tag.getInt("Progress"), 0, duration);
    }
}
