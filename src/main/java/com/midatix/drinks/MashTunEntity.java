/*
 * Runs a heated mashing batch for one block: start consumes ingredient, yeast and water, a tick
 * counter advances while heat sits below, and a finished mash plus an optional residue item come
 * out. The item handler holds slots 0 to 3 (ingredient, yeast, water item, output), and the
 * automation view adds residue as an extract-only slot 4. Water comes either as a water item in
 * slot 2 or as 1000 mB piped into waterMb. status gives the code the menu shows and that start
 * requires to be 0, tick drives progress, and syncStage mirrors all of this into the block's STAGE
 * property.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class MashTunEntity extends BlockEntity implements MenuProvider {
    /**
     * Brew name of the running batch; empty means idle, and every check for "is a batch running"
     * tests this string.
     */
    public String working = "";
    /**
     * Items taken out at start and held for the batch: the yeast feeds quality in result, and the
     * ingredient decides which residue appears on completion.
     */
    public ItemStack spentIngredient = ItemStack.EMPTY, spentYeast = ItemStack.EMPTY;
    /**
     * workingPurity is the water grade captured at start (clamped to 0..3 on load); a non-empty
     * residue blocks both completion and a new start (status 6).
     */
    public int progress, waterMb, workingPurity; public ItemStack residue = ItemStack.EMPTY;
    /**
     * Presents the four inventory slots plus residue as slot 4, so automation can pull residue out
     * without it ever being insertable.
     */
    public final IItemHandler automation = new IItemHandler() {
        public int getSlots() { return 5; }
        public ItemStack getStackInSlot(int slot) { return slot == 4 ? residue : inventory.getStackInSlot(slot); }
        // Returning the whole stack unchanged tells the caller slot 4 accepted nothing.
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return slot == 4 ? stack : inventory.insertItem(slot, stack, simulate); }
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot != 4) return inventory.extractItem(slot, amount, simulate);
            if (amount <= 0 || residue.isEmpty()) return ItemStack.EMPTY;
            // Example: residue of 1 and amount 64 gives a copy of count 1, and a real extraction
            // shrinks residue to empty.
            ItemStack out = residue.copyWithCount(Math.min(amount, residue.getCount()));
            if (!simulate) { residue.shrink(out.getCount()); setChanged(); }
            return out;
        }
        public int getSlotLimit(int slot) { return slot == 4 ? 64 : inventory.getSlotLimit(slot); }
        public boolean isItemValid(int slot, ItemStack stack) { return slot != 4 && inventory.isItemValid(slot, stack); }
    };
    /**
     * Pipe water lands in waterMb up to 1000; the supplied check is true only while slot 2 holds
     * no water item, which pairs with slot 2 accepting a water item only when waterMb is 0.
     */
    public final WaterInputHandler waterInput = new WaterInputHandler(1000,
            () -> waterMb, amount -> { waterMb = amount; setChanged(); },
            () -> !WaterPurification.isWater(this.inventory.getStackInSlot(2)));
    /**
     * Read from config at start and saved, so a running batch keeps the length it began with.
     */
    private int duration;
    public final ItemStackHandler inventory = new ItemStackHandler(4) {
        protected void onContentsChanged(int slot) { setChanged(); }
        // Slot 3 is the output and rejects all insertion here, since none of the branches accept
        // slot 3.
        public boolean isItemValid(int slot, ItemStack s) { return slot == 0 ? MashRecipes.isIngredient(s) : slot == 1 ? MashRecipes.isYeast(s) : slot == 2 && waterMb == 0 && WaterPurification.isWater(s); }
        public int getSlotLimit(int slot) { return slot == 2 ? 1 : 64; }
    };

    public MashTunEntity(BlockPos pos, BlockState state) { super(HypersDrinks.MASH_ENTITY.get(), pos, state); }
    /** 0 empty, 1 and 2 alternate while a heated batch is in progress (1 otherwise while working),
     *  3 output waiting. */
    void syncStage() {
        if (level == null) return;
        // Example of the heated blink: progress 25 gives 25/10%2 = 0, stage 1; progress 35 gives
        // 1, stage 2, so the stage flips every 10 ticks.
        int stage = !working.isEmpty() ? (heated() && progress < duration ? 1 + progress / 10 % 2 : 1)
                : (inventory.getStackInSlot(3).isEmpty() ? 0 : 3);
        BlockState state = getBlockState();
        // The block is only rewritten when the stage differs, avoiding a full block update on
        // every tick.
        if (state.hasProperty(MashTunBlock.STAGE) && state.getValue(MashTunBlock.STAGE) != stage)
            level.setBlock(worldPosition, state.setValue(MashTunBlock.STAGE, stage), Block.UPDATE_ALL);
    }
    public MashRecipes.Recipe selected() { return MashRecipes.find(inventory.getStackInSlot(0), inventory.getStackInSlot(1)); }
    /**
     * A running batch wins over whatever recipe the current slot contents would select.
     */
    public String selectedBrew() { MashRecipes.Recipe r = selected(); return !working.isEmpty() ? working : r == null ? "" : r.brew(); }
    public boolean heated() { return StillStructure.hasHeat(level, worldPosition.below()); }
    private ItemStack result(String brew) {
        ItemStack s = new ItemStack(HypersDrinks.item(brew + "_mash"));
        // Before start the yeast is still in slot 1; during a batch it has been moved into
        // spentYeast.
        CompoundTag data = BatchQuality.create(brew, working.isEmpty() ? inventory.getStackInSlot(1) : spentYeast);
        if (workingPurity > 0) {
            data.putInt("WaterPurity", workingPurity);
            // Purer water adds to the body, capped at 100.
            data.putInt("Body", Math.min(100, data.getInt("Body") + workingPurity * 2));
        }
        BatchQuality.write(s, data);
        return s;
    }
    /**
     * Output can take one more only if empty, or below its max stack size and identical in item
     * and components to the result this brew would produce.
     */
    private boolean room(String brew) { ItemStack out = inventory.getStackInSlot(3); if (out.isEmpty()) return true; if (out.getCount() >= out.getMaxStackSize()) return false; return ItemStack.isSameItemSameComponents(out, result(brew)); }
    /**
     * Codes: 0 ready, 1 no recipe, 2 fewer than 3 ingredients, 3 no water, 4 no heat, 5 running, 6
     * output or residue blocked.
     */
    public int status() { if (!working.isEmpty()) return !heated() ? 4 : (room(working) ? 5 : 6); if (!residue.isEmpty()) return 6;
        MashRecipes.Recipe r = selected(); if (r == null) return 1;
        if (inventory.getStackInSlot(0).getCount() < 3) return 2; if (!WaterPurification.isWater(inventory.getStackInSlot(2)) && waterMb < 1000) return 3; if (!heated()) return 4;
        return room(r.brew()) ? 0 : 6; }
    public boolean start(Player p) {
        // status 0 guarantees a recipe, at least 3 ingredients, water and heat, so the extractions
        // below find what they need.
        if (status() != 0) return false; MashRecipes.Recipe r = selected(); working = r.brew();
        spentIngredient = inventory.extractItem(0, 3, false); spentYeast = inventory.extractItem(1, 1, false);
        workingPurity = WaterPurification.grade(inventory.getStackInSlot(2));
        // status 0 means either slot 2 holds a water item or waterMb is at least 1000, so one of
        // these branches always has water to take.
        if (WaterPurification.isWater(inventory.getStackInSlot(2))) inventory.setStackInSlot(2, new ItemStack(Items.BUCKET)); else waterMb -= 1000;
        progress = 0; duration = DrinksConfig.MASH.get(); setChanged(); syncStage();
        return true;
    }
    /**
     * Progress in thousandths; example: progress 300 of 1200 gives 250, and Math.max keeps a zero
     * duration from dividing by zero.
     */
    public int percent() { return working.isEmpty() ? 0 : Math.clamp(progress * 1000 / Math.max(1, duration), 0, 1000); }
    /**
     * Remaining seconds rounded up at 20 ticks each; example: duration 1200, progress 1181 gives
     * (19+19)/20 = 1.
     */
    public int seconds() { return working.isEmpty() ? 0 : Math.max(0, (duration - progress + 19) / 20); }
    public static void tick(Level level, BlockPos pos, BlockState state, MashTunEntity tun) {
        // While the DLC is off, a lantern brew freezes entirely, with no stage sync or progress.
        if (!DlcContent.enabled() && HarvestCatalog.lantern(tun.working)) return;
        tun.syncStage();
        if (tun.working.isEmpty() || !tun.heated()) return;
        if (tun.progress < tun.duration) { tun.progress++; tun.setChanged(); }
        // Completion waits at full progress until output has room and residue is empty, retrying
        // every heated tick.
        if (tun.progress >= tun.duration && tun.room(tun.working) && tun.residue.isEmpty()) {
            ItemStack out = tun.inventory.getStackInSlot(3);
            // Growing a copy of the stack and setting it back makes the handler report the change.
            if (out.isEmpty()) tun.inventory.setStackInSlot(3, tun.result(tun.working)); else { out.grow(1); tun.inventory.setStackInSlot(3, out); }
            String ingredient = HypersDrinks.name(tun.spentIngredient);
            // Pressed fruit leaves pomace and any grain leaves spent grain; other ingredients
            // leave no residue.
            boolean fruit = ingredient.endsWith("_pressed");
            boolean grain = tun.spentIngredient.is(Items.WHEAT)
                    || ingredient.equals("malted_grain")
                    || ingredient.equals("roasted_malt")
                    || ingredient.endsWith("_grain");
            if (fruit || grain)
                tun.residue = new ItemStack(HypersDrinks.item(fruit ? "fruit_pomace" : "spent_grain"));
            // Clearing working returns the tun to idle so status and start work on the slots
            // again.
            tun.working = ""; tun.spentIngredient = ItemStack.EMPTY; tun.spentYeast = ItemStack.EMPTY; tun.progress = 0; tun.setChanged();
        }
        // Rechecks the DLC gate against working, which may have just been cleared, before syncing
        // the stage a second time in the same tick.
        if (!DlcContent.enabled() && HarvestCatalog.lantern(tun.working)) return;
        tun.syncStage();
    }
    public Component getDisplayName() { return Component.translatable("block.hypersdrinks.mash_tun"); }
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new MashTunMenu(id, inv, this); }
    /**
     * Residue, ingredient and yeast are written only when non-empty; loading reads absent keys as
     * empty stacks.
     */
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.saveAdditional(tag, lookup); tag.put("Inventory", inventory.serializeNBT(lookup)); if (!residue.isEmpty()) tag.put("Residue", residue.save(lookup));
        tag.putString("Working", working);
        if (!spentIngredient.isEmpty()) tag.put("Grain", spentIngredient.save(lookup)); if (!spentYeast.isEmpty()) tag.put("Yeast", spentYeast.save(lookup));
        tag.putInt("WaterMb", waterMb);
        tag.putInt("Progress", progress); tag.putInt("WaterPurity", workingPurity); tag.putInt("Duration", duration); }
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.loadAdditional(tag, lookup); inventory.deserializeNBT(lookup, tag.getCompound("Inventory")); residue = ItemStack.parseOptional(lookup, tag.getCompound("Residue"));
        // A saved brew name that matches no recipe is dropped, leaving the tun idle.
        working = tag.getString("Working"); if (MashRecipes.ALL.stream().noneMatch(r -> r.brew().equals(working))) working = "";
        spentIngredient = ItemStack.parseOptional(lookup, tag.getCompound("Grain")); spentYeast = ItemStack.parseOptional(lookup, tag.getCompound("Yeast"));
        waterMb = Math.clamp(tag.getInt("WaterMb"), 0, 1000);
        // Duration is clamped first so progress can be bounded by it; a stored 0 becomes 20.
        duration = Math.clamp(tag.getInt("Duration"), 20, 1200000); progress = Math.clamp(tag.getInt("Progress"), 0, duration); workingPurity = Math.clamp(tag.getInt("WaterPurity"), 0, 3); }
}
