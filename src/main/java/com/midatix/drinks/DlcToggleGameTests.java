/*
 * Game tests that switch the HARVEST_DLC config flag and check what seasonal content does while it
 * is off: it stops crafting, serving, placing and processing, but existing items, stored servings
 * and queued work are kept or can be recovered. Each test reads the flag's current value first and
 * restores it in a finally block, so a failed assertion does not leave the flag changed for later
 * tests. The tests build block entities in the "empty" template and drive them directly through
 * interact, tick, item-handler and save/load calls. They then assert on stacks, progress fields
 * and player inventories. Drink stacks and the tasting display come from HarvestGameTests helpers.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With prefixing disabled, template "empty" is looked up under that name as written, not under a
 * name prefixed with the class.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DlcToggleGameTests {
    @GameTest(template = "empty")
    public static void disabledRecipesUseAuthoritativeSettingAndRestore(GameTestHelper h) {
        // Saved so the finally block can put the shared config flag back whatever the assertions
        // do.
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            var id = ResourceLocation.fromNamespaceAndPath("hypersdrinks", "candied_apple");
            // The recipe is fetched once and then matched under both flag values, so the test
            // shows that one recipe instance checks the flag when matched. orElseThrow fails the
            // test if the id is not loaded.
            var recipe = (CraftingRecipe) h.getLevel().getRecipeManager().byKey(id).orElseThrow().value();
            // A 2-wide, 1-high grid with an apple in the first cell and sugar in the second.
            var input = CraftingInput.of(2, 1, List.of(new ItemStack(Items.APPLE), new ItemStack(Items.SUGAR)));
            DrinksConfig.HARVEST_DLC.set(true);
            h.assertTrue(recipe instanceof HarvestCraftingRecipe && recipe.matches(input, h.getLevel()), "Enabled original recipe ID matches");
            DrinksConfig.HARVEST_DLC.set(false);
            h.assertTrue(!recipe.matches(input, h.getLevel()), "Disabled DLC cannot craft");
            // The vanilla crafting table recipe is used as a control: it must not have been turned
            // into a HarvestCraftingRecipe.
            var basic = h.getLevel().getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .filter(r -> r.id().equals(ResourceLocation.parse("minecraft:crafting_table"))).findFirst().orElseThrow();
            h.assertTrue(!(basic.value() instanceof HarvestCraftingRecipe), "Base recipes retain their normal serializer");
            DrinksConfig.HARVEST_DLC.set(true);
            // The same instance from before matches again, with no recipe reload between the
            // toggles.
            h.assertTrue(recipe.matches(input, h.getLevel()), "Re-enable restores recipe without recreating items");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledDrinkingAndSalesNeverConsumeOrBenefit(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(false);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            // Each seasonal drink is tried in turn, with the flag off for the whole loop.
            for (String name : new String[] { "hallow_reserve", "witchlight_soda", "midnight_cocoa", "lantern_ale_fermented" }) {
                var stack = HarvestGameTests.drink(name, 2);
                // The copy is taken before use so the returned stack can be compared with the
                // untouched original.
                var before = stack.copy();
                var result = stack.finishUsingItem(h.getLevel(), player);
                // ItemStack.matches checks item, count and components, so nothing may be consumed
                // or changed. Exposure must stay 0, and the tavern counter must accept the stack
                // for neither "ale" nor "reserve".
                h.assertTrue(ItemStack.matches(result, before) && Intoxication.exposure(player) == 0
                    && !TavernCounterEntity.matches("ale", stack) && !TavernCounterEntity.matches("reserve", stack),
                    "Disabled drink is retained with no effects or sale");
            }
            // A base drink is packaged into a seasonal flask while off. The result must be blocked
            // from serving, keep a 100 percent warm rate and give no presentation bonus, and an
            // empty witch_flask must not count as valid packaging.
            var packed = DrinkPackaging.packageDrink(HarvestGameTests.drink("honey_fermented", 1), "witch_flask");
            h.assertTrue(DlcContent.servingBlocked(packed) && DrinkPackaging.warmRatePercent(packed) == 100
                && DrinkPackaging.presentationBonus(packed) == 0 && !DrinkPackaging.valid(new ItemStack(HypersDrinks.item("witch_flask"))),
                "Seasonal packaging has no active bonus or new insertion while off");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledDisplayRejectsStockButPreservesRecoveryAndReload(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            // The display is stocked with the flag on, then the flag is turned off, so the stored
            // serving predates the switch.
            DrinksConfig.HARVEST_DLC.set(true);
            var tasting = HarvestGameTests.display(h, false);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            tasting.add(player, HarvestGameTests.drink("hallow_reserve", 2));
            // The BottleId identifies this exact serving across the reload below.
            String id = BatchQuality.data(tasting.items.getStackInSlot(0)).getString("BottleId");
            DrinksConfig.HARVEST_DLC.set(false);
            var stock = HarvestGameTests.drink("honey_fermented", 0);
            // Rejection must leave the offered stack's count at 1 and also be enforced by the item
            // handler for slot 1.
            h.assertTrue(!tasting.add(player, stock) && stock.getCount() == 1 && !tasting.items.isItemValid(1, stock),
                "Disabled display rejects new content, even base drinks");
            // A fresh entity at the same position and state, given the level before loading,
            // stands in for a chunk reload.
            var reloaded = new TastingEntity(tasting.getBlockPos(), tasting.getBlockState());
            reloaded.setLevel(h.getLevel());
            reloaded.loadWithComponents(tasting.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
            // The reloaded serving must carry the same BottleId, and collecting slot 0 must
            // succeed and leave it empty.
            h.assertTrue(id.equals(BatchQuality.data(reloaded.items.getStackInSlot(0)).getString("BottleId")) && reloaded.collect(player, 0)
                && reloaded.items.getStackInSlot(0).isEmpty(), "Off-state save/reload and withdrawal preserve exact existing serving");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledVatRejectsSeasonalPairFromBaseInputs(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(false);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            // Sets the player's mastery points to the value BrewingMastery.threshold(10) returns
            // before the vat interactions.
            player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(10));
            var pos = new BlockPos(1, 1, 1);
            h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
            var vat = (WorkshopEntity) h.getBlockEntity(pos);
            // The base honey drink goes into the vat's first slot.
            vat.interact(player, HarvestGameTests.drink("honey_fermented", 0));
            var soda = HarvestGameTests.drink("glowberry_soda", 0);
            vat.interact(player, soda);
            // The second drink must be refused: the vat stays idle, the soda keeps its count, and
            // the honey stays in the first slot.
            h.assertTrue(!vat.busy() && soda.getCount() == 1 && !vat.first.isEmpty(), "Base ingredients cannot bypass disabled Moonlit recipe");
            // The mash lookup returns null for the seasonal grain and yeast pair while off.
            h.assertTrue(MashRecipes.find(new ItemStack(HypersDrinks.item("lantern_ale_grain")), new ItemStack(HypersDrinks.item("brewers_yeast"))) == null,
                "Disabled mash recipe is unavailable");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disablingReservePausesSerializedWorkAndReenableResumes(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(true);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            // Sets the player's mastery points to the value BrewingMastery.threshold(7) returns
            // before loading the vat.
            player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(7));
            var pos = new BlockPos(1, 1, 1);
            h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
            var workshop = (WorkshopEntity) h.getBlockEntity(pos);
            workshop.interact(player, HarvestGameTests.drink("lantern_ale_fermented", 1));
            workshop.interact(player, HarvestGameTests.drink("moonlit_mead", 1));
            // Setting progress equal to duration makes the work ready to finish, so the tick below
            // tests that even completed work does not produce output while off.
            workshop.progress = workshop.duration;
            DrinksConfig.HARVEST_DLC.set(false);
            // The static tick is called directly rather than waiting for the world to tick.
            WorkshopEntity.tick(h.getLevel(), workshop.getBlockPos(), workshop.getBlockState(), workshop);
            h.assertTrue(workshop.output.isEmpty() && workshop.busy() && !workshop.first.isEmpty() && !workshop.second.isEmpty(),
                "Even ready work stays paused with intact inputs");
            // The paused state is saved and loaded into a new entity to check that progress and
            // duration survive.
            CompoundTag tag = workshop.saveWithFullMetadata(h.getLevel().registryAccess());
            var reloaded = new WorkshopEntity(workshop.getBlockPos(), workshop.getBlockState());
            reloaded.setLevel(h.getLevel());
            reloaded.loadWithComponents(tag, h.getLevel().registryAccess());
            h.assertTrue(reloaded.progress == workshop.progress && reloaded.duration == workshop.duration, "Disabled work and progress survive reload");
            DrinksConfig.HARVEST_DLC.set(true);
            // A single tick after re-enabling completes the work: one hallow_reserve in output and
            // one more queued in pending.
            WorkshopEntity.tick(h.getLevel(), reloaded.getBlockPos(), reloaded.getBlockState(), reloaded);
            h.assertTrue(reloaded.output.is(HypersDrinks.item("hallow_reserve")) && reloaded.pending.size() == 1,
                "Re-enable resumes exactly two output servings");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledSodaAndPressRejectAutomationAndPause(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(false);
            var pos = new BlockPos(1, 1, 1);
            h.setBlock(pos, HypersDrinks.CARBONATION_TANK.get());
            var tank = (SodaMachineEntity) h.getBlockEntity(pos);
            var syrup = new ItemStack(HypersDrinks.item("witchlight_syrup"));
            // With simulate false, insertItem returns what it could not insert. A non-empty
            // remainder means the syrup was refused, and the ingredient slot stays empty.
            h.assertTrue(!tank.items.insertItem(0, syrup, false).isEmpty() && tank.ingredient.isEmpty(), "Automated disabled syrup cannot enter");
            // The fields are set directly, bypassing the refused insertion, to model syrup that
            // was already queued when the flag went off.
            tank.ingredient = syrup; tank.sugar = new ItemStack(Items.SUGAR); tank.water = new ItemStack(Items.WATER_BUCKET); tank.progress = 199;
            SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
            // Progress must stay at 199 with no output and the syrup still present, so the sugar
            // and water are not used up.
            h.assertTrue(tank.progress == 199 && tank.output.isEmpty() && !tank.ingredient.isEmpty(), "Queued DLC syrup pauses without consuming water or sugar");
            // Replacing the block at the same position gives a bottling press entity to test next.
            h.setBlock(pos, HypersDrinks.BOTTLING_PRESS.get());
            var press = (BottlingPressEntity) h.getBlockEntity(pos);
            // Slot 1 is the press slot being tested with the seasonal empty cup; a non-empty
            // remainder means it was refused.
            h.assertTrue(!press.items.insertItem(1, new ItemStack(HypersDrinks.item("pumpkin_cup")), false).isEmpty(), "Press rejects new seasonal empty");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledBlockPlacementRetainsItem(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(false);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            var pos = new BlockPos(1, 1, 1);
            h.setBlock(pos, Blocks.STONE);
            var stack = new ItemStack(HypersDrinks.item("tasting_table"));
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            // The hit lands on the top face of the stone, so a successful placement would fill
            // pos.above().
            var hit = new BlockHitResult(h.absolutePos(pos).getCenter().add(0, .5, 0), Direction.UP, h.absolutePos(pos), false);
            var context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit);
            var result = ((BlockItem)stack.getItem()).place(context);
            // Placement must return FAIL, keep the one item in hand, and leave the target position
            // as air.
            h.assertTrue(result == InteractionResult.FAIL && stack.getCount() == 1 && h.getLevel().getBlockState(h.absolutePos(pos.above())).isAir(),
                "Disabled placement never consumes item or places block");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void disabledQueuedInputsCanBeRecoveredWithoutLoss(GameTestHelper h) {
        boolean previous = DrinksConfig.HARVEST_DLC.get();
        try {
            DrinksConfig.HARVEST_DLC.set(false);
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            // Sneaking with an empty hand is the interaction used to recover queued inputs.
            player.setShiftKeyDown(true);
            var pos = new BlockPos(1, 1, 1);
            h.setBlock(pos, HypersDrinks.BOTTLING_PRESS.get());
            var press = (BottlingPressEntity) h.getBlockEntity(pos);
            // Fields are assigned directly to model press work that was queued before the flag
            // went off.
            press.drink = HarvestGameTests.drink("hallow_reserve", 2);
            String id = BatchQuality.data(press.drink).getString("BottleId");
            press.container = new ItemStack(HypersDrinks.item("witch_flask")); press.progress = 75;
            press.interact(player, ItemStack.EMPTY);
            // Recovery must clear both slots and reset progress to 0. The player receives exactly
            // one witch_flask and a stack whose BottleId matches the original bottle.
            h.assertTrue(press.drink.isEmpty() && press.container.isEmpty() && press.progress == 0
                && player.getInventory().countItem(HypersDrinks.item("witch_flask")) == 1
                && player.getInventory().items.stream().anyMatch(s -> BatchQuality.data(s).getString("BottleId").equals(id)),
                "Paused press returns one exact bottle and one exact empty");
            h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
            var vat = (WorkshopEntity) h.getBlockEntity(pos);
            vat.first = HarvestGameTests.drink("lantern_ale_fermented", 1); vat.second = HarvestGameTests.drink("moonlit_mead", 1);
            // Progress 500 of 24000 puts the vat partway through its work.
            vat.duration = 24000; vat.progress = 500;
            vat.interact(player, ItemStack.EMPTY);
            // Cancelling must empty both vat slots, leave it idle, and give back one of each input
            // drink.
            h.assertTrue(vat.first.isEmpty() && vat.second.isEmpty() && !vat.busy()
                && player.getInventory().countItem(HypersDrinks.item("lantern_ale_fermented")) == 1
                && player.getInventory().countItem(HypersDrinks.item("moonlit_mead")) == 1,
                "Paused vat cancels to its two input servings once");
        } finally { DrinksConfig.HARVEST_DLC.set(previous); }
        h.succeed();
    }
}
