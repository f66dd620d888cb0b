/*
 * Runs two machine variants from one block entity. When the block state is the syrup kettle, it
 * heats raw flavor items, sugar and water into two syrup portions. Otherwise it carbonates syrup,
 * sugar and water into two sodas, or pressure-finishes a loaded keg using redstone. Players load
 * and collect through interact, automation uses the items handler and waterInput, and the static
 * tick advances progress once ready() holds. While output, pending or a returned container is
 * non-empty, loading and ticking stop, and syncStage mirrors all of this into the block's STAGE
 * property after each change.
 */
package com.midatix.drinks;

import java.util.List;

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
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class SodaMachineEntity extends BlockEntity implements MenuProvider {
    /**
     * Input slots; in keg mode the sugar slot holds redstone instead of sugar.
     */
    public ItemStack ingredient = ItemStack.EMPTY, sugar = ItemStack.EMPTY, water = ItemStack.EMPTY;
    /**
     * Output is handed out first; pending holds the second soda and moves into output only once
     * output is emptied, by interact or extractItem.
     */
    public ItemStack output = ItemStack.EMPTY, pending = ItemStack.EMPTY;
    public ItemStack returnedBucket = ItemStack.EMPTY, returnedBottle = ItemStack.EMPTY;
    /**
     * progress counts ticks up to processTicks(); waterMb is piped water that substitutes for a
     * water item once it reaches 1000.
     */
    public int progress, waterMb;
    public SodaMachineEntity(BlockPos p, BlockState s) { super(HypersDrinks.SODA_ENTITY.get(), p, s); }
    /**
     * The title is picked from the block state, so the same entity names itself for either
     * variant.
     */
    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks." + (kettle() ? "syrup_kettle" : "carbonation_tank")); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new MachineStatusMenu(id, inv, this); }
    public boolean hasReturns() { return !returnedBucket.isEmpty() || !returnedBottle.isEmpty(); }
    public boolean kettle() { return getBlockState().is(HypersDrinks.SYRUP_KETTLE.get()); }
    public boolean heated() { return level != null && StillStructure.hasHeat(level, worldPosition.below()); }
    /**
     * The kettle needs two of a raw flavor unless it is a honey bottle, which counts alone; the
     * tank needs one syrup.
     */
    public int requiredIngredient() { return kettle() && !ingredient.is(Items.HONEY_BOTTLE) ? 2 : 1; }
    public int requiredSugar() { return kettle() ? 2 : 1; }
    /**
     * Keg mode exists only in the tank; it switches the second input to redstone and lengthens
     * processing.
     */
    public boolean forced() { return !kettle() && ingredient.is(HypersDrinks.item("draft_keg")); }
    public boolean validFlavor(ItemStack stack) {
        if (DlcContent.blocked(stack)) return false;
        // A non-empty flavor string marks the item as recognized: raw flavors for the kettle,
        // syrups for the tank.
        if (!(kettle() ? SodaCatalog.rawFlavor(stack) : SodaCatalog.syrupFlavor(stack)).isEmpty()) return true;
        // A keg is accepted only in the tank, only with a level for registry access, and only if
        // it is unprimed and its drinks are eligible.
        return !kettle() && stack.is(HypersDrinks.item("draft_keg"))
                && level != null && !KegConditioning.primed(stack)
                && KegConditioning.eligible(DraftKegs.read(stack, level.registryAccess()));
    }
    /**
     * Keg mode takes 1200 ticks, a tank holding two syrups takes 400, and everything else,
     * including a kettle with two fruits, takes 200.
     */
    public int processTicks() { return forced() ? 1200 : !kettle() && ingredient.getCount() == 2 ? 400 : 200; }
    public String flavor() { return kettle() ? SodaCatalog.rawFlavor(ingredient) : SodaCatalog.syrupFlavor(ingredient); }
    /**
     * Heat is not part of this check; the kettle's heat requirement is tested separately by tick
     * and syncStage.
     */
    public boolean ready() {
        return validFlavor(ingredient) && ingredient.getCount() >= requiredIngredient()
                && sugar.is(forced() ? Items.REDSTONE : Items.SUGAR) && sugar.getCount() >= requiredSugar()
                && (WaterPurification.isWater(water) || waterMb >= 1000);
    }
    void syncStage() {
        if (level == null) return;
        // Stage 3 means something waits for collection; 2 and 4 alternate every 10 ticks while
        // running (progress 0-9 gives 2, 10-19 gives 4); 0 is fully empty; 1 covers partial loads
        // and an unheated kettle.
        int stage = !output.isEmpty() || hasReturns() ? 3
                : ready() && (!kettle() || heated()) ? progress % 20 < 10 ? 2 : 4
                : ingredient.isEmpty() && sugar.isEmpty() && water.isEmpty() && waterMb <= 0 ? 0 : 1;
        BlockState s = getBlockState();
        // The block is only rewritten when the value differs, so ticking does not cause a block
        // update every tick.
        if (s.hasProperty(SodaMachineBlock.STAGE) && s.getValue(SodaMachineBlock.STAGE) != stage)
            level.setBlock(worldPosition, s.setValue(SodaMachineBlock.STAGE, stage), Block.UPDATE_ALL);
    }
    /**
     * Messages are checked in priority order: pending returns, finished output, running, keg
     * progress, then the first missing input.
     */
    String status() {
        if (output.isEmpty() && hasReturns()) return "Collect returned containers to resume.";
        if (!output.isEmpty()) return kettle() ? "Syrup ready: collect two portions." : output.is(HypersDrinks.item("draft_keg")) ? "Pressure-finished keg ready: collect your original servings." : "Soda ready: collect two separate drinks.";
        // Remaining seconds round up: with 200 ticks and progress 1, (199 + 19) / 20 gives 10. The
        // concentrated label relies on 400 ticks occurring only for a tank holding two syrups.
        if (ready()) return (kettle() && !heated() ? "Loaded, but waiting for a lit campfire or furnace below." : (processTicks() == 400 ? "Concentrated soda: " : "Processing: ") + Math.max(0, (processTicks() - progress + 19) / 20) + " seconds remaining.");
        if (forced()) return "Keg pressure finish: " + progress * 100 / processTicks() + "%. Needs one redstone and 1000 mB water.";
        if (ingredient.isEmpty()) return kettle() ? "Add two fruits, cocoa beans, or glow berries; or one honey bottle." : "Add syrup for soda, or a loaded unfinished keg for pressure finishing.";
        if (ingredient.getCount() < requiredIngredient()) return "Add " + (requiredIngredient() - ingredient.getCount()) + " more matching ingredient.";
        if (sugar.getCount() < requiredSugar()) return "Add " + (requiredSugar() - sugar.getCount()) + " more sugar.";
        return "Add one water bucket, or pump water into the machine (" + waterMb + "/1000 mB).";
    }
    private void say(Player player, String message) { player.displayClientMessage(Component.literal(message), true); }
    /**
     * Whatever the inventory cannot take is dropped at the player.
     */
    private void give(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
    public void interact(Player player, ItemStack held) {
        if (!output.isEmpty() || hasReturns()) {
            // One interaction hands over output plus any returned containers and shifts pending
            // into output, so the second soda needs a second interaction.
            ItemStack result = output; output = pending; pending = ItemStack.EMPTY; give(player, result); give(player, returnedBucket); give(player, returnedBottle); returnedBucket = returnedBottle = ItemStack.EMPTY; setChanged(); syncStage(); return;
        }
        // Sneaking with an empty hand refunds the item inputs only before processing starts, or
        // when the ingredient is blocked; waterMb is left as it is.
        if (held.isEmpty() && player.isShiftKeyDown() && (progress == 0 || DlcContent.blocked(ingredient))) {
            for (ItemStack stored : new ItemStack[]{ingredient, sugar, water}) if (!stored.isEmpty()) give(player, stored);
            ingredient = sugar = water = ItemStack.EMPTY; progress = 0; setChanged(); syncStage(); return;
        }
        // An empty hand, or a fully loaded machine, just reports status.
        if (held.isEmpty() || ready()) { say(player, status()); return; }
        // A flavor is accepted while idle or still short, and must match any stored ingredient
        // including its components.
        if ((progress == 0 || ingredient.getCount() < requiredIngredient()) && validFlavor(held) && (ingredient.isEmpty() || ItemStack.isSameItemSameComponents(ingredient, held))) {
            // Sneaking at the tank with a non-keg syrup targets two for a concentrated batch; for
            // example, sneaking with five syrups loads two.
            int target = kettle() && !held.is(Items.HONEY_BOTTLE) ? 2 : !kettle() && !held.is(HypersDrinks.item("draft_keg")) && player.isShiftKeyDown() ? 2 : 1;
            int amount = Math.min(held.getCount(), target - ingredient.getCount());
            // Creative players (instabuild) keep their held items.
            if (amount > 0) { ingredient = held.copyWithCount(ingredient.getCount() + amount); if (!player.getAbilities().instabuild) held.shrink(amount); setChanged(); syncStage(); say(player, "Flavor loaded: " + flavor() + ". " + status()); return; }
        }
        // Sugar or redstone can only be added before progress begins.
        if (progress == 0 && held.is(forced() ? Items.REDSTONE : Items.SUGAR) && sugar.getCount() < requiredSugar()) {
            int amount = Math.min(held.getCount(), requiredSugar() - sugar.getCount());
            sugar = held.copyWithCount(sugar.getCount() + amount); if (!player.getAbilities().instabuild) held.shrink(amount);
            setChanged(); syncStage(); say(player, status()); return;
        }
        if (WaterPurification.isWater(held) && water.isEmpty()) {
            // A water item is refused while piped water is present, so the two sources are never
            // mixed.
            if (waterMb > 0) { say(player, "Piped water already loaded (" + waterMb + "/1000 mB). Finish filling with a pipe."); return; }
            water = held.copyWithCount(1); if (!player.getAbilities().instabuild) held.shrink(1); setChanged(); syncStage(); say(player, status()); return;
        }
        say(player, kettle() ? "Load two matching fruits, cocoa beans, or glow berries (or one honey bottle), two sugar, and a water bucket. Heat from below." : "Soda: syrup, sugar, water. Keg finish: loaded keg first, redstone, water.");
    }
    public static void tick(Level level, BlockPos pos, BlockState state, SodaMachineEntity machine) {
        // A blocked ingredient freezes the machine completely, including stage updates.
        if (DlcContent.blocked(machine.ingredient)) return;
        machine.syncStage();
        if (!machine.ready() || !machine.output.isEmpty() || machine.hasReturns() || machine.kettle() && !machine.heated()) return;
        // Progress is marked dirty only every 20 ticks to limit saves; the stage is resynced each
        // tick so the 2/4 alternation follows progress.
        if (++machine.progress < machine.processTicks()) { machine.syncStage(); if (machine.progress % 20 == 0) machine.setChanged(); return; }
        String flavor = machine.flavor();
        int waterGrade = WaterPurification.grade(machine.water);
        // The ingredient can carry a WaterPurity grade from the kettle batch that made it.
        int soakedGrade = BatchQuality.data(machine.ingredient).getInt("WaterPurity");
        if (machine.forced()) {
            // The keg's drinks are read, finished as "forced", and written back into a single copy
            // of the keg.
            List<ItemStack> drinks = DraftKegs.read(machine.ingredient, level.registryAccess());
            KegConditioning.finish(drinks, "forced");
            machine.output = machine.ingredient.copyWithCount(1);
            DraftKegs.write(machine.output, drinks, level.registryAccess());
        } else if (machine.kettle()) {
            machine.output = new ItemStack(HypersDrinks.item(flavor + "_syrup"), 2);
            // Both syrup portions share one stack, so they receive the water grade together.
            if (waterGrade > 0) { CompoundTag t = BatchQuality.data(machine.output); t.putInt("WaterPurity", waterGrade); BatchQuality.write(machine.output, t); }
        } else {
            // Tank sodas are two separate stacks so each can be initialized and tagged on its own.
            machine.output = new ItemStack(HypersDrinks.item(flavor + "_soda")); machine.pending = new ItemStack(HypersDrinks.item(flavor + "_soda"));
            DrinkStorage.initialize(machine.output, level); DrinkStorage.initialize(machine.pending, level);
            // A zero grade defers to the other: soaked 3 with water 0 gives 3; soaked 3 with water
            // 2 gives 2.
            int purity = soakedGrade == 0 ? waterGrade : waterGrade == 0 ? soakedGrade : Math.min(soakedGrade, waterGrade);
            // Purity raises Body by twice its value, capped at 100; purity 4 adds 8.
            if (purity > 0) for (ItemStack dispensed : new ItemStack[]{machine.output, machine.pending}) { CompoundTag t = BatchQuality.data(dispensed); t.putInt("WaterPurity", purity); t.putInt("Body", Math.min(100, t.getInt("Body") + purity * 2)); BatchQuality.write(dispensed, t); }
            // A double-syrup batch marks both drinks concentrated, adding 15 Sweetness and 10
            // Body, each capped at 100.
            if (machine.ingredient.getCount() == 2) for (ItemStack dispensed : new ItemStack[]{machine.output, machine.pending}) { CompoundTag t = BatchQuality.data(dispensed); t.putBoolean("Concentrated", true); t.putInt("Sweetness", Math.min(100, t.getInt("Sweetness") + 15)); t.putInt("Body", Math.min(100, t.getInt("Body") + 10)); BatchQuality.write(dispensed, t); }
        }
        // A honey batch gives back the glass bottle from the honey bottle.
        if (machine.kettle() && flavor.equals("honey")) machine.returnedBottle = new ItemStack(net.minecraft.world.item.Items.GLASS_BOTTLE);
        machine.ingredient = ItemStack.EMPTY; machine.sugar = ItemStack.EMPTY;
        // A consumed water item is returned as an empty bucket; piped water is reset only when no
        // water item was used.
        boolean carriedBucket = WaterPurification.isWater(machine.water); machine.water = ItemStack.EMPTY; if (!carriedBucket) machine.waterMb = 0; machine.progress = 0;
        if (carriedBucket) machine.returnedBucket = new ItemStack(net.minecraft.world.item.Items.BUCKET);
        machine.setChanged(); machine.syncStage();
    }
    @Override protected void saveAdditional(CompoundTag t, HolderLookup.Provider p) {
        super.saveAdditional(t, p);
        // Empty stacks are not written; on load, parseOptional turns a missing compound back into
        // an empty stack.
        if (!ingredient.isEmpty()) t.put("Ingredient", ingredient.save(p)); if (!sugar.isEmpty()) t.put("Sugar", sugar.save(p)); if (!water.isEmpty()) t.put("Water", water.save(p));
        if (!output.isEmpty()) t.put("Output", output.save(p)); if (!pending.isEmpty()) t.put("Pending", pending.save(p));
        if (!returnedBucket.isEmpty()) t.put("ReturnedBucket", returnedBucket.save(p)); if (!returnedBottle.isEmpty()) t.put("ReturnedBottle", returnedBottle.save(p));
        t.putInt("WaterMb", waterMb); t.putInt("Progress", progress);
    }
    /**
     * Progress is clamped after the ingredient is restored, because processTicks() depends on it
     * and on the block state.
     */
    @Override protected void loadAdditional(CompoundTag t, HolderLookup.Provider p) { super.loadAdditional(t, p); ingredient = ItemStack.parseOptional(p, t.getCompound("Ingredient")); sugar = ItemStack.parseOptional(p, t.getCompound("Sugar")); water = ItemStack.parseOptional(p, t.getCompound("Water")); output = ItemStack.parseOptional(p, t.getCompound("Output")); pending = ItemStack.parseOptional(p, t.getCompound("Pending")); returnedBucket = ItemStack.parseOptional(p, t.getCompound("ReturnedBucket")); returnedBottle = ItemStack.parseOptional(p, t.getCompound("ReturnedBottle")); waterMb = Math.clamp(t.getInt("WaterMb"), 0, 1000); progress = Math.clamp(t.getInt("Progress"), 0, processTicks() - 1); }
    public final IItemHandler items = new IItemHandler() {
        @Override public int getSlots() { return 6; } // 0 flavor, 1 sugar, 2 water bucket, 3 output, 4/5 returned containers
        // Copies are returned so callers cannot alter the machine's stacks.
        @Override public ItemStack getStackInSlot(int slot) {
            return switch (slot) {
                case 0 -> ingredient.copy(); case 1 -> sugar.copy(); case 2 -> water.copy(); case 3 -> output.copy();
                case 4 -> returnedBucket.copy(); case 5 -> returnedBottle.copy(); default -> ItemStack.EMPTY;
            };
        }
        // The ingredient is limited to one in keg mode, otherwise two; sugar follows the variant,
        // output allows 64, and the remaining slots allow one.
        @Override public int getSlotLimit(int slot) { return slot == 0 ? (forced() ? 1 : 2) : slot == 1 ? requiredSugar() : slot == 3 ? 64 : slot == 2 || slot == 4 || slot == 5 ? 1 : 0; }
        // Only slots 0-2 accept insertion; output and returned containers are extract-only.
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case 0 -> validFlavor(stack); case 1 -> stack.is(forced() ? Items.REDSTONE : Items.SUGAR); case 2 -> WaterPurification.isWater(stack); default -> false;
            };
        }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // After processing starts, only an ingredient top-up is allowed; anything waiting for
            // collection blocks every insert, and a water item is refused while piped water is
            // present.
            if (slot < 0 || slot > 2 || stack.isEmpty() || !isItemValid(slot, stack)
                    || progress > 0 && (slot != 0 || ingredient.getCount() >= requiredIngredient()) || !output.isEmpty() || !pending.isEmpty() || hasReturns() || slot == 2 && waterMb > 0) return stack;
            ItemStack current = slot == 0 ? ingredient : slot == 1 ? sugar : water;
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;
            // A honey bottle fills the kettle's ingredient slot by itself, so its limit drops to
            // one.
            int limit = slot == 0 && kettle() && stack.is(Items.HONEY_BOTTLE) ? 1 : getSlotLimit(slot);
            int amount = Math.min(stack.getCount(), limit - current.getCount());
            if (amount <= 0) return stack;
            ItemStack remainder = stack.copy(); remainder.shrink(amount);
            if (!simulate) {
                // A new stack is built rather than mutating the stored one.
                ItemStack updated = current.isEmpty() ? stack.copyWithCount(amount) : current.copyWithCount(current.getCount() + amount);
                if (slot == 0) ingredient = updated; else if (slot == 1) sugar = updated; else water = updated;
                setChanged(); syncStage();
            }
            return remainder;
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot == 4 || slot == 5) {
                ItemStack stack = slot == 4 ? returnedBucket : returnedBottle;
                // Returned containers always come out one at a time, whatever amount is asked.
                if (amount <= 0 || stack.isEmpty()) return ItemStack.EMPTY; ItemStack result = stack.copyWithCount(1);
                if (!simulate) { if (slot == 4) returnedBucket = ItemStack.EMPTY; else returnedBottle = ItemStack.EMPTY; setChanged(); syncStage(); }
                return result;
            }
            if (slot != 3 || amount <= 0 || output.isEmpty()) return ItemStack.EMPTY;
            int count = Math.min(amount, output.getCount()); ItemStack result = output.copyWithCount(count);
            // Output is copied before shrinking so stacks handed out earlier are unaffected; once
            // it is empty, pending is promoted.
            if (!simulate) { output = output.copy(); output.shrink(count); if (output.isEmpty()) { output = pending; pending = ItemStack.EMPTY; } setChanged(); syncStage(); }
            return result;
        }
    };
    /**
     * Piped water is accepted up to 1000 mB, only with no water item, while idle and with nothing
     * waiting for collection.
     */
    public final WaterInputHandler waterInput = new WaterInputHandler(1000, () -> waterMb, value -> { waterMb = value; setChanged(); syncStage(); }, () -> water.isEmpty() && progress == 0 && output.isEmpty() && pending.isEmpty() && !hasReturns());
}
