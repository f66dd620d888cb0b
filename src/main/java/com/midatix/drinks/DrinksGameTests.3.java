package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the drink machines and packaging. Each test works in the "empty" template, and
 * positions passed to the helper are relative to it. Because the template prefix is off, the
 * structure name is used as written rather than prefixed with the class name.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    /**
     * Checks that the blending vat's STAGE frame follows the job: 1 on start, 2 at progress 20, 3
     * when finished, and 0 once both bottles are taken.
     */
    @GameTest(template = "empty")
    public static void blendingVatFramesFollowJobAndCollection(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // Points are set straight to threshold(4) rather than earned, so the player starts this
        // test at that mastery step.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4));
        ItemStack apple = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
        ItemStack pear = new ItemStack(HypersDrinks.item("pear_wine_fermented"));
        // Both wines get their storage data before they go into the vat, matching how drinks are
        // prepared elsewhere in these tests.
        DrinkStorage.initialize(apple, h.getLevel());
        DrinkStorage.initialize(pear, h.getLevel());
        vat.interact(p, apple);
        vat.interact(p, pear);
        h.assertTrue(vat.busy() && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 1, "Vat begins its first stirring frame");
        // Calling syncVatStage instead of ticking changes only the frame and leaves progress at
        // exactly 20.
        vat.progress = 20;
        vat.syncVatStage();
        h.assertTrue(h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 2, "Advancing progress changes the paddle frame");
        // Progress and climate age are both set to the duration, so a single tick is enough to
        // finish the blend.
        vat.progress = vat.duration;
        vat.climate.age = vat.duration;
        WorkshopEntity.tick(h.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        h.assertTrue(
            vat.output.is(HypersDrinks.item("orchard_cuvee"))
                && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 3,
            "Finished blend shows the ready marker"
        );
        // One empty-hand interaction takes one bottle. The vat only returns to idle after the
        // second.
        vat.interact(p, ItemStack.EMPTY);
        vat.interact(p, ItemStack.EMPTY);
        h.assertTrue(
            vat.output.isEmpty() && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 0,
            "Collecting both bottles returns the vat to idle"
        );
        h.succeed();
    }

    /**
     * The pump piston should move only while it has fuel (burn above 0) and source water directly
     * below it.
     */
    @GameTest(template = "empty")
    public static void waterPumpPistonNeedsFuelAndSource(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.WATER_PUMP.get());
        WorkshopEntity pump = (WorkshopEntity) h.getBlockEntity(pos);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "New pump is stopped");
        pump.burn = 30;
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "Fuel without source water cannot move the piston");
        h.setBlock(pos.below(), Blocks.WATER);
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) > 0, "Fuel and source water animate the piston");
        pump.burn = 0;
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "Piston stops when fuel runs out");
        h.succeed();
    }

    /**
     * Checks the mash tun's frames and that progress stops while there is no campfire below.
     */
    @GameTest(template = "empty")
    public static void mashTunAnimationAndHeatPause(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.MASH_TUN.get());
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        MashTunEntity tun = (MashTunEntity) h.getBlockEntity(pos);
        // Slots 0 to 2 hold grain, yeast and water. Slot 3 is checked below for the finished mash.
        tun.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("malted_grain"), 3));
        tun.inventory.setStackInSlot(1, new ItemStack(HypersDrinks.item("brewers_yeast")));
        tun.inventory.setStackInSlot(2, new ItemStack(Items.WATER_BUCKET));
        h.assertTrue(tun.start(h.makeMockPlayer(GameType.SURVIVAL)), "Heated tun starts a mash");
        // Starting at 9, one tick gives progress 10, which is where the second stirring frame
        // begins.
        tun.progress = 9;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.progress == 10 && tun.getBlockState().getValue(MashTunBlock.STAGE) == 2,
            "Working tun advances to its second stirring frame"
        );
        // With the heat gone, the same tick must leave progress at 10 and drop the frame back to
        // 1.
        h.setBlock(pos.below(), Blocks.AIR);
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.progress == 10 && tun.getBlockState().getValue(MashTunBlock.STAGE) == 1,
            "Without heat, progress pauses and stirring stops"
        );
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        // One below the configured mash length, so the next tick completes the mash.
        tun.progress = DrinksConfig.MASH.get() - 1;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.inventory.getStackInSlot(3).is(HypersDrinks.item("pale_ale_mash"))
                && tun.getBlockState().getValue(MashTunBlock.STAGE) == 3,
            "Completed mash remains visible until collected"
        );
        h.succeed();
    }

    /**
     * Press frames by progress: 10 gives frame 2 (lowered) and 20 gives frame 1 (raised). The run
     * completes on the tick that reaches 100.
     */
    @GameTest(template = "empty")
    public static void ingredientPressFramesAndOutputSurvive(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.PRESS.get());
        IngredientPressEntity press = (IngredientPressEntity) h.getBlockEntity(pos);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pos)).getValue(IngredientPressBlock.STAGE) == 0,
            "New press begins idle"
        );
        press.input = new ItemStack(Items.APPLE, 2);
        press.progress = 9;
        IngredientPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            press.progress == 10
                && h.getLevel().getBlockState(h.absolutePos(pos)).getValue(IngredientPressBlock.STAGE) == 2,
            "Working press lowers at its second frame"
        );
        press.progress = 19;
        IngredientPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            press.progress == 20
                && h.getLevel().getBlockState(h.absolutePos(pos)).getValue(IngredientPressBlock.STAGE) == 1,
            "Working press raises again"
        );
        // At 99, the next tick is the last one. The input must be used up, and the output stays in
        // the press with frame 3.
        press.progress = 99;
        IngredientPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            press.output.is(HypersDrinks.item("apple_pressed"))
                && press.input.isEmpty()
                && h.getLevel().getBlockState(h.absolutePos(pos)).getValue(IngredientPressBlock.STAGE) == 3,
            "Finished press retains output and shows ready lamp"
        );
        h.succeed();
    }

    /**
     * The bottling press uses frame 4 at progress 10 and frame 2 at 20. Soda machines use frame 4
     * at progress 10 while working.
     */
    @GameTest(template = "empty")
    public static void machineWorkingFramesAdvanceWithoutLosingInputs(GameTestHelper h) {
        BlockPos pressPos = new BlockPos(1, 1, 1);
        BlockPos kettlePos = new BlockPos(3, 1, 1);
        BlockPos tankPos = new BlockPos(5, 1, 1);
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        press.drink = new ItemStack(HypersDrinks.item("apple_soda"));
        press.container = new ItemStack(HypersDrinks.item("empty_can"));
        press.progress = 9;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        // The drink count is still 1 here, so input is not consumed before the job finishes.
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 4
                && press.drink.getCount() == 1,
            "Press must lower its working frame without consuming input early"
        );
        press.progress = 19;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 2,
            "Press must raise its working frame again"
        );
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        h.setBlock(kettlePos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        kettle.ingredient = new ItemStack(Items.APPLE, 2);
        kettle.sugar = new ItemStack(Items.SUGAR, 2);
        kettle.water = new ItemStack(Items.WATER_BUCKET);
        kettle.progress = 9;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 4,
            "Heated kettle must show its second simmer frame"
        );
        // syncStage is called without a tick, so only heat differs from the earlier check.
        h.setBlock(kettlePos.below(), Blocks.AIR);
        kettle.syncStage();
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 1,
            "Kettle animation must pause when heat is removed"
        );
        h.setBlock(tankPos, HypersDrinks.CARBONATION_TANK.get());
        SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(tankPos);
        tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"));
        tank.sugar = new ItemStack(Items.SUGAR);
        tank.water = new ItemStack(Items.WATER_BUCKET);
        tank.progress = 9;
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(tankPos)).getValue(SodaMachineBlock.STAGE) == 4,
            "Carbonation tank must show its second pump frame"
        );
        h.succeed();
    }

    /**
     * Status text and frame must agree. Press: 0 empty, 1 missing container, 2 working. Kettle: 1
     * loaded but unheated, 2 heated.
     */
    @GameTest(template = "empty")
    public static void machineStatusGuidesLoadingAndHeat(GameTestHelper h) {
        BlockPos pressPos = new BlockPos(1,1,1); BlockPos kettlePos = new BlockPos(3,1,1); h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        h.assertTrue(press.status().contains("drink") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 0,"Empty press explains first step");
        press.drink = new ItemStack(HypersDrinks.item("apple_soda")); press.syncStage();
        h.assertTrue(press.status().contains("insulated flask") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 1,"Partly loaded press shows its missing package");
        press.container = new ItemStack(HypersDrinks.item("empty_can")); press.syncStage();
        h.assertTrue(press.status().contains("seconds") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 2,"Press announces processing");
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get()); SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        h.assertTrue(kettle.status().contains("fruits"),"Empty kettle identifies its ingredient");
        kettle.ingredient = new ItemStack(Items.APPLE,2); kettle.sugar = new ItemStack(Items.SUGAR,2); kettle.water = new ItemStack(Items.WATER_BUCKET); kettle.syncStage();
        h.assertTrue(kettle.status().contains("waiting") && h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 1,"Loaded unheated kettle explains why it is paused");
        h.setBlock(kettlePos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true)); kettle.syncStage();
        h.assertTrue(kettle.status().contains("seconds") && h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 2,"Heated kettle starts processing");
        h.succeed();
    }

    /**
     * Each drink is given a StorageTime 200 ticks in the past while unchilled. An open drink then
     * gains 200 warm exposure and a can 100 (half).
     */
    @GameTest(template = "empty")
    public static void packagingChangesStorageAndTavernDemand(GameTestHelper h) {
        ItemStack original = new ItemStack(HypersDrinks.item("berry_soda")); DrinkStorage.initialize(original, h.getLevel());
        ItemStack can = DrinkPackaging.packageDrink(original, "can"); ItemStack glass = original.copy();
        for (ItemStack drink : new ItemStack[] {can, glass}) {
            var tag = BatchQuality.data(drink); tag.putLong("StorageTime", h.getLevel().getGameTime() - 200L); tag.putBoolean("Chilled", false);
            BatchQuality.write(drink, tag); DrinkStorage.update(drink, h.getLevel(), false);
        }
        h.assertTrue(BatchQuality.data(can).getInt("WarmExposure") == 100 && BatchQuality.data(glass).getInt("WarmExposure") == 200,
            "A sealed soda can halves warm exposure");
        // The can earns 2 more than the unpackaged drink. Corked wine warms at 75% and earns 3
        // more.
        h.assertTrue(TavernCounterEntity.matches("soda", can)
            && TavernCounterEntity.payout(can, 0) == TavernCounterEntity.payout(glass, 0) + 2,
            "Villagers order soda and reward can presentation");
        ItemStack wine = new ItemStack(HypersDrinks.item("apple_wine_fermented")); ItemStack corked = DrinkPackaging.packageDrink(wine, "corked");
        h.assertTrue(DrinkPackaging.warmRatePercent(corked) == 75
            && TavernCounterEntity.payout(corked, 0) == TavernCounterEntity.payout(wine, 0) + 3,
            "Corked wine keeps better and earns a tavern premium");
        h.succeed();
    }

    /**
     * A flask warms at 25%, so 200 ticks give 50 exposure. It earns 1 more than the unpackaged
     * drink.
     */
    @GameTest(template = "empty")
    public static void insulatedFlaskProtectsAndReturnsToPlayer(GameTestHelper h) {
        ItemStack original = new ItemStack(HypersDrinks.item("cocoa_soda")); DrinkStorage.initialize(original, h.getLevel());
        // The id is read before packaging so the packaged drink can be checked against it.
        String id = BatchQuality.data(original).getString("BottleId"); ItemStack flask = DrinkPackaging.packageDrink(original, "flask");
        h.assertTrue(DrinkPackaging.valid(new ItemStack(HypersDrinks.item("insulated_flask")))
            && DrinkPackaging.kindFor(new ItemStack(HypersDrinks.item("insulated_flask"))).equals("flask"),
            "The insulated flask must be accepted by the press");
        h.assertTrue(BatchQuality.data(flask).getString("BottleId").equals(id)
            && DrinkPackaging.emptyFor("flask").is(HypersDrinks.item("insulated_flask")),
            "Packaging must preserve identity and return the reusable flask");
        h.assertTrue(DrinkPackaging.warmRatePercent(flask) == 25
            && TavernCounterEntity.payout(flask, 0) == TavernCounterEntity.payout(original, 0) + 1,
            "Flask must protect any drink and give a small tavern premium");
        var tag = BatchQuality.data(flask); tag.putLong("StorageTime", h.getLevel().getGameTime() - 200L); tag.putBoolean("Chilled", false);
        BatchQuality.write(flask, tag); DrinkStorage.update(flask, h.getLevel(), false);
        h.assertTrue(BatchQuality.data(flask).getInt("WarmExposure") == 50, "Flask must gain warm exposure at one quarter rate");
        h.succeed();
    }

    /**
     * Two apples and two sugar with one water bucket give two syrup. One syrup becomes two sodas,
     * one in output and one in pending.
     */
    @GameTest(template = "empty")
    public static void syrupAndSodaKeepSeparateDrinkIdentities(GameTestHelper h) {
        BlockPos kettlePos = new BlockPos(1, 1, 1); BlockPos tankPos = new BlockPos(3, 1, 1);
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        h.setBlock(kettlePos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        // At 199, the next tick completes the 200-tick run.
        kettle.ingredient = new ItemStack(Items.APPLE, 2); kettle.sugar = new ItemStack(Items.SUGAR, 2); kettle.water = new ItemStack(Items.WATER_BUCKET); kettle.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        h.assertTrue(kettle.output.is(HypersDrinks.item("apple_syrup")) && kettle.output.getCount() == 2 && kettle.water.isEmpty(),
            "Two fruit and sugar produce two syrup and consume water");
        h.setBlock(tankPos, HypersDrinks.CARBONATION_TANK.get()); SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(tankPos);
        // Only one syrup and one sugar go in. That single batch is what must yield two sodas.
        tank.ingredient = kettle.output.copyWithCount(1); tank.sugar = new ItemStack(Items.SUGAR); tank.water = new ItemStack(Items.WATER_BUCKET); tank.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        // The kettle is checked after the tank has ticked, so its ready frame 3 must persist until
        // collected.
        h.assertTrue(h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 3
            && h.getLevel().getBlockState(h.absolutePos(tankPos)).getValue(SodaMachineBlock.STAGE) == 3,
            "Finished soda machines must show their ready state");
        h.assertTrue(tank.output.is(HypersDrinks.item("apple_soda")) && tank.pending.is(HypersDrinks.item("apple_soda")),
            "Carbonation yields two soda drinks");
        // The two sodas from one batch must carry different BottleId values.
        h.assertTrue(!BatchQuality.data(tank.output).getString("BottleId").equals(BatchQuality.data(tank.pending).getString("BottleId")),
            "Each soda receives a separate bottle identity");
        h.succeed();
    }

}
