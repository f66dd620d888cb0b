/*
 * Runs one block entity behind four blocks: the water pump, the sprinkler, the aging cask and the
 * blending vat, chosen each time from the current block state. `interact` handles player clicks.
 * It loads input bottles, starts a timed job, or hands out finished bottles, first `output` and
 * then the queued `pending` stacks. `tick` burns pump fuel and fills the tank, shows sprinkler
 * particles, or advances a cask or vat job from the climate batch's age and builds the results
 * when progress reaches `duration`. The `sync*Stage` methods copy job state into a block-state
 * property for visuals, and `saveAdditional`/`loadAdditional` persist every job field.
 */
package com.midatix.drinks;

import com.midatix.drinks.handbook.GuidesCommon;
import com.midatix.drinks.handbook.PageAnchor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class WorkshopEntity extends BlockEntity {
    /**
     * `first` holds the loaded drink (up to four in a cask), `second` holds the ingredient or the
     * second drink, and `output` holds the bottle waiting to be collected.
     */
    public ItemStack first = ItemStack.EMPTY, second = ItemStack.EMPTY, output = ItemStack.EMPTY;
    /**
     * Extra result bottles, moved into `output` one at a time as each is collected; loading
     * restores at most four.
     */
    public final List<ItemStack> pending = new ArrayList<>();
    /**
     * Climate state for the running job: its `age` drives `progress`, and its stress and tainted
     * flags affect the result.
     */
    public final ClimateBatch climate = new ClimateBatch();
    /**
     * Set by loading when the saved data has no "ClimateAge" and the block is a cask; the next
     * tick uses it once to rebuild progress from `started`.
     */
    private boolean legacyCask;
    /**
     * `burn` counts remaining pump fuel ticks, 3200 per coal. `progress` and `duration` are in
     * climate-age units, and a job runs while `duration` is above zero.
     */
    public int progress, burn, duration;
    public long started; public String finish = "";
    /**
     * True when the latest climate update moved cask progress forward; it picks cask stage 1 over
     * stage 2.
     */
    private boolean caskAdvancing;
    /**
     * Cleared on load so the first tick afterwards pushes the correct stage into the block state.
     */
    private boolean visualInitialized;
    /**
     * Holds up to 4000 units and accepts only water; each change marks the entity dirty so the
     * fill level is saved.
     */
    public final FluidTank water = new FluidTank(4000, f -> f.getFluid() == Fluids.WATER) { @Override protected void onContentsChanged() { WorkshopEntity.this.setChanged(); } };
    public WorkshopEntity(BlockPos p, BlockState s) { super((BlockEntityType) HypersDrinks.WORKSHOP_ENTITY.get(), p, s); }
    public boolean pump() { return getBlockState().is(HypersDrinks.WATER_PUMP.get()); }
    public boolean cask() { return getBlockState().is(HypersDrinks.AGING_CASK.get()); }
    public boolean sprinkler() { return getBlockState().is(HypersDrinks.SPRINKLER.get()); }
    public boolean busy() { return duration > 0; }

    void syncPumpStage(boolean watered) {
        if (!pump()) return;
        BlockState state = getBlockState();
        // Alternates 1 and 2 every 10 game ticks while fuel burns over water, and is 0 otherwise.
        // For example, game time 25 gives 25/10 = 2, 2 % 2 = 0, so the stage is 1.
        int value = burn > 0 && watered ? (int) (level.getGameTime() / 10 % 2) + 1 : 0;
        // Writes the block only when the stage changes, so a steady state does not trigger a block
        // update every tick.
        if (state.getValue(WaterPumpBlock.STAGE) != value) {
            level.setBlock(worldPosition, state.setValue(WaterPumpBlock.STAGE, value), Block.UPDATE_ALL);
        }
    }

    void syncVatStage() {
        if (level == null) return;
        BlockState state = level.getBlockState(worldPosition);
        if (!state.is(HypersDrinks.BLENDING_VAT.get())) return;
        // Stage 3 means output is waiting, 0 means idle, and a busy vat alternates 1 and 2 every
        // 20 progress units. For example, progress 45 gives 45/20 = 2, 2 % 2 = 0, so the stage is
        // 1.
        int value = !output.isEmpty() ? 3 : (busy() ? progress / 20 % 2 + 1 : 0);
        if (state.getValue(BlendingVatBlock.STAGE) != value) {
            level.setBlock(worldPosition, state.setValue(BlendingVatBlock.STAGE, value), Block.UPDATE_ALL);
        }
    }

    void syncCaskStage() {
        if (level == null) return;
        BlockState state = level.getBlockState(worldPosition);
        if (!state.is(HypersDrinks.AGING_CASK.get())) return;
        // Stage 3 means output is waiting, 1 means the cask is aging and advancing, 2 means it is
        // busy but progress did not move on the last update, and 0 means idle.
        int value = !output.isEmpty() ? 3 : (busy() ? caskAdvancing ? 1 : 2 : 0);
        if (state.getValue(AgingCaskBlock.STAGE) != value) {
            level.setBlock(worldPosition, state.setValue(AgingCaskBlock.STAGE, value), Block.UPDATE_ALL);
        }
    }

    /** Sovereign Reserve requires two healthy (quality 5+, not tainted or stale)
     * Legacy inputs from different brewing batches. */
    public static boolean sovereignInputs(ItemStack a, ItemStack b) {
        ExpansionCatalog.Blend blend = ExpansionCatalog.blend(a, b);
        if (!ExpansionCatalog.sovereign(blend) || DrinkItem.quality(a) < 5 || DrinkItem.quality(b) < 5
                || DrinkStorage.tainted(a) || DrinkStorage.tainted(b)
                || DrinkStorage.stale(a) || DrinkStorage.stale(b)) return false;
        // A missing batch id on the first input rejects the pair, as do two inputs with the same
        // id.
        String firstBatch = BatchQuality.data(a).getString("BatchId"), secondBatch = BatchQuality.data(b).getString("BatchId");
        return !firstBatch.isEmpty() && !firstBatch.equals(secondBatch);
    }

    private void give(Player p, ItemStack s) {
        // Falls back to dropping the stack at the player when the inventory cannot take all of it.
        if (!p.getInventory().add(s)) p.drop(s, false);
    }

    /**
     * Checks run in a fixed order, and each branch returns: guide, pump or sprinkler, collecting
     * output, the disabled-content gate, busy status, shift-click retrieval, then loading and
     * starting a job.
     */
    public void interact(Player p, ItemStack h) {
        if (h.is(HypersDrinks.item("drinkmakers_guide"))) {
            GuidesCommon.openGuide(p, GuideItem.GUIDE, new PageAnchor(ResourceLocation.fromNamespaceAndPath("hypersdrinks",
                    GuideItem.pageFor(getBlockState())), null));
            return;
        }
        if (pump() || sprinkler()) {
            // Fuel is accepted only after the previous burn has run out; 3200 ticks shows as 160
            // seconds in the status line.
            if (pump() && (h.is(Items.COAL) || h.is(Items.CHARCOAL)) && burn <= 0) { h.shrink(1); burn = 3200; setChanged(); }
            p.displayClientMessage(Component.translatable("irrigation.hypersdrinks.status", water.getFluidAmount(), burn / 20), true);
            return;
        }
        // A waiting output blocks every other action. It is collected only with an empty hand, and
        // the next pending bottle then moves up.
        if (!output.isEmpty()) { if (h.isEmpty()) { if (output.is(HypersDrinks.item("hallow_reserve"))) HarvestCatalog.award(p, "hallow_reserve"); give(p, output); output = pending.isEmpty() ? ItemStack.EMPTY : pending.remove(0); setChanged(); syncVatStage(); syncCaskStage(); } return; }
        if (!DlcContent.enabled() && (DlcContent.servingBlocked(first) || DlcContent.servingBlocked(second))) {
            // When content is disabled, a shift-click with an empty hand returns both inputs and
            // cancels the job so the station is not stuck.
            if (p.isShiftKeyDown() && h.isEmpty()) { give(p, first); give(p, second); first = second = ItemStack.EMPTY; progress = duration = 0; climate.age = 0; setChanged(); syncVatStage(); syncCaskStage(); } else DlcContent.explain(p); return;
        }
        if (DlcContent.blocked(h)) { DlcContent.explain(p); return; }
        // Remaining seconds round up: with duration 100 and progress 81, (19 + 19) / 20 = 1.
        // Stress is shown as a percentage of the configured taint limit.
        if (busy()) { p.displayClientMessage(Component.translatable("climate.hypersdrinks.job", Math.max(0, (duration - progress + 19) / 20), Component.translatable("climate.hypersdrinks.status." + ClimateRooms.condition(level, worldPosition, ClimateProfile.CELLAR).status()), climate.stress * 100 / DrinksConfig.TAINT.get()), true); return; }
        // Reached only when idle, so inputs cannot be pulled out mid-job.
        if (p.isShiftKeyDown() && h.isEmpty()) { give(p, first); give(p, second); first = second = ItemStack.EMPTY; setChanged(); return; }
        if (h.isEmpty()) { p.displayClientMessage(Component.translatable(cask() ? "cellar.hypersdrinks.cask_hint" : "cellar.hypersdrinks.blend_hint"), true); return; }
        // A cask takes up to four bottles of the held drink at once and a vat takes one. Glowberry
        // soda is accepted only by the vat.
        if (first.isEmpty() && (ExpansionCatalog.drink(h) || (!cask() && h.is(HypersDrinks.item("glowberry_soda"))))) { int moved = cask() ? Math.min(4, h.getCount()) : 1; first = h.copyWithCount(moved); BatchQuality.identify(first); h.shrink(moved); setChanged(); p.displayClientMessage(Component.translatable("cellar.hypersdrinks.inserted", first.getHoverName(), moved), true); return; }
        if (first.isEmpty()) return;
        if (cask()) {
            // The ingredient picks the finish kind; any other item is ignored.
            String kind = h.is(Items.OAK_PLANKS) ? "oak" : h.is(Items.APPLE) ? "apple" : h.is(Items.CHARCOAL) ? "smoke" : "";
            if (kind.isEmpty()) return;
            if (!DrinkItem.finish(first).isEmpty()) { p.displayClientMessage(Component.translatable("cellar.hypersdrinks.finished"), true); return; }
            // One ingredient is needed per bottle; for example, three bottles need at least three
            // planks, and exactly three are taken.
            if (h.getCount() < first.getCount()) { p.displayClientMessage(Component.translatable("cellar.hypersdrinks.ingredients", first.getCount()), true); return; }
            if (!BrewingMastery.check(p, 3)) return;
            // Starting a job resets the climate batch so age and taint count from zero.
            finish = kind; second = h.copyWithCount(first.getCount()); h.shrink(first.getCount()); climate.age = 0; climate.stress = 0; climate.tainted = false; progress = 0;
            duration = DrinksConfig.CASK.get(); started = level.getGameTime(); caskAdvancing = false;
            setChanged(); syncCaskStage();
            return;
        }
        // The vat recipe is looked up from the loaded drink and the held item.
        ExpansionCatalog.Blend recipe = ExpansionCatalog.blend(first, h);
        if (recipe != null && !DlcContent.enabled() && DlcContent.owns(recipe.output())) { DlcContent.explain(p); return; }
        if (recipe == null || !BrewingMastery.check(p, recipe.level())) return;
        if (ExpansionCatalog.sovereign(recipe) && !sovereignInputs(first, h)) { p.displayClientMessage(Component.literal("Sovereign Reserve needs two healthy Legacy spirits from different batches."), true); return; }
        // Reserve recipes refresh the storage state of both inputs before the maturity check reads
        // it.
        if (HarvestCatalog.reserve(recipe)) { DrinkStorage.update(first, level, false); DrinkStorage.update(h, level, false); }
        if (HarvestCatalog.reserve(recipe) && !HarvestCatalog.matureInputs(first, h)) { p.displayClientMessage(Component.literal("Hallow Reserve needs healthy Aged Lantern Ale and Aged Moonlit Mead. Finish the mead in an Aging Cask first."), true); return; }
        second = h.copyWithCount(1); BatchQuality.identify(second); h.shrink(1);
        // Hallow and Sovereign blends take their lengths from config, and every other blend takes
        // 100.
        duration = HarvestCatalog.reserve(recipe) ? DrinksConfig.HALLOW.get() : ExpansionCatalog.sovereign(recipe) ? DrinksConfig.SOVEREIGN.get() : 100; progress = 0;
        climate.age = 0; climate.stress = 0; climate.tainted = false; setChanged(); syncVatStage();
    }

    public static void tick(Level level, BlockPos p, BlockState s, WorkshopEntity e) {
        if (e.pump()) {
            // With no fuel the pump only resets its stage and stops.
            if (e.burn <= 0) { e.syncPumpStage(false); return; }
            e.burn--; FluidState source = level.getFluidState(p.below());
            boolean watered = source.isSource() && source.getType() == Fluids.WATER;
            // Adds 20 units per tick only when the block below is a water source; the fill stops
            // at tank capacity.
            if (watered) e.water.fill(new FluidStack(Fluids.WATER, 20), IFluidHandler.FluidAction.EXECUTE);
            if (level.getGameTime() % 10 == 0) Irrigation.distribute(e, 200);
            e.syncPumpStage(watered);
            e.setChanged(); return;
        }
        if (e.sprinkler()) {
            // Every 40 ticks, while the tank holds any water, six splash particles spawn; the cast
            // assumes this tick runs on the server.
            if (level.getGameTime() % 40 == 0 && e.water.getFluidAmount() > 0) ((ServerLevel) level).sendParticles(ParticleTypes.SPLASH, p.getX() + .5, p.getY() + .8, p.getZ() + .5, 6, 1, .1, 1, .01);
            return;
        }
        // Runs on the first tick after load or placement.
        if (!e.visualInitialized) { if (e.cask()) e.syncCaskStage(); else e.syncVatStage(); e.visualInitialized = true; }
        // Rebuilds progress for old cask data from elapsed game time, clamped to 0..duration, and
        // sets the climate age to match.
        if (e.legacyCask) { e.progress = Math.clamp(level.getGameTime() - e.started, 0, e.duration); e.climate.age = e.progress; e.legacyCask = false; }
        // Blocked content pauses the job without losing progress.
        if (DlcContent.servingBlocked(e.first) || DlcContent.servingBlocked(e.second)) return;
        if (!e.busy()) return;
        // Every 20 ticks the climate batch advances, taint spreads to the inputs, and progress
        // becomes min(duration, age). The method returns until progress reaches duration.
        if (e.progress < e.duration) { if (level.getGameTime() % 20 == 0) { int previous = e.progress; e.climate.tick(level, p, ClimateProfile.CELLAR); if (e.climate.tainted) { DrinkStorage.taint(e.first); if (e.second.getItem() instanceof DrinkItem) DrinkStorage.taint(e.second); } e.progress = (int) Math.min(e.duration, e.climate.age); e.caskAdvancing = e.cask() && e.progress > previous; if (e.cask()) e.syncCaskStage(); else e.syncVatStage(); e.setChanged(); } if (e.progress < e.duration) return; }
        // Makes one aged bottle per loaded bottle, each with a new BottleId and its old id kept as
        // ParentBottle. Quality is min(cap, max(q, min(2, q + 1))): q = 0 becomes 1, q = 1 becomes
        // 2, and q = 4 stays 4, all limited by the climate cap.
        if (e.cask()) for (int i = 0; i < e.first.getCount(); i++) { ItemStack bottle = e.first.copyWithCount(1); CompoundTag aged = BatchQuality.data(bottle); aged.putString("ParentBottle", aged.getString("BottleId")); aged.remove("BottleId"); BatchQuality.write(bottle, aged); BatchQuality.identify(bottle); DrinkItem.setQuality(bottle, Math.min(e.climate.qualityCap(), Math.max(DrinkItem.quality(e.first), Math.min(2, DrinkItem.quality(e.first) + 1)))); DrinkItem.setFinish(bottle, e.finish); if (e.climate.tainted || DrinkStorage.tainted(e.first)) DrinkStorage.taint(bottle); DrinkStorage.initialize(bottle, level); if (i == 0) e.output = bottle; else e.pending.add(bottle); }
        else {
            ExpansionCatalog.Blend recipe = ExpansionCatalog.blend(e.first, e.second);
            // If the inputs no longer form a recipe, the job ends with no output and the inputs
            // stay loaded.
            if (recipe == null) { e.duration = 0; e.setChanged(); return; }
            e.output = new ItemStack(HypersDrinks.item(recipe.output())); BatchQuality.blend(e.output, e.first, e.second);
            // Sovereign blends aim for quality 6, and other blends take the lower input quality;
            // both are limited by the climate cap.
            int blended = ExpansionCatalog.sovereign(recipe) ? Math.min(e.climate.qualityCap(), 6) : Math.min(e.climate.qualityCap(), Math.min(DrinkItem.quality(e.first), DrinkItem.quality(e.second)));
            DrinkItem.setQuality(e.output, blended);
            if (DrinkStorage.tainted(e.first) || DrinkStorage.tainted(e.second)) DrinkStorage.taint(e.output);
            // The second bottle gets its own BottleId.
            ItemStack copy = e.output.copy();
            BatchQuality.identify(e.output); BatchQuality.identify(copy);
            // Removing BottleId before identifying again makes `identify` assign the copy a fresh
            // id.
            CompoundTag identity = BatchQuality.data(copy); identity.remove("BottleId");
            BatchQuality.write(copy, identity); BatchQuality.identify(copy);
            e.pending.add(copy);
        }
        if (e.climate.tainted || DrinkStorage.tainted(e.first)) DrinkStorage.taint(e.output);
        if (!e.cask()) {
            ExpansionCatalog.Blend aged = ExpansionCatalog.blend(e.first, e.second);
            boolean sovereign = ExpansionCatalog.sovereign(aged);
            // Sovereign results skip merging storage data from the inputs; other results take it
            // from both.
            if (!sovereign) { DrinkStorage.merge(e.output, e.first); DrinkStorage.merge(e.output, e.second); }
            for (ItemStack pendingStack : e.pending) {
                if (!sovereign) { DrinkStorage.merge(pendingStack, e.first); DrinkStorage.merge(pendingStack, e.second); }
                DrinkStorage.initialize(pendingStack, level);
            }
        }
        // Reserve results are stamped with the current game time as StorageTime and marked
        // HallowMatured.
        if (HarvestCatalog.reserve(ExpansionCatalog.blend(e.first, e.second))) for (ItemStack stored : Stream.concat(Stream.of(e.output), e.pending.stream()).toList()) { CompoundTag data = BatchQuality.data(stored); data.putLong("StorageTime", level.getGameTime()); data.putBoolean("HallowMatured", true); BatchQuality.write(stored, data); }
        DrinkStorage.initialize(e.output, level);
        // Seasonal vat results take each input's packaging: the first input's goes on `output`,
        // and the second input's goes on the first pending bottle.
        if (!e.cask() && HarvestCatalog.seasonal(e.output)) {
            String firstPackage = DrinkPackaging.kind(e.first), secondPackage = DrinkPackaging.kind(e.second);
            if (!firstPackage.isEmpty()) e.output = DrinkPackaging.packageDrink(e.output, firstPackage);
            if (!secondPackage.isEmpty() && !e.pending.isEmpty()) e.pending.set(0, DrinkPackaging.packageDrink(e.pending.getFirst(), secondPackage));
        }
        // Clears the inputs and job fields, then resyncs both stage kinds; each sync returns early
        // for the other block type.
        e.first = e.second = ItemStack.EMPTY; e.duration = e.progress = 0; e.finish = ""; e.caskAdvancing = false; e.setChanged(); e.syncVatStage(); e.syncCaskStage();
    }
    /**
     * Pending bottles are saved as a count plus "Pending0", "Pending1", and so on; empty slots are
     * left out.
     */
    @Override protected void saveAdditional(CompoundTag t, HolderLookup.Provider r) { super.saveAdditional(t, r); if (!first.isEmpty()) t.put("First", first.save(r)); if (!second.isEmpty()) t.put("Second", second.save(r)); if (!output.isEmpty()) t.put("Output", output.save(r)); t.putInt("PendingCount", pending.size()); for (int i = 0; i < pending.size(); i++) t.put("Pending" + i, pending.get(i).save(r)); climate.save(t); t.putInt("Burn", burn); t.putInt("Progress", progress); t.putInt("Duration", duration); t.putLong("Started", started); t.putString("Finish", finish); t.put("Water", water.writeToNBT(r, new CompoundTag())); }
    /**
     * Clamps loaded values: burn to 0..3200, progress and duration to 0..1,200,000, and at most
     * four pending stacks, with empty ones skipped. Data without "ClimateAge" takes its climate
     * age from "Progress".
     */
    @Override protected void loadAdditional(CompoundTag t, HolderLookup.Provider r) { super.loadAdditional(t, r); first = ItemStack.parseOptional(r, t.getCompound("First")); second = ItemStack.parseOptional(r, t.getCompound("Second")); output = ItemStack.parseOptional(r, t.getCompound("Output")); pending.clear(); for (int i = 0; i < Math.clamp(t.getInt("PendingCount"), 0, 4); i++) { ItemStack restored = ItemStack.parseOptional(r, t.getCompound("Pending" + i)); if (!restored.isEmpty()) pending.add(restored); } climate.load(t); legacyCask = !t.contains("ClimateAge") && cask(); if (!t.contains("ClimateAge")) climate.age = t.getInt("Progress"); burn = Math.clamp(t.getInt("Burn"), 0, 3200); progress = Math.clamp(t.getInt("Progress"), 0, 1_200_000); duration = Math.clamp(t.getInt("Duration"), 0, 1_200_000); started = t.getLong("Started"); finish = t.getString("Finish"); water.readFromNBT(r, t.getCompound("Water")); visualInitialized = false; }
}
