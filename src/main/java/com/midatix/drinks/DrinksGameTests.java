package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With prefixing disabled, the template names are used exactly as written rather than prefixed
 * with the class name.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void ambientBrewingUsesBoundedNearbyHeatAndSafePause(GameTestHelper h) {
        BlockPos relative = new BlockPos(1, 1, 1);
        BlockPos pos = h.absolutePos(relative);
        int baseline = ClimateRooms.temperature(h.getLevel(), pos);

        h.setBlock(relative.east(), Blocks.FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));
        // Temperatures are in tenths of a degree. The +30 here is the three degrees the message
        // names, and the -60 below is six degrees.
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline + 30,
                "A lit adjacent furnace warms the batch by three degrees");

        // The default furnace state is unlit, so this replaces the lit furnace.
        h.setBlock(relative.east(), Blocks.FURNACE);
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline,
                "An unlit furnace supplies no heat");

        h.setBlock(relative.east(), Blocks.BLUE_ICE);
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline - 60,
                "Blue ice cools the measured biome baseline");
        // This fills every block within Manhattan distance 3, except the batch itself, with blue
        // ice. That is far more cooling than one block, so the assertion below checks that
        // stacking is capped.
        for (BlockPos nearby : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
            if (!nearby.equals(pos) && nearby.distManhattan(pos) <= 3)
                h.getLevel().setBlockAndUpdate(nearby, Blocks.BLUE_ICE.defaultBlockState());
        }
        // The expected reading is at most 160 below the baseline and never under -150, whichever
        // limit is hit first.
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == Math.max(-150, baseline - 160),
                "Stacked cooling remains bounded");

        ClimateProfile target = ClimateProfile.fermentation("grain");
        ClimateRooms.Condition mild = AmbientBrewing.assess(200, 10, target);
        ClimateRooms.Condition hot = AmbientBrewing.assess(500, 70, target);
        ClimateBatch batch = new ClimateBatch();
        batch.apply(mild);
        batch.apply(hot);
        // Age 10 comes only from the mild step's rate of 10. The hot step pauses without ageing,
        // stressing or tainting the batch.
        h.assertTrue(mild.status() == 7 && mild.rate() == 10
                        && hot.status() == 8
                        && batch.age == 10L && batch.stress == 0 && !batch.tainted,
                "Ambient batches ignore humidity, progress gently and pause safely outside their range");
        h.assertTrue(AmbientBrewing.tier(50).equals("Cold") && AmbientBrewing.tier(190).equals("Mild")
                        && AmbientBrewing.advice(hot, target).contains("ice"),
                "Named tiers give actionable cooling advice");

        // The global config values are captured first and restored in finally. assertTrue throws
        // on failure, so restoring after the asserts alone would leak changed settings into other
        // tests.
        boolean climate = DrinksConfig.CLIMATE.get();
        boolean ambient = DrinksConfig.AMBIENT_BREWING.get();
        try {
            DrinksConfig.CLIMATE.set(true);
            DrinksConfig.AMBIENT_BREWING.set(true);
            h.assertTrue(AmbientBrewing.condition(h.getLevel(), pos, target).status() >= 7,
                    "Default ambient route needs no controller");
            DrinksConfig.AMBIENT_BREWING.set(false);
            // With ambient brewing off and no controller nearby, the condition falls back to
            // status 0.
            h.assertTrue(AmbientBrewing.condition(h.getLevel(), pos, target).status() == 0,
                    "Servers can restore the legacy controller requirement");
        } finally {
            DrinksConfig.CLIMATE.set(climate);
            DrinksConfig.AMBIENT_BREWING.set(ambient);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void beginnerMeadAndContextFeedbackPreserveBatch(GameTestHelper h) {
        h.assertTrue(BrewingMastery.required("honey") == 0
                        && BrewingMastery.required("honey") <= BrewingMastery.required("pale_ale")
                        && BrewingMastery.required("spiced_mead") == 5
                        && BrewingMastery.required("glow_mead") == 8,
                "Base mead is accessible while specialties retain progression");
        BlockPos p = new BlockPos(1, 1, 1);
        h.setBlock(p, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(p);
        Player brewer = h.makeMockPlayer(GameType.SURVIVAL);
        h.assertTrue(barrel.nextStep().contains("Add one mash"),
                "Empty barrel explains the first action");
        ItemStack mash = new ItemStack(HypersDrinks.item("honey_mash"));
        h.assertTrue(barrel.startBatch(brewer, mash) && mash.isEmpty() && barrel.remaining == 4,
                "A new survival brewer can start honey mead");
        // Setting age to the configured ferment time marks the batch ready without ticking.
        barrel.climate.age = DrinksConfig.FERMENT.get();
        h.assertTrue(barrel.nextStep().contains("Add glass bottles"),
                "Ready batch explains missing bottles");
        // Each reload check builds a fresh entity from the saved tag, with its level set before
        // loading.
        BrewingBarrelEntity restored = new BrewingBarrelEntity(barrel.getBlockPos(), barrel.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(barrel.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Slot 1 takes bottles and slot 2 holds the bottled output.
        restored.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        // Bottling one drink drops the remaining count from 4 to 3.
        h.assertTrue(restored.bottleToSlot(brewer) && restored.remaining == 3
                        && restored.inventory.getStackInSlot(2).is(HypersDrinks.item("honey_fermented")),
                "Reload preserves the batch and level-zero bottling");
        // The snapshot is taken before nextStep so the equality check below can prove that
        // building feedback leaves the saved state unchanged.
        CompoundTag before = restored.saveWithFullMetadata(h.getLevel().registryAccess());
        h.assertTrue(restored.nextStep().contains("Collect the finished bottle"),
                "Retained output is the first action");
        h.assertTrue(before.equals(restored.saveWithFullMetadata(h.getLevel().registryAccess())),
                "Context feedback cannot mutate the batch");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void purifierFluidCapabilitySurvivesBucketCycle(GameTestHelper h) {
        BlockPos p = new BlockPos(1, 1, 1);
        h.setBlock(p, HypersDrinks.WATER_PURIFIER.get());
        WaterPurifierEntity purifier = (WaterPurifierEntity) h.getBlockEntity(p);
        // Setting the fields directly puts a bucket in the water slot, so fluid insertion must be
        // refused rather than stacked on top.
        purifier.water = new ItemStack(Items.WATER_BUCKET);
        purifier.media = new ItemStack(Items.GRAVEL);

        // The handler is fetched once and reused for every fill below. Later asserts depend on
        // this same instance resuming after the output is collected.
        IFluidHandler handler = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,
                h.absolutePos(p), Direction.UP);
        h.assertTrue(handler != null,
                "External pumps always discover a stable capability, even while a bucket blocks filling");
        FluidStack water = new FluidStack(Fluids.WATER, 1000);
        IFluidHandler.FluidAction execute = IFluidHandler.FluidAction.EXECUTE,
                simulate = IFluidHandler.FluidAction.SIMULATE;
        h.assertTrue(handler.fill(water, execute) == 0,
                "Bucket contents cannot be duplicated by fluid insertion");
        // Progress is one short of duration, so the single tick below completes the job and leaves
        // output to collect.
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        h.assertTrue(handler.fill(water, execute) == 0, "Retained output applies fluid backpressure");
        h.assertTrue(!purifier.items.extractItem(2, 1, false).isEmpty(),
                "Completed purification remains collectable");
        // A simulated fill must report the full 1000 while leaving waterMb at 0.
        h.assertTrue(handler.fill(water, simulate) == 1000 && purifier.waterMb == 0,
                "The same discovered handler resumes filling without mutation during simulation");
        // The second fill returns 0 because one bucket's worth already occupies the buffer.
        h.assertTrue(handler.fill(water, execute) == 1000 && purifier.waterMb == 1000
                        && handler.fill(water, execute) == 0,
                "Exactly one bucket is accepted after collection");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void matureBatchSurvivesPackagingColdReloadAndTavernSale(GameTestHelper h) {
        ClimateEntity room = climateRoom(h);
        Player brewer = h.makeMockPlayer(GameType.SURVIVAL);
        // The brewer is given enough points for level 10, so recipe requirements do not block this
        // batch.
        brewer.setData(BrewingMastery.POINTS, BrewingMastery.threshold(10));
        BlockPos barrelPos = new BlockPos(2, 1, 1), pressPos = new BlockPos(2, 1, 2), barPos = new BlockPos(3, 1, 2);
        h.setBlock(barrelPos, HypersDrinks.OAK_RESERVE_BARREL.get());
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        h.setBlock(barPos, HypersDrinks.TAVERN_COUNTER.get());
        room.roomStep();

        CompoundTag traits = new CompoundTag();
        BatchQuality.ensureBatch(traits, "pale_ale");
        for (int n = 0; n < 20; n++)
            BatchQuality.observeCellaring(traits, new ClimateRooms.Condition(5, 20, 0, 110, 70, 100));
        ItemStack mash = new ItemStack(HypersDrinks.item("pale_ale_mash"));
        BatchQuality.write(mash, traits);
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(barrelPos);
        h.assertTrue(barrel.startBatch(brewer, mash), "Mastered brewer starts crafted mash");
        // The age is set to the maturity threshold for quality 5, which the bottle assertion below
        // expects.
        barrel.climate.age = DrinksConfig.threshold(5);
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(barrel.bottleToSlot(brewer), "Mature batch bottles through production barrel path");
        ItemStack bottle = barrel.inventory.extractItem(2, 1, false);
        String id = BatchQuality.data(bottle).getString("BottleId");
        h.assertTrue(!id.isEmpty() && DrinkItem.quality(bottle) == 5
                && TavernCounterEntity.cellaringBonus(bottle) == 20, "Bottle has identity and Legacy cellar value");

        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        press.items.insertItem(0, bottle, false);
        press.items.insertItem(1, new ItemStack(HypersDrinks.item("insulated_flask")), false);
        // One tick from this progress finishes packaging, so the menu sees completed output.
        press.progress = 99;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        brewer.setPos(press.getBlockPos().getX() + 0.5, press.getBlockPos().getY(), press.getBlockPos().getZ() + 0.5);
        MachineStatusMenu menu = new MachineStatusMenu(92, brewer.getInventory(), press);
        h.assertTrue(menu.value(6) == 2 && menu.clickMenuButton(brewer, 0)
                        && press.output.isEmpty() && press.returned.isEmpty()
                        && brewer.getInventory().countItem(Items.GLASS_BOTTLE) == 1,
                "GUI collection returns packed drink and original bottle exactly once");
        // The packed drink is copied out and its slot emptied, so the stack moved to the counter
        // is the only copy.
        ItemStack packed = ItemStack.EMPTY;
        for (int slot = 0; slot < brewer.getInventory().getContainerSize(); slot++) {
            ItemStack stack = brewer.getInventory().getItem(slot);
            if (stack.is(HypersDrinks.item("pale_ale_fermented"))) {
                packed = stack.copy();
                brewer.getInventory().setItem(slot, ItemStack.EMPTY);
                break;
            }
        }
        h.assertTrue(id.equals(BatchQuality.data(packed).getString("BottleId"))
                        && DrinkPackaging.kind(packed).equals("flask") && DrinkItem.quality(packed) == 5,
                "Packaging preserves bottle identity and maturity");

        // These fields are set directly to force a cold, humid, fully stable room reading for the
        // counter.
        room.temperature = 50;
        room.humidity = 70;
        room.stability = 100;
        TavernCounterEntity bar = (TavernCounterEntity) h.getBlockEntity(barPos);
        h.assertTrue(bar.chilled(), "Sealed measured cold room protects the bar");
        // Stored time is pushed back by twice the WARM window. Without cold protection the drink
        // would be well past spoiling, so the intact bottle asserted after reload proves the cold
        // room protected it. For example, with WARM at 1000 and game time 5000, the stored time
        // becomes 3000.
        long old = h.getLevel().getGameTime() - ((Integer) DrinksConfig.WARM.get()).intValue() * 2L;
        CompoundTag storage = BatchQuality.data(packed); storage.putLong("StorageTime", old); BatchQuality.write(packed, storage);
        bar.stock.setStackInSlot(0, packed);
        // ColdSavedAt is back-dated to the same instant, so the reloaded counter treats the whole
        // gap as time spent in the measured cold room.
        CompoundTag saved = bar.saveWithFullMetadata(h.getLevel().registryAccess()); saved.putLong("ColdSavedAt", old);
        TavernCounterEntity loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        // assessStock runs after loading so the elapsed interval is judged against the reloaded
        // chilled state, not the live counter's.
        loaded.setLevel(h.getLevel()); loaded.loadWithComponents(saved, h.getLevel().registryAccess()); loaded.assessStock(h.getLevel(), loaded.chilled());
        ItemStack protectedBottle = loaded.stock.getStackInSlot(0);
        h.assertTrue(id.equals(BatchQuality.data(protectedBottle).getString("BottleId"))
                        && DrinkItem.quality(protectedBottle) == 5 && !DrinkStorage.tainted(protectedBottle),
                "Cold reload preserves original mature packaged drink");

        Villager visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(), bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        // Payout and tip are computed before serve, because serving removes the bottle they are
        // derived from.
        int base = TavernCounterEntity.payout(protectedBottle, 0), tip = TavernCounterEntity.tastingTip(protectedBottle, visitor.getUUID(), 0);
        loaded.serve(visitor, 0);
        // The 20 in the expected total matches lastCellarBonus and must be paid exactly once per
        // sale.
        h.assertTrue(loaded.earnings == base + tip + 20 + 5 && loaded.served == 1
                        && loaded.stock.getStackInSlot(0).isEmpty() && loaded.lastCellarBonus == 20,
                "One sale consumes one original bottle and awards its full cellar premium once");
        TavernCounterEntity restored = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        restored.loadWithComponents(loaded.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(restored.earnings == loaded.earnings && restored.served == 1
                        && restored.stock.getStackInSlot(0).isEmpty(),
                "Sale ledger persists without resurrecting consumed stock");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void sodaReturnsConserveContainersAcrossReload(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.SYRUP_KETTLE.get());
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(pos);
        kettle.items.insertItem(0, new ItemStack(Items.HONEY_BOTTLE), false);
        kettle.items.insertItem(1, new ItemStack(Items.SUGAR, 2), false);
        kettle.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
        // From 199, the single tick below completes the honey batch.
        kettle.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        // Only the drinks in slot 3 are taken. The bucket and bottle stay in their own return
        // buffers.
        kettle.items.extractItem(3, 2, false);
        h.assertTrue(kettle.returnedBucket.is(Items.BUCKET) && kettle.returnedBottle.is(Items.GLASS_BOTTLE),
                "Honey batch retains both original containers");

        SodaMachineEntity restored = new SodaMachineEntity(kettle.getBlockPos(), kettle.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(kettle.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Slots 4 and 5 expose the bucket and bottle returns. Simulated extraction must leave both
        // in place.
        h.assertTrue(restored.hasReturns()
                        && restored.items.extractItem(4, 1, true).is(Items.BUCKET)
                        && restored.items.extractItem(5, 1, true).is(Items.GLASS_BOTTLE),
                "Both returns persist and simulation does not remove them");
        FluidStack water = new FluidStack(Fluids.WATER, 1000);
        IFluidHandler.FluidAction execute = IFluidHandler.FluidAction.EXECUTE;
        h.assertTrue(restored.waterInput.fill(water, execute) == 0
                        && !restored.items.insertItem(1, new ItemStack(Items.SUGAR), false).isEmpty(),
                "Returns apply item/fluid backpressure");
        // Collecting only the bucket is not enough. Both returns must be empty before refilling.
        restored.items.extractItem(4, 1, false);
        h.assertTrue(restored.waterInput.fill(water, execute) == 0,
                "One uncollected return still blocks refill");
        restored.items.extractItem(5, 1, false);
        h.assertTrue(restored.waterInput.fill(water, execute) == 1000 && !restored.hasReturns(),
                "Collecting both returns reopens input");
        h.succeed();
    }

    /** No new work may start into an uncollected return; collecting it reopens the shared input path. */
    @GameTest(template = "empty")
    public static void bottlingReturnsAreBufferedAndApplyBackpressure(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pos);
        press.items.insertItem(0, new ItemStack(HypersDrinks.item("apple_soda")), false);
        press.items.insertItem(1, new ItemStack(HypersDrinks.item("empty_can")), false);
        press.progress = 99;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(press.returned.is(Items.GLASS_BOTTLE), "Old container is retained for transport");

        // Only the output in slot 2 is collected here. The return stays and must keep blocking
        // input.
        press.items.extractItem(2, 1, false);
        h.assertTrue(!press.items.insertItem(0, new ItemStack(HypersDrinks.item("apple_soda")), false).isEmpty(),
                "Uncollected return blocks new automated input");

        BottlingPressEntity restored = new BottlingPressEntity(press.getBlockPos(), press.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(press.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Slot 3 exposes the returned container. A simulated extraction must not clear the
        // buffered return.
        h.assertTrue(restored.returned.is(Items.GLASS_BOTTLE)
                        && restored.items.extractItem(3, 1, true).is(Items.GLASS_BOTTLE)
                        && !restored.returned.isEmpty(),
                "Return survives reload and simulated extraction");
        h.assertTrue(restored.items.extractItem(3, 1, false).is(Items.GLASS_BOTTLE)
                        && restored.returned.isEmpty(),
                "Executed extraction removes one return");
        h.assertTrue(restored.items.insertItem(0, new ItemStack(HypersDrinks.item("apple_soda")), false).isEmpty(),
                "Collecting return reopens automated input");
        h.succeed();
    }

    /** Pipe water without an empty container remains buffered. */
    @GameTest(template = "empty")
    public static void purifierConservesPipedWaterAndBucketsAcrossReload(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.WATER_PURIFIER.get());
        WaterPurifierEntity purifier = (WaterPurifierEntity) h.getBlockEntity(pos);
        IFluidHandler.FluidAction execute = IFluidHandler.FluidAction.EXECUTE;
        purifier.fluidInput.fill(new FluidStack(Fluids.WATER, 1000), execute);
        purifier.items.insertItem(1, new ItemStack(Items.GRAVEL), false);
        // There is water and media but no empty container, so this tick must not start or produce
        // anything.
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        h.assertTrue(purifier.progress == 0 && purifier.water.isEmpty() && purifier.output.isEmpty(),
                "Piped water cannot manufacture a bucket without a container");

        WaterPurifierEntity loaded = new WaterPurifierEntity(purifier.getBlockPos(), purifier.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(purifier.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(loaded.waterMb == 1000 && loaded.water.isEmpty(),
                "A full water buffer survives reload without becoming an item");
        // Slot 3 takes the empty container that a filtered bucket is made from.
        loaded.items.insertItem(3, new ItemStack(Items.BUCKET), false);
        loaded.progress = 199;
        WaterPurifierEntity.tick(h.getLevel(), loaded.getBlockPos(), loaded.getBlockState(), loaded);
        h.assertTrue(loaded.output.is(HypersDrinks.item("filtered_water_bucket"))
                        && loaded.container.isEmpty() && loaded.waterMb == 0,
                "One filtered bucket consumes exactly one empty bucket and 1000 mB");
        // A remainder count of 1 means the second bucket was rejected outright.
        h.assertTrue(loaded.fluidInput.fill(new FluidStack(Fluids.WATER, 1000), execute) == 0
                        && loaded.items.insertItem(3, new ItemStack(Items.BUCKET), false).getCount() == 1,
                "Pending output applies fluid and item backpressure");
        loaded.items.extractItem(2, 1, false);
        // Even a partial 500 mB fill is accepted once the output is collected.
        h.assertTrue(loaded.fluidInput.fill(new FluidStack(Fluids.WATER, 500), execute) == 500,
                "Collecting output reopens the water buffer");
        h.succeed();
    }

}
