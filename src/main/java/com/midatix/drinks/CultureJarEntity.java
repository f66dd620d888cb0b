/*
 * Holds and advances a yeast culture. The player loads one yeast starter, two sugar and one bucket
 * of water; water can also come in through waterInput. Every 20 game ticks, step adds the local
 * climate rate to progress until 6000 makes the culture ready, unless stress first reaches the
 * configured taint threshold and spoils it. A ready jar fills glass bottles with yeast whose
 * Generation rises and Vitality falls. After four bottles, the last one becomes the new starter
 * and the cycle restarts. Each change ends with appearance updating the block's STAGE and
 * setChanged marking the data for saving.
 */
package com.midatix.drinks;

import com.midatix.drinks.handbook.GuidesCommon;
import com.midatix.drinks.handbook.PageAnchor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

public class CultureJarEntity extends BlockEntity implements MenuProvider {
    public ItemStack starter = ItemStack.EMPTY;
    /**
     * A climateRate of -1 means the culture is not growing; step sets it whenever it halts, and it
     * is reset on load because it is never saved.
     */
    public int sugar, water, waterRemainder, progress, stress, harvested, climateRate = -1;
    public boolean ready, spoiled;
    /**
     * The handler sees one combined amount, 1000 units per bucket, which is split back into a
     * full-bucket flag and a remainder. For example, 750 gives water 0 and remainder 750, and 1000
     * gives water 1 and remainder 0.
     */
    public final WaterInputHandler waterInput = new WaterInputHandler(1000, () -> water * 1000 + waterRemainder,
            amount -> { water = amount / 1000; waterRemainder = amount % 1000; setChanged(); });

    public CultureJarEntity(BlockPos pos, BlockState state) { super(com.midatix.drinks.HypersDrinks.CULTURE_ENTITY.get(), pos, state); }

    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks.culture_jar"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new MachineStatusMenu(id, inventory, this); }

    public ClimateProfile profile() {
        // The first two numbers are tenths of a degree, as the status message divides them by 10.
        // Lager therefore wants 8–14 C, wine 18–24 C and any other yeast 16–22 C.
        return starter.is(com.midatix.drinks.HypersDrinks.item("lager_yeast")) ? new ClimateProfile(80,140,60,80)
                : starter.is(com.midatix.drinks.HypersDrinks.item("wine_yeast")) ? new ClimateProfile(180,240,60,80) : new ClimateProfile(160,220,60,80);
    }

