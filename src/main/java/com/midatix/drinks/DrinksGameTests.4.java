package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Templates are looked up by their plain name ("empty") without the class name as a prefix.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {

    @GameTest(template = "empty")
    public static void cocoaAndGlowberrySodasUseVanillaCrops(GameTestHelper helper) {
        BlockPos kettle = new BlockPos(1, 1, 1);
        BlockPos carbonator = new BlockPos(3, 1, 1);
        // The lit campfire goes under the kettle once and stays for both flavours; only the kettle
        // block is replaced in each loop.
        helper.setBlock(kettle.below(), Blocks.CAMPFIRE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));

        for (String flavor : new String[]{"cocoa", "glowberry"}) {
            ItemStack crop = SodaCatalog.raw(flavor);
            helper.assertTrue(SodaCatalog.rawFlavor(crop).equals(flavor),
                    "Vanilla crop must map to its syrup flavor");

            // Placing air first matters: setting the same block state again leaves the old block
            // entity in place. Without it, the second flavour would reuse the previous flavour's
            // machine state.
            helper.setBlock(kettle, Blocks.AIR);
            helper.setBlock(kettle, HypersDrinks.SYRUP_KETTLE.get());
            SodaMachineEntity syrupMachine = (SodaMachineEntity) helper.getBlockEntity(kettle);
            // Two crops with two sugar are expected to cook into exactly two syrups.
            syrupMachine.ingredient = crop.copyWithCount(2);
            syrupMachine.sugar = new ItemStack(Items.SUGAR, 2);
            syrupMachine.water = new ItemStack(Items.WATER_BUCKET);
            // Starting at 199 means the single tick below reaches 200 and completes a standard
            // cycle.
            syrupMachine.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), syrupMachine.getBlockPos(),
                    syrupMachine.getBlockState(), syrupMachine);

            helper.assertTrue(syrupMachine.output.is(HypersDrinks.item(flavor + "_syrup"))
                    && syrupMachine.output.getCount() == 2,
                    "New crop must cook into two matching syrups");

            ItemStack syrup = new ItemStack(HypersDrinks.item(flavor + "_syrup"));
            helper.assertTrue(SodaCatalog.syrupFlavor(syrup).equals(flavor),
                    "New syrup must be accepted by the carbonation tank");

            helper.setBlock(carbonator, Blocks.AIR);
            helper.setBlock(carbonator, HypersDrinks.CARBONATION_TANK.get());
            SodaMachineEntity tank = (SodaMachineEntity) helper.getBlockEntity(carbonator);
            // A single syrup goes in. The two resulting sodas are split between output and
            // pending.
            tank.ingredient = syrup;
            tank.sugar = new ItemStack(Items.SUGAR);
            tank.water = new ItemStack(Items.WATER_BUCKET);
            tank.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(),
                    tank.getBlockState(), tank);

            helper.assertTrue(tank.output.is(HypersDrinks.item(flavor + "_soda"))
                            && tank.pending.is(HypersDrinks.item(flavor + "_soda")),
                    "New syrup must carbonate into two drinks");

            ItemStack soda = new ItemStack(HypersDrinks.item(flavor + "_soda"));
            DrinkStorage.initialize(soda, helper.getLevel());
            helper.assertTrue(!BatchQuality.data(soda).getString("BottleId").isEmpty(),
                    "New soda must receive an individual identity");
            // The can package must halve the warm rate to 50 percent.
            helper.assertTrue(DrinkPackaging.warmRatePercent(
                            DrinkPackaging.packageDrink(soda, "can")) == 50,
                    "New soda must receive can cooling benefits");
        }

        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void concentratedSodaRewardsExtraSyrup(GameTestHelper helper) {
        BlockPos carbonator = new BlockPos(1, 1, 1);
        helper.setBlock(carbonator, HypersDrinks.CARBONATION_TANK.get());
        SodaMachineEntity tank = (SodaMachineEntity) helper.getBlockEntity(carbonator);
        tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"), 2);
        tank.sugar = new ItemStack(Items.SUGAR);
        tank.water = new ItemStack(Items.WATER_BUCKET);
        // At 199, one tick reaches 200. That would finish a standard recipe, so the tick below
        // proves the concentrated one keeps going.
        tank.progress = 199;

        helper.assertTrue(tank.processTicks() == 400
                        && tank.status().contains("Concentrated"),
                "Two syrup portions must select the longer concentrated recipe");
        SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(),
                tank.getBlockState(), tank);
        helper.assertTrue(tank.output.isEmpty()
                        && tank.progress == 200,
                "Concentrated soda must not finish at standard timing");

        // The save and reload round trip runs mid-cycle, after the tick left progress at 200.
        CompoundTag saved = tank.saveWithFullMetadata(helper.getLevel().registryAccess());
        SodaMachineEntity restored = new SodaMachineEntity(helper.absolutePos(carbonator),
                HypersDrinks.CARBONATION_TANK.get().defaultBlockState());
        restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(restored.ingredient.getCount() == 2
                        && restored.progress == 200,
                "The selected recipe and progress must survive a save");

        // 399 plus one tick reaches the 400 ticks reported by processTicks for the concentrated
        // recipe.
        tank.progress = 399;
        SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(),
                tank.getBlockState(), tank);
        helper.assertTrue(BatchQuality.data(tank.output).getBoolean("Concentrated")
                        && BatchQuality.data(tank.pending).getBoolean("Concentrated"),
                "Both output drinks must retain the concentrated recipe");
        helper.assertTrue(!BatchQuality.data(tank.output).getString("BottleId").equals(
                        BatchQuality.data(tank.pending).getString("BottleId")),
                "Concentrated bottles must remain individual");

        ItemStack ordinarySoda = new ItemStack(HypersDrinks.item("apple_soda"));
        DrinkStorage.initialize(ordinarySoda, helper.getLevel());
        // The concentrated soda must pay exactly 8 more than an ordinary apple soda under the same
        // second argument.
        helper.assertTrue(TavernCounterEntity.payout(tank.output, 0)
                        == TavernCounterEntity.payout(ordinarySoda, 0) + 8,
                "The more costly concentrated recipe must earn a tavern premium");
        ItemStack concentratedCan = DrinkPackaging.packageDrink(tank.output, "can");
        ItemStack ordinaryCan = DrinkPackaging.packageDrink(ordinarySoda, "can");
        // Two syrups make two drinks on the concentrated path but four on the standard one (one
        // syrup gives two sodas). If an ordinary can pays P, each concentrated can must pay more
        // than 2P.
        helper.assertTrue(2 * TavernCounterEntity.payout(concentratedCan, 0)
                        > 4 * TavernCounterEntity.payout(ordinaryCan, 0),
                "Two syrup portions must earn more in the concentrated path than four ordinary canned sodas");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void bottlingKeepsIdentityAndReturnsOldContainer(GameTestHelper helper) {
        BlockPos press = new BlockPos(1, 1, 1);
        helper.setBlock(press, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity entity = (BottlingPressEntity) helper.getBlockEntity(press);
        ItemStack drink = new ItemStack(HypersDrinks.item("berry_soda"));
        DrinkStorage.initialize(drink, helper.getLevel());
        String bottle = BatchQuality.data(drink).getString("BottleId");
        entity.drink = drink.copy();
        entity.container = new ItemStack(HypersDrinks.item("empty_can"));
        // At 99, one tick completes the press cycle at 100.
        entity.progress = 99;

        BottlingPressEntity.tick(helper.getLevel(), entity.getBlockPos(),
                entity.getBlockState(), entity);
        // Stage 3 on the block state is the ready state the finished press must show.
        helper.assertTrue(helper.getLevel().getBlockState(helper.absolutePos(press))
                        .getValue(BottlingPressBlock.STAGE) == 3,
                "Finished press must show its ready state");
        helper.assertTrue(entity.output.is(drink.getItem())
                        && BatchQuality.data(entity.output).getString("BottleId")
                        .equals(bottle),
                "Packaging keeps the drink and its bottle identity");
        helper.assertTrue(DrinkPackaging.kind(entity.output).equals("can")
                        && DrinkPackaging.emptyFor(DrinkPackaging.kind(entity.output))
                        .is(HypersDrinks.item("empty_can")),
                "The can package returns a reusable can after drinking");
        helper.assertTrue(entity.drink.isEmpty() && entity.container.isEmpty()
                        && entity.progress == 0,
                "A completed cycle clears inputs");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void freshDrinksHaveIndividualCharacter(GameTestHelper helper) {
        ItemStack first = new ItemStack(HypersDrinks.item("cookie_milkshake"));
        ItemStack second = new ItemStack(HypersDrinks.item("cookie_milkshake"));
        DrinkStorage.initialize(first, helper.getLevel());
        DrinkStorage.initialize(second, helper.getLevel());
        CompoundTag a = BatchQuality.data(first);
        CompoundTag b = BatchQuality.data(second);
        helper.assertTrue(!a.getString("BottleId").equals(b.getString("BottleId"))
                        && !a.getString("BatchId").equals(b.getString("BatchId")),
                "Even identical milkshakes need different identities");
        helper.assertTrue(a.contains("Sweetness") && a.contains("Body")
                        && !a.getString("Note").isEmpty(),
                "Nonalcoholic drinks need their own tasting character");
        // A max stack size of 1 and distinct bottle identities together keep drinks from merging.
        helper.assertTrue(first.getMaxStackSize() == 1
                        && !DrinkStorage.sameBottle(first, second),
                "Individual drinks must not collapse into one stack");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void uniqueBatchBottleAndProvenance(GameTestHelper helper) {
        BlockPos firstPos = new BlockPos(1, 1, 1);
        BlockPos secondPos = new BlockPos(3, 1, 1);
        helper.setBlock(firstPos, HypersDrinks.BARREL.get());
        helper.setBlock(secondPos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity first = (BrewingBarrelEntity) helper.getBlockEntity(firstPos);
        BrewingBarrelEntity second = (BrewingBarrelEntity) helper.getBlockEntity(secondPos);
        Player owner = helper.makeMockPlayer(GameType.CREATIVE);
        // Instabuild is set explicitly on top of the creative game type before the barrels are
        // used.
        owner.getAbilities().instabuild = true;
        helper.assertTrue(first.startBatch(owner, new ItemStack(HypersDrinks.item("grain_mash")))
                        && second.startBatch(owner, new ItemStack(HypersDrinks.item("grain_mash"))),
                "Matching recipes must start separate batches");
        String batchId = BatchQuality.data(first.packBatch()).getString("BatchId");
        String secondBatchId = BatchQuality.data(second.packBatch()).getString("BatchId");
        helper.assertTrue(!batchId.isEmpty() && !batchId.equals(secondBatchId),
                "Each batch needs a distinct persistent ID");

        // packBatch is called on the first barrel a second time here. The assertion below relies
        // on both calls reporting the same BatchId.
        ItemStack packed = first.packBatch();
        BrewingBarrelEntity moved = new BrewingBarrelEntity(helper.absolutePos(firstPos),
                HypersDrinks.BARREL.get().defaultBlockState());
        // This barrel is never placed in the world, so its level is attached by hand before it
        // starts a batch.
        moved.setLevel(helper.getLevel());
        helper.assertTrue(moved.startBatch(owner, packed)
                        && BatchQuality.data(moved.packBatch()).getString("BatchId").equals(batchId),
                "Packing must preserve provenance");
        moved.climate.age = DrinksConfig.FERMENT.get();
        // Slot 1 takes empty bottles and slot 2 receives the filled one. Two bottles allow a
        // sibling to be drawn later.
        moved.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 2));
        helper.assertTrue(moved.bottleToSlot(owner), "First bottle must be obtainable");
        // Copied because slot 2 is cleared below and refilled with the sibling bottle.
        ItemStack bottle = moved.inventory.getStackInSlot(2).copy();
        helper.assertTrue(!BatchQuality.data(bottle).getString("BottleId").isEmpty(),
                "First bottle needs its own ID");
        // Each bottle carries its own BottleId, so it cannot stack with the one already in slot 2.
        // Bottling must refuse until that slot is empty.
        helper.assertTrue(!moved.bottleToSlot(owner),
                "Second unique bottle must wait for free output");
        moved.inventory.setStackInSlot(2, ItemStack.EMPTY);
        helper.assertTrue(moved.bottleToSlot(owner), "Second bottle must be obtainable after collection");
        ItemStack sibling = moved.inventory.getStackInSlot(2);
        helper.assertTrue(!BatchQuality.data(bottle).getString("BottleId")
                        .equals(BatchQuality.data(sibling).getString("BottleId"))
                        && !DrinkStorage.sameBottle(bottle, sibling),
                "Sibling bottles must stay distinct");
        helper.assertTrue(BatchQuality.data(sibling).getString("BatchId").equals(batchId)
                        && BatchQuality.data(sibling).getInt("Strength") > 0,
                "Bottle must retain batch identity and measured strength");

        StillBoilerEntity still = new StillBoilerEntity(helper.absolutePos(secondPos),
                HypersDrinks.DISTILLER.get().defaultBlockState());
        // The still is never placed in the world; result() is read straight from the working
        // stack.
        still.working = bottle;
        ItemStack distilled = still.result();
        helper.assertTrue(BatchQuality.data(distilled).getString("BottleId")
                        .equals(BatchQuality.data(bottle).getString("BottleId")),
                "Distillation must preserve a bottle's identity");

        // Copies keep the bottles above unchanged. Only Strength differs, 100 against 30, so the
        // effect comparison isolates that trait.
        ItemStack strongBottle = bottle.copy();
        ItemStack weakBottle = sibling.copy();
        CompoundTag strongData = BatchQuality.data(strongBottle);
        strongData.putInt("Strength", 100);
        BatchQuality.write(strongBottle, strongData);
        CompoundTag weakData = BatchQuality.data(weakBottle);
        weakData.putInt("Strength", 30);
        BatchQuality.write(weakBottle, weakData);
        helper.assertTrue(BatchQuality.effectPercent(strongBottle)
                        > BatchQuality.effectPercent(weakBottle),
                "Tasting traits must affect Resistance duration");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void cultureClimateProgressAndSpoilage(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.CULTURE_JAR.get());
        CultureJarEntity jar = (CultureJarEntity) helper.getBlockEntity(pos);
        jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
        jar.sugar = 2;
        jar.water = 1;

        // The config value is global, so it is saved here and restored in finally even when an
        // assertion throws. Otherwise later tests would run with climate forced on or off.
        boolean original = DrinksConfig.CLIMATE.get();
        try {
            DrinksConfig.CLIMATE.set(true);
            // With climate control on, one step must leave progress at 0 and add 20 stress.
            jar.step();
            helper.assertTrue(jar.progress == 0 && jar.stress == 20,
                    "Uncontrolled culture must pause and accumulate stress");
            helper.assertTrue(jar.climateRate == 0,
                    "Jar caches sampled climate pause for GUI without extra room scans");
            // The stress is set one step short of the taint threshold, so the next step's +20
            // (seen in the first step) pushes it over and spoils the jar.
            jar.stress = DrinksConfig.TAINT.get() - 20;
            jar.step();
            helper.assertTrue(jar.spoiled && DrinkStorage.tainted(jar.starter),
                    "Contamination must be irreversible on reclaimed starter");

            jar.starter = new ItemStack(HypersDrinks.item("lager_yeast"));
            jar.spoiled = false;
            jar.stress = 0;
            // With climate off, one step must add 20 progress: 5980 + 20 = 6000, the harvest
            // point.
            jar.progress = 5980;
            DrinksConfig.CLIMATE.set(false);
            jar.step();
            helper.assertTrue(jar.ready && jar.progress == 6000,
                    "Enabled feed must complete using effective work");
        } finally {
            DrinksConfig.CLIMATE.set(original);
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void cultivatedMashProvenance(GameTestHelper helper) {
        ItemStack yeast = new ItemStack(HypersDrinks.item("brewers_yeast"));
        CompoundTag yeastData = new CompoundTag();
        yeastData.putInt("Vitality", 92);
        yeastData.putInt("Generation", 1);
        BatchQuality.write(yeast, yeastData);
        helper.assertTrue(MashRecipes.find(new ItemStack(HypersDrinks.item("malted_grain")), yeast) != null,
                "Cultivated yeast must work in existing recipes");

        ItemStack mash = new ItemStack(HypersDrinks.item("pale_ale_mash"));
        BatchQuality.write(mash, BatchQuality.create("pale_ale", yeast));
        helper.setBlock(new BlockPos(1, 1, 1), HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(new BlockPos(1, 1, 1));
        Player owner = helper.makeMockPlayer(GameType.CREATIVE);
        owner.getAbilities().instabuild = true;
        helper.assertTrue(barrel.startBatch(owner, mash), "Cultivated mash must start");
        barrel.climate.age = DrinksConfig.FERMENT.get();
        ItemStack packed = barrel.packBatch();
        helper.assertTrue(BatchQuality.data(packed).getInt("Vitality") == 92,
                "Moving must preserve cultivated vitality");
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        helper.assertTrue(barrel.bottleToSlot(owner), "Cultivated batch must bottle");
        CompoundTag bottle = BatchQuality.data(barrel.inventory.getStackInSlot(2));
        helper.assertTrue(bottle.getInt("Generation") == 1, "Bottle must preserve generation");

        // taint changes the yeast stack in place, so the same stack must now be rejected by the
        // recipe lookup.
        DrinkStorage.taint(yeast);
        helper.assertTrue(MashRecipes.find(new ItemStack(HypersDrinks.item("malted_grain")), yeast) == null,
                "Contaminated yeast must not brew");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void cultureHarvestAndNotebook(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.CULTURE_JAR.get());
        CultureJarEntity jar = (CultureJarEntity) helper.getBlockEntity(pos);
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        // Inputs are given one at a time: starter, two sugar, one more sugar, then water.
        jar.interact(owner, new ItemStack(HypersDrinks.item("wine_yeast")));
        jar.interact(owner, new ItemStack(Items.SUGAR, 2));
        jar.interact(owner, new ItemStack(Items.SUGAR));
        jar.interact(owner, new ItemStack(Items.WATER_BUCKET));
        jar.ready = true;
        jar.progress = 6000;
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 4);
        // The same four-bottle stack is offered four times; each harvest must take one bottle.
        for (int i = 0; i < 4; i++) {
            jar.interact(owner, bottles);
        }
        helper.assertTrue(bottles.isEmpty() && !jar.ready && jar.sugar == 0,
                "Harvest must consume bottles and reset feed");
        helper.assertTrue(BatchQuality.data(jar.starter).getInt("Generation") == 1,
                "Harvest retains next-generation starter");

        CompoundTag saved = jar.saveWithFullMetadata(helper.getLevel().registryAccess());
        CultureJarEntity restored = new CultureJarEntity(helper.absolutePos(pos),
                HypersDrinks.CULTURE_JAR.get().defaultBlockState());
        restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        // Vitality is read from the reloaded starter, so it must be written by save and read back
        // by load.
        helper.assertTrue(BatchQuality.data(restored.starter).getInt("Vitality") == 92,
                "Starter vitality must save");

        helper.setBlock(new BlockPos(2, 1, 1), HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(new BlockPos(2, 1, 1));
        // The barrel needs an active batch for the notebook to sample.
        barrel.startBatch(helper.makeMockPlayer(GameType.CREATIVE), new ItemStack(HypersDrinks.item("grain_mash")));
        ItemStack notebook = new ItemStack(HypersDrinks.item("brewers_notebook"));
        // Twenty samples go in against a sixteen-entry bound. 8 is the NBT tag type for strings.
        for (int i = 0; i < 20; i++) {
            SamplingItem.sample(owner, notebook, barrel);
        }
        helper.assertTrue(BatchQuality.data(notebook).getList("Entries", 8).size() == 16,
                "Notebook must bound history to sixteen samples");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void fermentationAndMoving(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(pos);
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack mash = new ItemStack(HypersDrinks.item("grain_mash"));
        // A survival player is used so the mash stack is actually consumed.
        barrel.interact(owner, mash);
        helper.assertTrue(mash.isEmpty(), "Starting brewing must consume mash");
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 4);
        // Before fermentation, bottling must leave all four bottles with the player and the batch
        // untouched.
        barrel.interact(owner, bottles);
        helper.assertTrue(bottles.getCount() == 4 && barrel.remaining == 4,
                "Fresh mash must not bottle before fermentation");

        CompoundTag saved = barrel.saveWithFullMetadata(helper.getLevel().registryAccess());
        BrewingBarrelEntity restored = new BrewingBarrelEntity(helper.absolutePos(pos),
                HypersDrinks.BARREL.get().defaultBlockState());
        // The level is set before loading, matching the moved-barrel setup above.
        restored.setLevel(helper.getLevel());
        restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(restored.remaining == 4, "Batch must survive serialization");
        ItemStack packed = restored.packBatch();
        // The packed stack is expected to always carry custom data; get returns null otherwise.
        CompoundTag data = packed.get(DataComponents.CUSTOM_DATA).copyTag();
        helper.assertTrue(data.getInt("Bottles") == 4, "Moving must preserve bottle count");
        helper.assertTrue(data.getLong("BrewAge") >= 0L, "Moving must preserve a valid age");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void qualityAndBatchLimit(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(pos);
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack packed = new ItemStack(HypersDrinks.item("grain_mash"));
        CompoundTag data = new CompoundTag();
        // An age of FERMENT + AGED + RESERVE sits exactly at the Grand Reserve threshold, which
        // the quality check below expects to be 2.
        data.putLong("BrewAge", DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get() + DrinksConfig.RESERVE.get());
        data.putInt("Bottles", 4);
        packed.set(DataComponents.CUSTOM_DATA, CustomData.of(data));

        barrel.interact(owner, packed);
        // Five bottles are offered over five interactions, but a four-bottle batch must leave one
        // behind.
        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE, 5);
        for (int i = 0; i < 5; i++) {
            barrel.interact(owner, bottle);
        }
        helper.assertTrue(bottle.getCount() == 1 && barrel.remaining == 0,
                "Batch must yield exactly four bottles");

        int bottles = 0;
        // Bottled drinks may land in any inventory slot, so the whole inventory is scanned and
        // counted.
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack stack = owner.getInventory().getItem(i);
            if (stack.is(HypersDrinks.item("grain_fermented"))) {
                bottles += stack.getCount();
                helper.assertTrue(DrinkItem.quality(stack) == 2,
                        "Grand Reserve quality must reach every bottle");
            }
        }
        helper.assertTrue(bottles == 4, "All four bottles must be delivered");
        // One tick before FERMENT + AGED must still give quality 0. Exactly at the boundary it
        // gives 1.
        helper.assertTrue(DrinksConfig.quality(DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get() - 1) == 0,
                "Aging boundary must not award early");
        helper.assertTrue(DrinksConfig.quality(DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get()) == 1,
                "Aged quality must begin at its boundary");
        helper.succeed();
    }

}