    public void interact(Player player, ItemStack stack) {
        if (stack.is(HypersDrinks.item("drinkmakers_guide"))) {
            GuidesCommon.openGuide(player, GuideItem.GUIDE, PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "yeast.md"))); return; }
        // Clearing returns the starter even when it is contaminated and wipes all progress,
        // including a half-harvested batch.
        if (player.isShiftKeyDown() && stack.isEmpty()) {
            if (!starter.isEmpty()) give(player, starter);
            starter = ItemStack.EMPTY; harvested = 0; stress = 0; progress = 0; waterRemainder = 0; water = 0; sugar = 0; spoiled = false; ready = false; climateRate = -1; appearance(); setChanged(); return;
        }
        // A jar part-filled from a pipe refuses buckets, so the pipe must finish the fill.
        if (stack.is(Items.WATER_BUCKET) && waterRemainder > 0) { player.displayClientMessage(Component.literal("Partial pipe water stored: finish filling through a pipe."), true); return; }
        // A starter that is already tainted marks the jar spoiled at once. Creative players keep
        // the item they used.
        if (starter.isEmpty() && MashRecipes.isYeast(stack)) { starter = stack.copyWithCount(1); spoiled = DrinkStorage.tainted(starter); if (!player.getAbilities().instabuild) stack.shrink(1); }
        else if (!ready && !spoiled && stack.is(Items.SUGAR) && sugar < 2) { sugar++; if (!player.getAbilities().instabuild) stack.shrink(1); }
        else if (!ready && !spoiled && stack.is(Items.WATER_BUCKET) && water == 0) { water = 1; waterRemainder = 0; if (!player.getAbilities().instabuild) { stack.shrink(1); give(player, new ItemStack(Items.BUCKET)); } }
        else if (ready && stack.is(Items.GLASS_BOTTLE)) {
            // Vitality loses 8 per generation and 1 per 100 stress, clamped to 10–100. For
            // example, generation 2 with stress 1500 gives 100 − 16 − 15 = 69.
            CompoundTag tag = BatchQuality.data(starter); int generation = tag.getInt("Generation") + 1;
            ItemStack result = starter.copyWithCount(1); tag.putInt("Generation", generation); tag.putInt("Vitality", Math.clamp(100 - generation * 8 - stress / 100, 10, 100)); BatchQuality.write(result, tag);
            // A separate single copy of the bottled culture is kept so it can become the next
            // starter after the fourth harvest.
            if (!player.getAbilities().instabuild) stack.shrink(1); ItemStack culture = result.copyWithCount(1); give(player, result);
            // The fourth bottle restarts the jar with the new-generation culture as starter. Sugar
            // and water must be added again.
            if (++harvested >= 4) { starter = culture; harvested = 0; stress = 0; progress = 0; waterRemainder = 0; water = 0; sugar = 0; ready = false; climateRate = -1; }
        }
        // Progress is shown divided by 20, so the 6000 threshold reads as 300 seconds.
        player.displayClientMessage(Component.literal(spoiled ? "Contaminated culture. Sneak with an empty hand to clean the jar." : ready ? "Culture ready: " + (4 - harvested) + " yeast portions. Use glass bottles." : "Culture: " + (progress/20) + "/300 seconds; sugar " + sugar + "/2; water " + water + "/1; stress " + stress + ". Ideal " + profile().low()/10 + "–" + profile().high()/10 + " C, 60–80% humidity."), true);
        appearance(); setChanged();
    }

    private void appearance() {
        if (level == null) return;
        // Spoiled outranks ready, and ready outranks merely holding a starter.
        int stage = spoiled ? 3 : ready ? 2 : starter.isEmpty() ? 0 : 1; BlockState state = getBlockState();
        // The block is rewritten only when the stage differs, which avoids a block update every
        // second. UPDATE_ALL sends the change to neighbours and clients.
        if (state.getValue(CultureJarBlock.STAGE) != stage) level.setBlock(worldPosition, state.setValue(CultureJarBlock.STAGE, stage), Block.UPDATE_ALL);
    }

    private void give(Player player, ItemStack stack) { if (!player.getInventory().add(stack)) player.drop(stack, false); }

    /**
     * The check uses world game time, so every jar steps on the same ticks, once per 20 ticks.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CultureJarEntity jar) { if (level.getGameTime() % 20 == 0) jar.step(); }
    public void step() {
        // Any missing ingredient or finished state pauses the culture. Stress then stays where it
        // is instead of decaying.
        if (starter.isEmpty() || ready || spoiled || sugar < 2 || water == 0) { climateRate = -1; return; }
        ClimateRooms.Condition condition = ClimateRooms.condition(level, worldPosition, profile()); climateRate = condition.rate(); progress += condition.rate();
        // Bad conditions add their stress, and good conditions remove 5 per step, clamped to
        // 0–12000. For example, stress 3 under good conditions drops to 0.
        stress = Math.clamp(stress + (condition.stress() > 0 ? condition.stress() : -5), 0, 12000);
        // Taint is checked before readiness, so a step that reaches both spoils the jar. The
        // starter item itself is tainted, so it stays contaminated once removed.
        if (stress >= DrinksConfig.TAINT.get()) { spoiled = true; DrinkStorage.taint(starter); } else if (progress >= 6000) ready = true;
        appearance(); setChanged();
    }

    /**
     * The starter tag is omitted when the jar is empty. climateRate is recomputed and not stored.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.saveAdditional(tag, lookup); if (!starter.isEmpty()) tag.put("Starter", starter.save(lookup)); tag.putInt("Sugar", sugar); tag.putInt("Water", water); tag.putInt("WaterRemainder", waterRemainder); tag.putInt("Progress", progress); tag.putInt("Stress", stress); tag.putInt("Harvested", harvested); tag.putBoolean("Ready", ready); tag.putBoolean("Spoiled", spoiled); }
    /**
     * Values are clamped to the ranges interact and step keep. Harvested stops at 3 because the
     * fourth harvest resets it, and the remainder is zero whenever a full bucket is held.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.loadAdditional(tag, lookup); climateRate = -1; starter = ItemStack.parseOptional(lookup, tag.getCompound("Starter")); sugar = Math.clamp(tag.getInt("Sugar"), 0, 2); water = Math.clamp(tag.getInt("Water"), 0, 1); waterRemainder = water == 1 ? 0 : Math.clamp(tag.getInt("WaterRemainder"), 0, 999); progress = Math.clamp(tag.getInt("Progress"), 0, 6000); stress = Math.clamp(tag.getInt("Stress"), 0, 12000); harvested = Math.clamp(tag.getInt("Harvested"), 0, 3); ready = tag.getBoolean("Ready"); spoiled = tag.getBoolean("Spoiled"); }
}
