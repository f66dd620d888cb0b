/*
 * Exercises the mod's brewing, water, climate, packaging, tavern, power and draft systems as
 * NeoForge game tests, one static method per scenario. Each test places blocks through
 * GameTestHelper, usually sets block-entity fields by hand to skip waiting, then drives the static
 * tick methods, interact calls, capabilities or menu buttons and asserts the results before
 * calling succeed. Persistence is checked by writing an entity with saveWithFullMetadata and
 * loading that tag into a fresh entity, sometimes after editing the tag to backdate a timestamp.
 * Tests that change shared DrinksConfig values put the old values back in finally blocks so later
 * tests see the normal configuration. Private helpers build a still, a sealed climate room, doors,
 * fixed-trait draft drinks and a mash-residue scenario that several tests share.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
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
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.items.IItemHandler;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.CustomData;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import java.util.UUID;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void ambientBrewingUsesBoundedNearbyHeatAndSafePause(GameTestHelper h) {
        BlockPos relative = new BlockPos(1, 1, 1);
        BlockPos pos = h.absolutePos(relative);
        // The baseline is taken from ClimateRooms before any neighbor is placed;
        // AmbientBrewing.temperature must equal it whenever no heat or cold source is nearby.
        int baseline = ClimateRooms.temperature(h.getLevel(), pos);

        // LIT must be set explicitly; the next placement uses the furnace's default state, which
        // is unlit, to show the bonus comes from the LIT flag rather than from the block itself.
        h.setBlock(relative.east(), Blocks.FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline + 30,
                "A lit adjacent furnace warms the batch by three degrees");

        h.setBlock(relative.east(), Blocks.FURNACE);
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline,
                "An unlit furnace supplies no heat");

        // Replacing the furnace with blue ice at the same spot also removes its heat, so the
        // 60-tenth drop is the ice alone.
        h.setBlock(relative.east(), Blocks.BLUE_ICE);
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == baseline - 60,
                "Blue ice cools the measured biome baseline");
        // Fills the 5×5×5 cube around the batch with blue ice, keeping only cells within Manhattan
        // distance 3 and skipping the batch cell, so many cold sources stack at once.
        for (BlockPos nearby : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
            // These positions are absolute because pos came from absolutePos, which is why the
            // level is written directly instead of through the helper's relative setBlock.
            if (!nearby.equals(pos) && nearby.distManhattan(pos) <= 3)
                h.getLevel().setBlockAndUpdate(nearby, Blocks.BLUE_ICE.defaultBlockState());
        }
        // The expected reading is the larger of an absolute floor of -150 and a total cooling cap
        // of 160 below baseline: with baseline 0 the result must be -150, with baseline 200 it
        // must be 40.
        h.assertTrue(AmbientBrewing.temperature(h.getLevel(), pos) == Math.max(-150, baseline - 160),
                "Stacked cooling remains bounded");

        // fermentation("grain") supplies the target range that assess compares the readings
        // against.
        ClimateProfile target = ClimateProfile.fermentation("grain");
        // assess is fed raw numbers directly so status and rate can be checked without a room: 200
        // counts as mild and gives status 7 with rate 10, while 500 is too hot and gives status 8.
        ClimateRooms.Condition mild = AmbientBrewing.assess(200, 10, target);
        ClimateRooms.Condition hot = AmbientBrewing.assess(500, 70, target);
        // Applying the mild condition and then the hot one must leave age at 10, the mild rate
        // applied once, while the hot condition adds no age, no stress and no taint.
        ClimateBatch batch = new ClimateBatch();
        batch.apply(mild);
        batch.apply(hot);
        h.assertTrue(mild.status() == 7 && mild.rate() == 10
                        && hot.status() == 8
                        && batch.age == 10L && batch.stress == 0 && !batch.tainted,
                "Ambient batches ignore humidity, progress gently and pause safely outside their range");
        // 50 falls in the "Cold" tier and 190 in "Mild"; the advice for the hot reading must
        // mention ice, pointing the player at a cooling block.
        h.assertTrue(AmbientBrewing.tier(50).equals("Cold") && AmbientBrewing.tier(190).equals("Mild")
                        && AmbientBrewing.advice(hot, target).contains("ice"),
                "Named tiers give actionable cooling advice");

        // CLIMATE and AMBIENT_BREWING are shared config values; their current settings are
        // captured so the finally block can restore them whether or not an assertion throws.
        boolean climate = DrinksConfig.CLIMATE.get();
        boolean ambient = DrinksConfig.AMBIENT_BREWING.get();
        try {
            DrinksConfig.CLIMATE.set(true);
            DrinksConfig.AMBIENT_BREWING.set(true);
            // With both switches on, condition() samples the real surroundings with no controller
            // placed and must still report an ambient status of 7 or above.
            h.assertTrue(AmbientBrewing.condition(h.getLevel(), pos, target).status() >= 7,
                    "Default ambient route needs no controller");
            // Turning AMBIENT_BREWING off makes the same call report status 0, the state a batch
            // is in when a controller is required.
            DrinksConfig.AMBIENT_BREWING.set(false);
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
        // honey needs mastery 0 so a fresh survival player can brew it, while spiced and glow mead
        // keep requirements of 5 and 8.
        h.assertTrue(BrewingMastery.required("honey") == 0
                        && BrewingMastery.required("honey") <= BrewingMastery.required("pale_ale")
                        && BrewingMastery.required("spiced_mead") == 5
                        && BrewingMastery.required("glow_mead") == 8,
                "Base mead is accessible while specialties retain progression");
        BlockPos p = new BlockPos(1, 1, 1);
        h.setBlock(p, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(p);
        Player brewer = h.makeMockPlayer(GameType.SURVIVAL);
        // On an empty barrel nextStep must ask for one mash.
        h.assertTrue(barrel.nextStep().contains("Add one mash"),
                "Empty barrel explains the first action");
        ItemStack mash = new ItemStack(HypersDrinks.item("honey_mash"));
        // startBatch consumes the mash stack in place, leaving it empty, and sets remaining to 4,
        // the number of bottles one batch yields.
        h.assertTrue(barrel.startBatch(brewer, mash) && mash.isEmpty() && barrel.remaining == 4,
                "A new survival brewer can start honey mead");
        // Setting the climate age straight to FERMENT makes the batch ready to bottle without
        // waiting.
        barrel.climate.age = DrinksConfig.FERMENT.get();
        h.assertTrue(barrel.nextStep().contains("Add glass bottles"),
                "Ready batch explains missing bottles");
        // Loading the saved tag into a new entity at the same position checks that the batch, its
        // age and the remaining count survive serialization.
        BrewingBarrelEntity restored = new BrewingBarrelEntity(barrel.getBlockPos(), barrel.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(barrel.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Slot 1 is the bottle input; bottleToSlot takes one bottle, lowers remaining from 4 to 3
        // and places a honey_fermented drink in output slot 2.
        restored.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(restored.bottleToSlot(brewer) && restored.remaining == 3
                        && restored.inventory.getStackInSlot(2).is(HypersDrinks.item("honey_fermented")),
                "Reload preserves the batch and level-zero bottling");
        // The full save is captured before nextStep and compared afterwards, proving nextStep only
        // reads the barrel's state.
        CompoundTag before = restored.saveWithFullMetadata(h.getLevel().registryAccess());
        // With a finished bottle waiting in slot 2, collecting it is the first action reported.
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
        // The water slot and filter media are set through the fields directly, bypassing
        // interaction, so a water bucket and gravel are loaded.
        purifier.water = new ItemStack(Items.WATER_BUCKET);
        purifier.media = new ItemStack(Items.GRAVEL);

        // The handler is looked up once and reused for the whole test, so the same instance must
        // reflect later state changes rather than a snapshot taken at lookup.
        IFluidHandler handler = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,
                h.absolutePos(p), Direction.UP);
        h.assertTrue(handler != null,
                "External pumps always discover a stable capability, even while a bucket blocks filling");
        FluidStack water = new FluidStack(Fluids.WATER, 1000);
        IFluidHandler.FluidAction execute = IFluidHandler.FluidAction.EXECUTE,
                simulate = IFluidHandler.FluidAction.SIMULATE;
        // While a water bucket sits in the water slot, fill returns 0, so pipe water cannot be
        // added on top of the bucket's contents.
        h.assertTrue(handler.fill(water, execute) == 0,
                "Bucket contents cannot be duplicated by fluid insertion");
        // Progress is set one tick short of duration() so the single tick below completes the
        // pass.
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        // The finished output is still held, so the handler keeps refusing water.
        h.assertTrue(handler.fill(water, execute) == 0, "Retained output applies fluid backpressure");
        // Executed extraction from slot 2 removes the output, which is what reopens filling.
        h.assertTrue(!purifier.items.extractItem(2, 1, false).isEmpty(),
                "Completed purification remains collectable");
        // A simulated fill reports the full 1000 mB but leaves waterMb at 0.
        h.assertTrue(handler.fill(water, simulate) == 1000 && purifier.waterMb == 0,
                "The same discovered handler resumes filling without mutation during simulation");
        // The buffer holds exactly 1000 mB: the first executed fill takes all of it and the next
        // one takes 0.
        h.assertTrue(handler.fill(water, execute) == 1000 && purifier.waterMb == 1000
                        && handler.fill(water, execute) == 0,
                "Exactly one bucket is accepted after collection");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void matureBatchSurvivesPackagingColdReloadAndTavernSale(GameTestHelper h) {
        ClimateEntity room = climateRoom(h);
        Player brewer = h.makeMockPlayer(GameType.SURVIVAL);
        // threshold(10) is the point total for mastery level ten, enough for both starting this
        // mash and bottling at Legacy quality.
        brewer.setData(BrewingMastery.POINTS, BrewingMastery.threshold(10));
        // All three machines sit inside the 3×3×3 interior of the room built by climateRoom, whose
        // controller occupies (1,1,1).
        BlockPos barrelPos = new BlockPos(2, 1, 1), pressPos = new BlockPos(2, 1, 2), barPos = new BlockPos(3, 1, 2);
        h.setBlock(barrelPos, HypersDrinks.OAK_RESERVE_BARREL.get());
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        h.setBlock(barPos, HypersDrinks.TAVERN_COUNTER.get());
        room.roomStep();

        // ensureBatch gives the trait tag batch identity for pale ale; the twenty ideal cellaring
        // observations that follow record enough cellar care for the 20-emerald bonus checked
        // later.
        CompoundTag traits = new CompoundTag();
        BatchQuality.ensureBatch(traits, "pale_ale");
        for (int n = 0; n < 20; n++)
            BatchQuality.observeCellaring(traits, new ClimateRooms.Condition(5, 20, 0, 110, 70, 100));
        ItemStack mash = new ItemStack(HypersDrinks.item("pale_ale_mash"));
        // Writing the traits onto the mash lets startBatch carry them into the barrel and on into
        // the bottle.
        BatchQuality.write(mash, traits);
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(barrelPos);
        h.assertTrue(barrel.startBatch(brewer, mash), "Mastered brewer starts crafted mash");
        // threshold(5) is the effective age for quality tier 5, Legacy, as the quality assertion
        // below confirms.
        barrel.climate.age = DrinksConfig.threshold(5);
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(barrel.bottleToSlot(brewer), "Mature batch bottles through production barrel path");
        ItemStack bottle = barrel.inventory.extractItem(2, 1, false);
        // BottleId is assigned at bottling; every later identity check compares against this
        // string.
        String id = BatchQuality.data(bottle).getString("BottleId");
        h.assertTrue(!id.isEmpty() && DrinkItem.quality(bottle) == 5
                && TavernCounterEntity.cellaringBonus(bottle) == 20, "Bottle has identity and Legacy cellar value");

        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        // Slot 0 takes the drink and slot 1 the insulated flask; progress 99 lets one tick finish
        // packaging.
        press.items.insertItem(0, bottle, false);
        press.items.insertItem(1, new ItemStack(HypersDrinks.item("insulated_flask")), false);
        press.progress = 99;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        // The player stands at the press when the menu button is used, as in the other menu
        // collections in these tests.
        brewer.setPos(press.getBlockPos().getX() + 0.5, press.getBlockPos().getY(), press.getBlockPos().getZ() + 0.5);
        MachineStatusMenu menu = new MachineStatusMenu(92, brewer.getInventory(), press);
        // value(6) must read 2 before the click; button 0 collects, clearing both the output and
        // the returned-container field and giving the player exactly one glass bottle, the drink's
        // original container.
        h.assertTrue(menu.value(6) == 2 && menu.clickMenuButton(brewer, 0)
                        && press.output.isEmpty() && press.returned.isEmpty()
                        && brewer.getInventory().countItem(Items.GLASS_BOTTLE) == 1,
                "GUI collection returns packed drink and original bottle exactly once");
        // Finds the packed pale ale in the player's inventory and empties that slot, so the later
        // stock and sale checks work on this single copy.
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

        // The controller's readings are set by hand to a cold, humid, fully stable room so
        // chilled() reports true without running any climate devices.
        room.temperature = 50;
        room.humidity = 70;
        room.stability = 100;
        TavernCounterEntity bar = (TavernCounterEntity) h.getBlockEntity(barPos);
        h.assertTrue(bar.chilled(), "Sealed measured cold room protects the bar");
        // A storage time two WARM periods back would cost quality if charged; the counter's
        // ColdSavedAt gets the same time so the reload treats the whole gap as chilled.
        long old = h.getLevel().getGameTime() - DrinksConfig.WARM.get() * 2L;
        CompoundTag storage = BatchQuality.data(packed); storage.putLong("StorageTime", old); BatchQuality.write(packed, storage);
        bar.stock.setStackInSlot(0, packed);
        CompoundTag saved = bar.saveWithFullMetadata(h.getLevel().registryAccess()); saved.putLong("ColdSavedAt", old);
        TavernCounterEntity loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        // assessStock applies storage rules to the loaded stock using the loaded counter's own
        // chilled() result.
        loaded.setLevel(h.getLevel()); loaded.loadWithComponents(saved, h.getLevel().registryAccess()); loaded.assessStock(h.getLevel(), loaded.chilled());
        ItemStack protectedBottle = loaded.stock.getStackInSlot(0);
        h.assertTrue(id.equals(BatchQuality.data(protectedBottle).getString("BottleId"))
                        && DrinkItem.quality(protectedBottle) == 5 && !DrinkStorage.tainted(protectedBottle),
                "Cold reload preserves original mature packaged drink");

        Villager visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(), bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        // Payout and tip are computed before serve because serving consumes the bottle they are
        // based on.
        int base = TavernCounterEntity.payout(protectedBottle, 0), tip = TavernCounterEntity.tastingTip(protectedBottle, visitor.getUUID(), 0);
        loaded.serve(visitor, 0);
        // Earnings must be the base payout plus the tasting tip plus the 20-emerald cellaring
        // bonus plus the 5-emerald discovery bonus for this counter's first sale of the recipe.
        h.assertTrue(loaded.earnings == base + tip + 20 + 5 && loaded.served == 1
                        && loaded.stock.getStackInSlot(0).isEmpty() && loaded.lastCellarBonus == 20,
                "One sale consumes one original bottle and awards its full cellar premium once");
        // Reloading after the sale checks that the ledger persists and that the emptied stock slot
        // stays empty.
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
        // The campfire below is the kettle's heat source, which the kettle needs to progress.
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(pos);
        kettle.items.insertItem(0, new ItemStack(Items.HONEY_BOTTLE), false);
        kettle.items.insertItem(1, new ItemStack(Items.SUGAR, 2), false);
        kettle.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
        // 199 is one tick short of the standard 200-tick batch, so the next tick completes it.
        kettle.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        // Removing the two results from slot 3 leaves only the container returns.
        kettle.items.extractItem(3, 2, false);
        h.assertTrue(kettle.returnedBucket.is(Items.BUCKET) && kettle.returnedBottle.is(Items.GLASS_BOTTLE),
                "Honey batch retains both original containers");

        SodaMachineEntity restored = new SodaMachineEntity(kettle.getBlockPos(), kettle.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(kettle.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Simulated extraction from slots 4 and 5 must report the bucket and bottle while leaving
        // both in place.
        h.assertTrue(restored.hasReturns()
                        && restored.items.extractItem(4, 1, true).is(Items.BUCKET)
                        && restored.items.extractItem(5, 1, true).is(Items.GLASS_BOTTLE),
                "Both returns persist and simulation does not remove them");
        FluidStack water = new FluidStack(Fluids.WATER, 1000);
        IFluidHandler.FluidAction execute = IFluidHandler.FluidAction.EXECUTE;
        // With returns pending, the water handler accepts nothing and inserted sugar comes back
        // untouched.
        h.assertTrue(restored.waterInput.fill(water, execute) == 0
                        && !restored.items.insertItem(1, new ItemStack(Items.SUGAR), false).isEmpty(),
                "Returns apply item/fluid backpressure");
        // Collecting just the bucket is not enough: one pending return still blocks refilling.
        restored.items.extractItem(4, 1, false);
        h.assertTrue(restored.waterInput.fill(water, execute) == 0,
                "One uncollected return still blocks refill");
        restored.items.extractItem(5, 1, false);
        // Once the bottle is collected too, the fill accepts the full 1000 mB and hasReturns() is
        // false.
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
        // An apple soda is repackaged into a can; the glass bottle it arrived in is moved to the
        // returned field.
        press.items.insertItem(0, new ItemStack(HypersDrinks.item("apple_soda")), false);
        press.items.insertItem(1, new ItemStack(HypersDrinks.item("empty_can")), false);
        press.progress = 99;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(press.returned.is(Items.GLASS_BOTTLE), "Old container is retained for transport");

        // The canned drink is collected from slot 2, yet the returned bottle remains, so a new
        // insert into slot 0 is handed back.
        press.items.extractItem(2, 1, false);
        h.assertTrue(!press.items.insertItem(0, new ItemStack(HypersDrinks.item("apple_soda")), false).isEmpty(),
                "Uncollected return blocks new automated input");

        BottlingPressEntity restored = new BottlingPressEntity(press.getBlockPos(), press.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(press.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Slot 3 exposes the return; after a simulated extraction returned must still hold the
        // bottle.
        h.assertTrue(restored.returned.is(Items.GLASS_BOTTLE)
                        && restored.items.extractItem(3, 1, true).is(Items.GLASS_BOTTLE)
                        && !restored.returned.isEmpty(),
                "Return survives reload and simulated extraction");
        h.assertTrue(restored.items.extractItem(3, 1, false).is(Items.GLASS_BOTTLE)
                        && restored.returned.isEmpty(),
                "Executed extraction removes one return");
        // With the return collected, the same insert into slot 0 is now accepted.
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
        // 1000 mB is piped in and gravel goes into media slot 1, but container slot 3 is empty, so
        // the tick must not start work: progress stays 0 and no bucket item appears.
        purifier.fluidInput.fill(new FluidStack(Fluids.WATER, 1000), execute);
        purifier.items.insertItem(1, new ItemStack(Items.GRAVEL), false);
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        h.assertTrue(purifier.progress == 0 && purifier.water.isEmpty() && purifier.output.isEmpty(),
                "Piped water cannot manufacture a bucket without a container");

        WaterPurifierEntity loaded = new WaterPurifierEntity(purifier.getBlockPos(), purifier.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(purifier.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // The full buffer is saved as waterMb and reloads as 1000 mB, not as a water bucket in the
        // item slot.
        h.assertTrue(loaded.waterMb == 1000 && loaded.water.isEmpty(),
                "A full water buffer survives reload without becoming an item");
        // An empty bucket in slot 3 is the container that receives the filtered water.
        loaded.items.insertItem(3, new ItemStack(Items.BUCKET), false);
        // 199 plus one tick completes the 200-tick pass.
        loaded.progress = 199;
        WaterPurifierEntity.tick(h.getLevel(), loaded.getBlockPos(), loaded.getBlockState(), loaded);
        // On completion the container slot is emptied and the 1000 mB buffer spent, so one empty
        // bucket and one bucket's worth of water make one filtered bucket.
        h.assertTrue(loaded.output.is(HypersDrinks.item("filtered_water_bucket"))
                        && loaded.container.isEmpty() && loaded.waterMb == 0,
                "One filtered bucket consumes exactly one empty bucket and 1000 mB");
        // With the filtered bucket still in output, the water fill returns 0 and a second empty
        // bucket is handed back with its count of 1.
        h.assertTrue(loaded.fluidInput.fill(new FluidStack(Fluids.WATER, 1000), execute) == 0
                        && loaded.items.insertItem(3, new ItemStack(Items.BUCKET), false).getCount() == 1,
                "Pending output applies fluid and item backpressure");
        // Collecting the output from slot 2 reopens the buffer, which then accepts 500 mB.
        loaded.items.extractItem(2, 1, false);
        h.assertTrue(loaded.fluidInput.fill(new FluidStack(Fluids.WATER, 500), execute) == 500,
                "Collecting output reopens the water buffer");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void kettleWaitsForFullAutomatedRecipeAndOneWaterSource(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.SYRUP_KETTLE.get());
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(pos);
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // Only one apple is inserted, so the tick below must leave progress at 0 because the syrup
        // recipe needs two fruit.
        kettle.items.insertItem(0, new ItemStack(Items.APPLE), false);
        kettle.items.insertItem(1, new ItemStack(Items.SUGAR, 2), false);
        kettle.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        h.assertTrue(!kettle.ready() && kettle.progress == 0 && kettle.output.isEmpty(),
                "A single transported fruit cannot start a two-fruit syrup recipe");

        FluidStack fluid = new FluidStack(Fluids.WATER, 1000);
        var execute = IFluidHandler.FluidAction.EXECUTE;
        // With a filled bucket already in slot 2, the pipe handler refuses water and waterMb stays
        // 0.
        h.assertTrue(kettle.waterInput.fill(fluid, execute) == 0 && kettle.waterMb == 0,
                "A cached pipe handler refuses water while a filled bucket is loaded");

        // Progress 75 is saved alongside the one-apple state to check that a save holding a
        // partial recipe loads and keeps its progress.
        kettle.progress = 75;
        CompoundTag saved = kettle.saveWithFullMetadata(h.getLevel().registryAccess());
        SodaMachineEntity restored = new SodaMachineEntity(kettle.getBlockPos(), kettle.getBlockState());
        restored.setLevel(h.getLevel());
        restored.loadWithComponents(saved, h.getLevel().registryAccess());
        // Inserting the second apple into the restored kettle completes the recipe while progress
        // stays at 75.
        h.assertTrue(restored.items.insertItem(0, new ItemStack(Items.APPLE), false).isEmpty()
                && restored.ready() && restored.progress == 75,
                "A legacy partial recipe can be topped up without losing saved progress");

        // The original kettle is topped up through interact, the hand-loading path, which adds the
        // second apple to its ingredient stack.
        kettle.interact(player, new ItemStack(Items.APPLE));
        h.assertTrue(kettle.ready() && kettle.ingredient.getCount() == 2,
                "Hand loading completes a partial automated input");
        // 199 plus one tick completes the batch.
        kettle.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        // A finished batch yields two syrups and clears the fruit, sugar and water bucket.
        h.assertTrue(kettle.output.getCount() == 2
                && kettle.ingredient.isEmpty() && kettle.sugar.isEmpty() && kettle.water.isEmpty(),
                "A full batch consumes the advertised ingredients once");

        // The syrup is still waiting in output, so piped water is refused.
        h.assertTrue(kettle.waterInput.fill(fluid, execute) == 0,
                "Pipe backpressure holds while output is waiting");
        // Slot 3 holds the two syrups and slot 4 the returned bucket; both are removed before 500
        // mB is piped in, leaving a half-full buffer.
        kettle.items.extractItem(3, 2, false);
        kettle.items.extractItem(4, 1, false);
        kettle.waterInput.fill(new FluidStack(Fluids.WATER, 500), execute);
        ItemStack bucket = new ItemStack(Items.WATER_BUCKET);
        // A water bucket offered by hand is refused while the buffer is partly filled: the stack
        // keeps its count, water stays empty and waterMb stays 500.
        kettle.interact(player, bucket);
        h.assertTrue(bucket.getCount() == 1 && kettle.water.isEmpty() && kettle.waterMb == 500,
                "Hand loading cannot mix a bucket into a partial pipe fill");
        // The second 500 mB completes the buffer; a honey bottle and one sugar arrive by
        // transport, and the hand-held sugar brings the sugar count to 2.
        kettle.waterInput.fill(new FluidStack(Fluids.WATER, 500), execute);
        kettle.items.insertItem(0, new ItemStack(Items.HONEY_BOTTLE), false);
        kettle.items.insertItem(1, new ItemStack(Items.SUGAR), false);
        kettle.interact(player, new ItemStack(Items.SUGAR));
        // ready() with a single honey bottle shows that one honey bottle satisfies the ingredient
        // requirement.
        h.assertTrue(kettle.ready() && kettle.ingredient.getCount() == 1 && kettle.sugar.getCount() == 2,
                "One honey bottle remains valid and hand loading tops up transported sugar");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void sodaAndBottlingAcceptExternalItemTransport(GameTestHelper h) {
        BlockPos sodaPos = new BlockPos(1, 1, 1);
        BlockPos pressPos = new BlockPos(3, 1, 1);
        h.setBlock(sodaPos, HypersDrinks.CARBONATION_TANK.get());
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        SodaMachineEntity soda = (SodaMachineEntity) h.getBlockEntity(sodaPos);
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        // The handlers are fetched from the world on particular faces, as an external pipe would
        // do, rather than through the entity fields.
        IItemHandler sodaItems = h.getLevel().getCapability(
                Capabilities.ItemHandler.BLOCK, h.absolutePos(sodaPos), Direction.UP);
        IItemHandler pressItems = h.getLevel().getCapability(
                Capabilities.ItemHandler.BLOCK, h.absolutePos(pressPos), Direction.WEST);
        h.assertTrue(sodaItems != null && pressItems != null,
                "External item transport finds both handlers");

        // A simulated insert returns an empty remainder while the tank's ingredient stays empty.
        h.assertTrue(sodaItems.insertItem(0, new ItemStack(HypersDrinks.item("apple_syrup")), true).isEmpty()
                        && soda.ingredient.isEmpty(),
                "Simulating syrup insertion does not consume it");
        sodaItems.insertItem(0, new ItemStack(HypersDrinks.item("apple_syrup")), false);
        sodaItems.insertItem(1, new ItemStack(Items.SUGAR), false);
        // sterile_water_bucket is accepted in the tank's water slot.
        sodaItems.insertItem(2, new ItemStack(HypersDrinks.item("sterile_water_bucket")), false);
        h.assertTrue(soda.ready(), "Automated inputs start carbonation with purified water");
        soda.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), soda.getBlockPos(), soda.getBlockState(), soda);
        // Two one-item extractions from slot 3 take the two sodas separately; their BottleIds must
        // differ.
        ItemStack first = sodaItems.extractItem(3, 1, false);
        ItemStack second = sodaItems.extractItem(3, 1, false);
        h.assertTrue(first.is(HypersDrinks.item("apple_soda")) && second.is(HypersDrinks.item("apple_soda"))
                        && !BatchQuality.data(first).getString("BottleId")
                                .equals(BatchQuality.data(second).getString("BottleId")),
                "Automated extraction preserves separate soda bottle identities");

        // The simulated press insert must leave the press's drink field empty.
        h.assertTrue(pressItems.insertItem(0, first, true).isEmpty() && press.drink.isEmpty(),
                "Simulated bottling insertion leaves input unchanged");
        pressItems.insertItem(0, first, false);
        pressItems.insertItem(1, new ItemStack(HypersDrinks.item("empty_can")), false);
        press.progress = 99;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        // After one finishing tick the canned soda is extracted from slot 2 and must carry the
        // "can" package kind and the BottleId of the soda that went in.
        ItemStack canned = pressItems.extractItem(2, 1, false);
        h.assertTrue(canned.is(HypersDrinks.item("apple_soda")) && DrinkPackaging.kind(canned).equals("can")
                        && BatchQuality.data(canned).getString("BottleId")
                                .equals(BatchQuality.data(first).getString("BottleId")),
                "Automated bottling keeps the soda identity and package choice");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void breweryHubFindsOnlyConnectedMachinesAndControlsThem(GameTestHelper h) {
        BlockPos hubPos = new BlockPos(1, 1, 1);
        BlockPos cablePos = new BlockPos(2, 1, 1);
        BlockPos purifierPos = new BlockPos(3, 1, 1);
        BlockPos climatePos = new BlockPos(2, 1, 2);
        h.setBlock(hubPos, HypersDrinks.BREWERY_HUB.get());
        h.setBlock(cablePos, HypersDrinks.BREWERY_CABLE.get());
        h.setBlock(purifierPos, HypersDrinks.WATER_PURIFIER.get());
        h.setBlock(climatePos, HypersDrinks.CLIMATE_CONTROLLER.get());
        BreweryHubEntity hub = (BreweryHubEntity) h.getBlockEntity(hubPos);
        WaterPurifierEntity purifier = (WaterPurifierEntity) h.getBlockEntity(purifierPos);
        ClimateEntity climate = (ClimateEntity) h.getBlockEntity(climatePos);
        // A finished filtered bucket is placed in the purifier's output so the hub has something
        // to collect.
        purifier.output = new ItemStack(HypersDrinks.item("filtered_water_bucket"));

        // refresh rescans the cable network; value(0) then reports the two connected machines.
        hub.refresh();
        h.assertTrue(hub.value(0) == 2 && hub.value(2) == 1 && hub.value(7) == 1,
                "One cable connects purifier and climate controller to the hub");
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // The player stands on top of the hub when it collects into their inventory.
        player.setPos(hub.getBlockPos().getX() + 0.5D, hub.getBlockPos().getY() + 1,
                hub.getBlockPos().getZ() + 0.5D);
        // collectReady returns how many outputs were moved: the one filtered bucket, which leaves
        // the purifier output empty.
        h.assertTrue(hub.collectReady(player) == 1
                        && player.getInventory().countItem(HypersDrinks.item("filtered_water_bucket")) == 1
                        && purifier.output.isEmpty(),
                "Hub collection transfers only finished output");
        // setClimate returns the number of controllers updated, here 1, and writes target
        // temperature and humidity to it.
        h.assertTrue(hub.setClimate(110, 70) == 1 && climate.target == 110
                        && climate.targetHumidity == 70,
                "Hub climate preset reaches connected controller");

        // Removing the cable and rescanning drops both machines; setClimate then updates 0
        // controllers and the controller keeps its earlier 110 target.
        h.setBlock(cablePos, Blocks.AIR);
        hub.refresh();
        h.assertTrue(hub.value(0) == 0 && hub.setClimate(50, 55) == 0 && climate.target == 110,
                "Breaking the signal cable disconnects remote controls");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void purifierAcceptsExternalPipesAndItemTransport(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.WATER_PURIFIER.get());
        WaterPurifierEntity purifier = (WaterPurifierEntity) h.getBlockEntity(pos);
        IFluidHandler fluid = h.getLevel().getCapability(
                Capabilities.FluidHandler.BLOCK, h.absolutePos(pos), Direction.UP);
        IItemHandler items = h.getLevel().getCapability(
                Capabilities.ItemHandler.BLOCK, h.absolutePos(pos), Direction.WEST);
        h.assertTrue(fluid != null && items != null,
                "Public NeoForge fluid and item capabilities are exposed to external automation");

        FluidStack water = new FluidStack(Fluids.WATER, 1000);
        // Simulated fill reports 1000 mB while the water item slot stays empty.
        h.assertTrue(fluid.fill(water, IFluidHandler.FluidAction.SIMULATE) == 1000 && purifier.water.isEmpty(),
                "Simulation does not fill the purifier");
        // Executed fill stores the water as waterMb = 1000 and does not create a water bucket
        // item.
        h.assertTrue(fluid.fill(water, IFluidHandler.FluidAction.EXECUTE) == 1000
                        && purifier.water.isEmpty() && purifier.waterMb == 1000,
                "Pipe water is buffered without creating a bucket");

        // Slot 3 is the empty-container slot; the simulated insert must leave it empty before the
        // real insert loads a bucket.
        h.assertTrue(items.insertItem(3, new ItemStack(Items.BUCKET), true).isEmpty()
                        && purifier.container.isEmpty(),
                "Simulated bucket insertion changes nothing");
        items.insertItem(3, new ItemStack(Items.BUCKET), false);
        // Slot 1 is the filter media; a simulated gravel insert must not load it, while the
        // executed insert makes the purifier ready.
        h.assertTrue(items.insertItem(1, new ItemStack(Items.GRAVEL), true).isEmpty()
                        && purifier.media.isEmpty(),
                "Simulated item insertion does not consume filter media");
        h.assertTrue(items.insertItem(1, new ItemStack(Items.GRAVEL), false).isEmpty()
                        && purifier.ready(),
                "A Create-style item handler can load filter media");
        // Progress one short of duration() lets a single tick finish the pass.
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        // Simulated extraction from slot 2 shows the filtered bucket but leaves it in output; the
        // executed extraction then removes it.
        h.assertTrue(items.extractItem(2, 1, true).is(HypersDrinks.item("filtered_water_bucket"))
                        && !purifier.output.isEmpty(),
                "Simulation exposes finished output without removing it");
        h.assertTrue(items.extractItem(2, 1, false).is(HypersDrinks.item("filtered_water_bucket"))
                        && purifier.output.isEmpty(),
                "Item transport can extract the finished bucket");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void threePurificationPassesPreserveWaterGrade(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.WATER_PURIFIER.get());
        WaterPurifierEntity purifier = (WaterPurifierEntity) h.getBlockEntity(pos);
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(purifier.getBlockPos().getX() + .5D, purifier.getBlockPos().getY() + 1,
                purifier.getBlockPos().getZ() + .5D);
        ItemStack water = new ItemStack(Items.WATER_BUCKET);
        // The water bucket and media are loaded by hand through interact; the player is placed on
        // top of the purifier before this.
        purifier.interact(player, water);
        purifier.interact(player, new ItemStack(Items.GRAVEL));
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        // STAGE 3 on the purifier block is its ready indicator.
        h.assertTrue(purifier.output.is(HypersDrinks.item("filtered_water_bucket"))
                && purifier.getBlockState().getValue(WaterPurifierBlock.STAGE) == 3,
                "Gravel produces filtered water and ready status");

        // The output is copied and then cleared by hand, and the copy is fed back as the input for
        // the next pass.
        ItemStack filtered = purifier.output.copy();
        purifier.output = ItemStack.EMPTY;
        purifier.interact(player, filtered);
        purifier.interact(player, new ItemStack(Items.CHARCOAL));
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        h.assertTrue(purifier.output.is(HypersDrinks.item("purified_water_bucket")),
                "Charcoal polishes filtered water");

        ItemStack purified = purifier.output.copy();
        purifier.output = ItemStack.EMPTY;
        purifier.interact(player, purified);
        purifier.interact(player, new ItemStack(Items.BLAZE_POWDER));
        purifier.progress = purifier.duration() - 1;
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        // Without a heat source the blaze-powder pass holds progress one tick short of duration
        // and makes no output.
        h.assertTrue(purifier.output.isEmpty()
                && purifier.progress == purifier.duration() - 1,
                "Sterilization pauses without heat");
        // A campfire below supplies heat, and one more tick finishes the sterile pass.
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
        h.assertTrue(purifier.output.is(HypersDrinks.item("sterile_water_bucket")),
                "Heated final pass produces sterile water");
        CompoundTag saved = purifier.saveWithFullMetadata(h.getLevel().registryAccess());
        WaterPurifierEntity loaded = new WaterPurifierEntity(purifier.getBlockPos(),
                purifier.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(loaded.output.is(HypersDrinks.item("sterile_water_bucket")),
                "Purified output survives save/load");

        BlockPos tankPos = new BlockPos(3, 1, 1);
        h.setBlock(tankPos, HypersDrinks.CARBONATION_TANK.get());
        SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(tankPos);
        // The tank's fields are set directly to one syrup, one sugar and the sterile bucket.
        tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"));
        tank.sugar = new ItemStack(Items.SUGAR);
        tank.water = new ItemStack(HypersDrinks.item("sterile_water_bucket"));
        tank.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        // WaterPurity 3 on the soda is the sterile grade, the highest of the three passes.
        h.assertTrue(tank.output.is(HypersDrinks.item("apple_soda"))
                && BatchQuality.data(tank.output).getInt("WaterPurity") == 3,
                "Soda keeps the highest water grade");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void everyRegisteredItemHasModel(GameTestHelper h) {
        List<String> missing = new ArrayList<>();
        // Each registered item needs a model JSON on the classpath
        for (String name : HypersDrinks.CONTENT.keySet()) {
            // getResource with a leading slash resolves from the classpath root, so the lookup
            // ignores the class's own package.
            if (HypersDrinks.class.getResource("/assets/hypersdrinks/models/item/" + name + ".json") == null) {
                missing.add(name);
            }
        }
        // The failure message lists every missing name at once.
        h.assertTrue(missing.isEmpty(), "Registered items missing models: " + missing);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void workshopVisualsRestoreAfterSave(GameTestHelper h) {
        BlockPos caskPos = new BlockPos(1, 1, 1);
        BlockPos vatPos = new BlockPos(2, 1, 1);
        h.setBlock(caskPos, HypersDrinks.AGING_CASK.get());
        h.setBlock(vatPos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity cask = (WorkshopEntity) h.getBlockEntity(caskPos);
        WorkshopEntity vat = (WorkshopEntity) h.getBlockEntity(vatPos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // threshold(4) covers both the cask job and the blend, which needs mastery 4.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4));
        // The cask takes a drink followed by oak planks as its finishing ingredient; the vat takes
        // two different wines.
        cask.interact(p, new ItemStack(HypersDrinks.item("apple_wine_fermented")));
        cask.interact(p, new ItemStack(Items.OAK_PLANKS));
        vat.interact(p, new ItemStack(HypersDrinks.item("apple_wine_fermented")));
        vat.interact(p, new ItemStack(HypersDrinks.item("pear_wine_fermented")));
        CompoundTag caskSave = cask.saveWithFullMetadata(h.getLevel().registryAccess());
        CompoundTag vatSave = vat.saveWithFullMetadata(h.getLevel().registryAccess());

        // Reset the visible stage so only the loaded entities can restore it
        h.getLevel().setBlock(cask.getBlockPos(), cask.getBlockState().setValue(AgingCaskBlock.STAGE, 0), Block.UPDATE_ALL);
        h.getLevel().setBlock(vat.getBlockPos(), vat.getBlockState().setValue(BlendingVatBlock.STAGE, 0), Block.UPDATE_ALL);
        // The new entities are built with the reset block state read from the level, so they start
        // from stage 0.
        WorkshopEntity loadedCask = new WorkshopEntity(cask.getBlockPos(), h.getBlockState(caskPos));
        WorkshopEntity loadedVat = new WorkshopEntity(vat.getBlockPos(), h.getBlockState(vatPos));
        loadedCask.setLevel(h.getLevel());
        loadedVat.setLevel(h.getLevel());
        loadedCask.loadWithComponents(caskSave, h.getLevel().registryAccess());
        loadedVat.loadWithComponents(vatSave, h.getLevel().registryAccess());
        WorkshopEntity.tick(h.getLevel(), loadedCask.getBlockPos(), loadedCask.getBlockState(), loadedCask);
        WorkshopEntity.tick(h.getLevel(), loadedVat.getBlockPos(), loadedVat.getBlockState(), loadedVat);
        // Cask STAGE 2 is the climate-paused status and vat STAGE 1 is its first stirring frame,
        // the same values the cask and vat tests below assert for a new job.
        h.assertTrue(h.getBlockState(caskPos).getValue(AgingCaskBlock.STAGE) == 2
                        && h.getBlockState(vatPos).getValue(BlendingVatBlock.STAGE) == 1,
                "Saved cask and vat restore their status on first tick without polling every tick");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void caskStatusTracksClimatePauseAndCollection(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.AGING_CASK.get());
        WorkshopEntity cask = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // threshold(3) is the mastery the cask job needs.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
        ItemStack drink = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
        ItemStack oak = new ItemStack(Items.OAK_PLANKS);
        cask.interact(p, drink);
        cask.interact(p, oak);
        // Without a controlled room the new job shows STAGE 2, the climate-paused status, straight
        // away.
        h.assertTrue(cask.busy() && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 2,
                "New cask job shows climate-paused status until a suitable cellar advances it");

        // Progress and the climate age are both pushed to the job's duration so the next tick
        // completes it.
        cask.progress = cask.duration;
        cask.climate.age = cask.duration;
        WorkshopEntity.tick(h.getLevel(), cask.getBlockPos(), cask.getBlockState(), cask);
        h.assertTrue(cask.output.is(HypersDrinks.item("apple_wine_fermented"))
                        && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 3,
                "Finished cask shows ready status");

        // Interacting with an empty stack collects the finished bottle, which clears the indicator
        // to STAGE 0.
        cask.interact(p, ItemStack.EMPTY);
        h.assertTrue(cask.output.isEmpty()
                        && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 0,
                "Collecting the last bottle clears the indicator");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void blendingVatFramesFollowJobAndCollection(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4));
        ItemStack apple = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
        ItemStack pear = new ItemStack(HypersDrinks.item("pear_wine_fermented"));
        // initialize gives each wine its storage data before it goes into the vat.
        DrinkStorage.initialize(apple, h.getLevel());
        DrinkStorage.initialize(pear, h.getLevel());
        vat.interact(p, apple);
        vat.interact(p, pear);
        h.assertTrue(vat.busy() && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 1, "Vat begins its first stirring frame");
        // Setting progress to 20 and calling syncVatStage moves the display to frame 2 without
        // running a tick.
        vat.progress = 20;
        vat.syncVatStage();
        h.assertTrue(h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 2, "Advancing progress changes the paddle frame");
        // Progress and climate age at duration make the next tick finish the blend.
        vat.progress = vat.duration;
        vat.climate.age = vat.duration;
        WorkshopEntity.tick(h.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        h.assertTrue(
            vat.output.is(HypersDrinks.item("orchard_cuvee"))
                && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 3,
            "Finished blend shows the ready marker"
        );
        // A blend yields two bottles, so two empty-hand collections are needed before the vat
        // reads idle.
        vat.interact(p, ItemStack.EMPTY);
        vat.interact(p, ItemStack.EMPTY);
        h.assertTrue(
            vat.output.isEmpty() && h.getBlockState(pos).getValue(BlendingVatBlock.STAGE) == 0,
            "Collecting both bottles returns the vat to idle"
        );
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void waterPumpPistonNeedsFuelAndSource(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.WATER_PUMP.get());
        WorkshopEntity pump = (WorkshopEntity) h.getBlockEntity(pos);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "New pump is stopped");
        // burn is the remaining fuel time; 30 is enough for the tick below.
        pump.burn = 30;
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        // With fuel but no water below, STAGE stays 0.
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "Fuel without source water cannot move the piston");
        // Placing water under the pump supplies its source, so the next tick raises STAGE above 0.
        h.setBlock(pos.below(), Blocks.WATER);
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) > 0, "Fuel and source water animate the piston");
        // With burn at 0 the next tick returns STAGE to 0.
        pump.burn = 0;
        WorkshopEntity.tick(h.getLevel(), pump.getBlockPos(), pump.getBlockState(), pump);
        h.assertTrue(pump.getBlockState().getValue(WaterPumpBlock.STAGE) == 0, "Piston stops when fuel runs out");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void mashTunAnimationAndHeatPause(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.MASH_TUN.get());
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        MashTunEntity tun = (MashTunEntity) h.getBlockEntity(pos);
        // Three malted grain with brewers yeast and a water bucket is the pale ale mash recipe, as
        // the final assertion confirms.
        tun.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("malted_grain"), 3));
        tun.inventory.setStackInSlot(1, new ItemStack(HypersDrinks.item("brewers_yeast")));
        tun.inventory.setStackInSlot(2, new ItemStack(Items.WATER_BUCKET));
        h.assertTrue(tun.start(h.makeMockPlayer(GameType.SURVIVAL)), "Heated tun starts a mash");
        // Progress 9 plus one tick gives 10, where the tun must show stirring frame 2.
        tun.progress = 9;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.progress == 10 && tun.getBlockState().getValue(MashTunBlock.STAGE) == 2,
            "Working tun advances to its second stirring frame"
        );
        // With the campfire removed, the next tick leaves progress at 10 and drops to frame 1.
        h.setBlock(pos.below(), Blocks.AIR);
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.progress == 10 && tun.getBlockState().getValue(MashTunBlock.STAGE) == 1,
            "Without heat, progress pauses and stirring stops"
        );
        h.setBlock(pos.below(), Blocks.CAMPFIRE);
        // With heat restored, progress one short of MASH completes the mash; the result stays in
        // slot 3 and STAGE 3 shows it is ready.
        tun.progress = DrinksConfig.MASH.get() - 1;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(
            tun.inventory.getStackInSlot(3).is(HypersDrinks.item("pale_ale_mash"))
                && tun.getBlockState().getValue(MashTunBlock.STAGE) == 3,
            "Completed mash remains visible until collected"
        );
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void ingredientPressFramesAndOutputSurvive(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.PRESS.get());
        IngredientPressEntity press = (IngredientPressEntity) h.getBlockEntity(pos);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pos)).getValue(IngredientPressBlock.STAGE) == 0,
            "New press begins idle"
        );
        // Input is set directly to two apples, the amount one pressing takes.
        press.input = new ItemStack(Items.APPLE, 2);
        // Each step sets progress one below a frame boundary and runs one tick onto it.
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
        // 99 plus one tick reaches 100 and completes the pressing: the apples are used up and
        // apple_pressed is held as output.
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

    @GameTest(template = "empty")
    public static void machineWorkingFramesAdvanceWithoutLosingInputs(GameTestHelper h) {
        BlockPos pressPos = new BlockPos(1, 1, 1);
        BlockPos kettlePos = new BlockPos(3, 1, 1);
        BlockPos tankPos = new BlockPos(5, 1, 1);
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        press.drink = new ItemStack(HypersDrinks.item("apple_soda"));
        press.container = new ItemStack(HypersDrinks.item("empty_can"));
        // Progress 9 plus one tick gives 10, which must show press STAGE 4 while the drink count
        // is still 1, so the input is consumed at completion rather than at the start.
        press.progress = 9;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 4
                && press.drink.getCount() == 1,
            "Press must lower its working frame without consuming input early"
        );
        // At progress 20 the press shows STAGE 2 again.
        press.progress = 19;
        BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 2,
            "Press must raise its working frame again"
        );
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        // A lit campfire under the kettle gives it heat; the kettle is loaded directly with two
        // apples, two sugar and a water bucket.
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
        // With the campfire removed, syncStage recomputes the display without a tick and must fall
        // to the paused STAGE 1.
        h.setBlock(kettlePos.below(), Blocks.AIR);
        kettle.syncStage();
        h.assertTrue(
            h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 1,
            "Kettle animation must pause when heat is removed"
        );
        h.setBlock(tankPos, HypersDrinks.CARBONATION_TANK.get());
        SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(tankPos);
        // The carbonation tank needs no heat here; at progress 10 it shows STAGE 4.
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

    @GameTest(template = "empty")
    public static void machineStatusGuidesLoadingAndHeat(GameTestHelper h) {
        BlockPos pressPos = new BlockPos(1,1,1); BlockPos kettlePos = new BlockPos(3,1,1); h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());
        BottlingPressEntity press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        // An empty press mentions a drink and shows STAGE 0.
        h.assertTrue(press.status().contains("drink") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 0,"Empty press explains first step");
        press.drink = new ItemStack(HypersDrinks.item("apple_soda")); press.syncStage();
        // With a drink but no package, the status names the missing insulated flask and STAGE is
        // 1.
        h.assertTrue(press.status().contains("insulated flask") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 1,"Partly loaded press shows its missing package");
        press.container = new ItemStack(HypersDrinks.item("empty_can")); press.syncStage();
        // With both loaded, syncStage sets STAGE 2 and the status counts seconds.
        h.assertTrue(press.status().contains("seconds") && h.getLevel().getBlockState(h.absolutePos(pressPos)).getValue(BottlingPressBlock.STAGE) == 2,"Press announces processing");
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get()); SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        // An empty kettle's status asks for fruits.
        h.assertTrue(kettle.status().contains("fruits"),"Empty kettle identifies its ingredient");
        kettle.ingredient = new ItemStack(Items.APPLE,2); kettle.sugar = new ItemStack(Items.SUGAR,2); kettle.water = new ItemStack(Items.WATER_BUCKET); kettle.syncStage();
        // Fully loaded but unheated, the kettle reports waiting and STAGE 1.
        h.assertTrue(kettle.status().contains("waiting") && h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 1,"Loaded unheated kettle explains why it is paused");
        // A lit campfire underneath and another syncStage switch it to processing at STAGE 2.
        h.setBlock(kettlePos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true)); kettle.syncStage();
        h.assertTrue(kettle.status().contains("seconds") && h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 2,"Heated kettle starts processing");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void packagingChangesStorageAndTavernDemand(GameTestHelper h) {
        ItemStack original = new ItemStack(HypersDrinks.item("berry_soda")); DrinkStorage.initialize(original, h.getLevel());
        // The can is made from the initialized soda while the glass copy keeps the same data, so
        // the two differ only in packaging.
        ItemStack can = DrinkPackaging.packageDrink(original, "can"); ItemStack glass = original.copy();
        for (ItemStack drink : new ItemStack[] {can, glass}) {
            // Both drinks are backdated 200 ticks and marked unchilled; update then charges warm
            // exposure: 200 for the glass copy and 100 for the can, its 50% rate.
            var tag = BatchQuality.data(drink); tag.putLong("StorageTime", h.getLevel().getGameTime() - 200L); tag.putBoolean("Chilled", false);
            BatchQuality.write(drink, tag); DrinkStorage.update(drink, h.getLevel(), false);
        }
        h.assertTrue(BatchQuality.data(can).getInt("WarmExposure") == 100 && BatchQuality.data(glass).getInt("WarmExposure") == 200,
            "A sealed soda can halves warm exposure");
        // A canned soda satisfies a "soda" order and pays 2 more than the same soda in glass.
        h.assertTrue(TavernCounterEntity.matches("soda", can)
            && TavernCounterEntity.payout(can, 0) == TavernCounterEntity.payout(glass, 0) + 2,
            "Villagers order soda and reward can presentation");
        ItemStack wine = new ItemStack(HypersDrinks.item("apple_wine_fermented")); ItemStack corked = DrinkPackaging.packageDrink(wine, "corked");
        // Corked wine warms at 75% of the normal rate and pays 3 more than unpackaged wine.
        h.assertTrue(DrinkPackaging.warmRatePercent(corked) == 75
            && TavernCounterEntity.payout(corked, 0) == TavernCounterEntity.payout(wine, 0) + 3,
            "Corked wine keeps better and earns a tavern premium");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void insulatedFlaskProtectsAndReturnsToPlayer(GameTestHelper h) {
        ItemStack original = new ItemStack(HypersDrinks.item("cocoa_soda")); DrinkStorage.initialize(original, h.getLevel());
        String id = BatchQuality.data(original).getString("BottleId"); ItemStack flask = DrinkPackaging.packageDrink(original, "flask");
        // The empty flask item must pass valid() and map to the "flask" kind, the two checks a
        // press needs before accepting it.
        h.assertTrue(DrinkPackaging.valid(new ItemStack(HypersDrinks.item("insulated_flask")))
            && DrinkPackaging.kindFor(new ItemStack(HypersDrinks.item("insulated_flask"))).equals("flask"),
            "The insulated flask must be accepted by the press");
        h.assertTrue(BatchQuality.data(flask).getString("BottleId").equals(id)
            && DrinkPackaging.emptyFor("flask").is(HypersDrinks.item("insulated_flask")),
            "Packaging must preserve identity and return the reusable flask");
        // warmRatePercent 25 is the quarter rate; the flask pays 1 more than the bare soda.
        h.assertTrue(DrinkPackaging.warmRatePercent(flask) == 25
            && TavernCounterEntity.payout(flask, 0) == TavernCounterEntity.payout(original, 0) + 1,
            "Flask must protect any drink and give a small tavern premium");
        // Backdated 200 ticks and unchilled, the flask gains 200 × 25% = 50 warm exposure.
        var tag = BatchQuality.data(flask); tag.putLong("StorageTime", h.getLevel().getGameTime() - 200L); tag.putBoolean("Chilled", false);
        BatchQuality.write(flask, tag); DrinkStorage.update(flask, h.getLevel(), false);
        h.assertTrue(BatchQuality.data(flask).getInt("WarmExposure") == 50, "Flask must gain warm exposure at one quarter rate");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void syrupAndSodaKeepSeparateDrinkIdentities(GameTestHelper h) {
        BlockPos kettlePos = new BlockPos(1, 1, 1); BlockPos tankPos = new BlockPos(3, 1, 1);
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        h.setBlock(kettlePos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        // Two apples, two sugar and a water bucket at progress 199 finish on the next tick.
        kettle.ingredient = new ItemStack(Items.APPLE, 2); kettle.sugar = new ItemStack(Items.SUGAR, 2); kettle.water = new ItemStack(Items.WATER_BUCKET); kettle.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
        // The batch produces two apple syrups and uses up the water bucket.
        h.assertTrue(kettle.output.is(HypersDrinks.item("apple_syrup")) && kettle.output.getCount() == 2 && kettle.water.isEmpty(),
            "Two fruit and sugar produce two syrup and consume water");
        h.setBlock(tankPos, HypersDrinks.CARBONATION_TANK.get()); SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(tankPos);
        // One syrup from the kettle feeds the tank with one sugar and a water bucket.
        tank.ingredient = kettle.output.copyWithCount(1); tank.sugar = new ItemStack(Items.SUGAR); tank.water = new ItemStack(Items.WATER_BUCKET); tank.progress = 199;
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        h.assertTrue(h.getLevel().getBlockState(h.absolutePos(kettlePos)).getValue(SodaMachineBlock.STAGE) == 3
            && h.getLevel().getBlockState(h.absolutePos(tankPos)).getValue(SodaMachineBlock.STAGE) == 3,
            "Finished soda machines must show their ready state");
        // Carbonation puts one soda in output and a second in pending.
        h.assertTrue(tank.output.is(HypersDrinks.item("apple_soda")) && tank.pending.is(HypersDrinks.item("apple_soda")),
            "Carbonation yields two soda drinks");
        h.assertTrue(!BatchQuality.data(tank.output).getString("BottleId").equals(BatchQuality.data(tank.pending).getString("BottleId")),
            "Each soda receives a separate bottle identity");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void cocoaAndGlowberrySodasUseVanillaCrops(GameTestHelper helper) {
        BlockPos kettle = new BlockPos(1, 1, 1);
        BlockPos carbonator = new BlockPos(3, 1, 1);
        // One lit campfire under the kettle position serves both loop passes.
        helper.setBlock(kettle.below(), Blocks.CAMPFIRE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));

        for (String flavor : new String[]{"cocoa", "glowberry"}) {
            ItemStack crop = SodaCatalog.raw(flavor);
            helper.assertTrue(SodaCatalog.rawFlavor(crop).equals(flavor),
                    "Vanilla crop must map to its syrup flavor");

            // Setting air first removes the previous pass's machine and its block entity, so
            // placing the block again gives an empty entity for the next flavor.
            helper.setBlock(kettle, Blocks.AIR);
            helper.setBlock(kettle, HypersDrinks.SYRUP_KETTLE.get());
            SodaMachineEntity syrupMachine = (SodaMachineEntity) helper.getBlockEntity(kettle);
            // copyWithCount(2) keeps the crop's item while providing the two fruit the syrup
            // recipe needs.
            syrupMachine.ingredient = crop.copyWithCount(2);
            syrupMachine.sugar = new ItemStack(Items.SUGAR, 2);
            syrupMachine.water = new ItemStack(Items.WATER_BUCKET);
            syrupMachine.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), syrupMachine.getBlockPos(),
                    syrupMachine.getBlockState(), syrupMachine);

            helper.assertTrue(syrupMachine.output.is(HypersDrinks.item(flavor + "_syrup"))
                    && syrupMachine.output.getCount() == 2,
                    "New crop must cook into two matching syrups");

            // A fresh syrup stack is used for the tank so the check does not depend on the
            // kettle's output stack.
            ItemStack syrup = new ItemStack(HypersDrinks.item(flavor + "_syrup"));
            helper.assertTrue(SodaCatalog.syrupFlavor(syrup).equals(flavor),
                    "New syrup must be accepted by the carbonation tank");

            helper.setBlock(carbonator, Blocks.AIR);
            helper.setBlock(carbonator, HypersDrinks.CARBONATION_TANK.get());
            SodaMachineEntity tank = (SodaMachineEntity) helper.getBlockEntity(carbonator);
            tank.ingredient = syrup;
            tank.sugar = new ItemStack(Items.SUGAR);
            tank.water = new ItemStack(Items.WATER_BUCKET);
            tank.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(),
                    tank.getBlockState(), tank);

            helper.assertTrue(tank.output.is(HypersDrinks.item(flavor + "_soda"))
                            && tank.pending.is(HypersDrinks.item(flavor + "_soda")),
                    "New syrup must carbonate into two drinks");

            // A separately initialized soda must receive a non-empty BottleId.
            ItemStack soda = new ItemStack(HypersDrinks.item(flavor + "_soda"));
            DrinkStorage.initialize(soda, helper.getLevel());
            helper.assertTrue(!BatchQuality.data(soda).getString("BottleId").isEmpty(),
                    "New soda must receive an individual identity");
            // Canned sodas of the new flavors warm at 50%, the same can rate as other sodas.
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
        // Two apple syrups in the ingredient slot select the concentrated recipe.
        tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"), 2);
        tank.sugar = new ItemStack(Items.SUGAR);
        tank.water = new ItemStack(Items.WATER_BUCKET);
        tank.progress = 199;

        // processTicks doubles from the standard 200 to 400.
        helper.assertTrue(tank.processTicks() == 400
                        && tank.status().contains("Concentrated"),
                "Two syrup portions must select the longer concentrated recipe");
        // Progress 199 plus one tick reaches 200, where a standard batch would finish; here output
        // must stay empty.
        SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(),
                tank.getBlockState(), tank);
        helper.assertTrue(tank.output.isEmpty()
                        && tank.progress == 200,
                "Concentrated soda must not finish at standard timing");

        CompoundTag saved = tank.saveWithFullMetadata(helper.getLevel().registryAccess());
        // The restored entity gets no level; only the saved ingredient count and progress are
        // read.
        SodaMachineEntity restored = new SodaMachineEntity(helper.absolutePos(carbonator),
                HypersDrinks.CARBONATION_TANK.get().defaultBlockState());
        restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(restored.ingredient.getCount() == 2
                        && restored.progress == 200,
                "The selected recipe and progress must survive a save");

        // 399 plus one tick reaches 400 and completes the concentrated batch.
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
        // A concentrated soda pays 8 more than a freshly initialized ordinary apple soda.
        helper.assertTrue(TavernCounterEntity.payout(tank.output, 0)
                        == TavernCounterEntity.payout(ordinarySoda, 0) + 8,
                "The more costly concentrated recipe must earn a tavern premium");
        ItemStack concentratedCan = DrinkPackaging.packageDrink(tank.output, "can");
        ItemStack ordinaryCan = DrinkPackaging.packageDrink(ordinarySoda, "can");
        // The two syrups that make two concentrated cans must earn more than the four ordinary
        // canned sodas the same syrups would make separately.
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
        // A copy goes into the press so the original keeps the BottleId the assertions compare
        // against.
        entity.drink = drink.copy();
        entity.container = new ItemStack(HypersDrinks.item("empty_can"));
        entity.progress = 99;

        BottlingPressEntity.tick(helper.getLevel(), entity.getBlockPos(),
                entity.getBlockState(), entity);
        helper.assertTrue(helper.getLevel().getBlockState(helper.absolutePos(press))
                        .getValue(BottlingPressBlock.STAGE) == 3,
                "Finished press must show its ready state");
        helper.assertTrue(entity.output.is(drink.getItem())
                        && BatchQuality.data(entity.output).getString("BottleId")
                        .equals(bottle),
                "Packaging keeps the drink and its bottle identity");
        // The can kind maps back to an empty can as the container returned after drinking.
        helper.assertTrue(DrinkPackaging.kind(entity.output).equals("can")
                        && DrinkPackaging.emptyFor(DrinkPackaging.kind(entity.output))
                        .is(HypersDrinks.item("empty_can")),
                "The can package returns a reusable can after drinking");
        // A finished cycle leaves drink, container and progress cleared.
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
        // Two identical milkshakes initialized the same way must get different BottleId and
        // BatchId values.
        helper.assertTrue(!a.getString("BottleId").equals(b.getString("BottleId"))
                        && !a.getString("BatchId").equals(b.getString("BatchId")),
                "Even identical milkshakes need different identities");
        // The tasting traits include Sweetness and Body keys and a non-empty Note.
        helper.assertTrue(a.contains("Sweetness") && a.contains("Body")
                        && !a.getString("Note").isEmpty(),
                "Nonalcoholic drinks need their own tasting character");
        // Max stack size 1 and a false sameBottle keep the two drinks from merging into one stack.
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
        // A creative player with instabuild passes mastery locks, as the mastery test below
        // asserts, so grain mash starts regardless of points.
        owner.getAbilities().instabuild = true;
        helper.assertTrue(first.startBatch(owner, new ItemStack(HypersDrinks.item("grain_mash")))
                        && second.startBatch(owner, new ItemStack(HypersDrinks.item("grain_mash"))),
                "Matching recipes must start separate batches");
        // packBatch is read here for its BatchId; the barrel's batch is left running and packed
        // again below.
        String batchId = BatchQuality.data(first.packBatch()).getString("BatchId");
        String secondBatchId = BatchQuality.data(second.packBatch()).getString("BatchId");
        helper.assertTrue(!batchId.isEmpty() && !batchId.equals(secondBatchId),
                "Each batch needs a distinct persistent ID");

        // The packed mash is started in a new barrel entity at the same position, standing for a
        // moved barrel, and must report the same BatchId.
        ItemStack packed = first.packBatch();
        BrewingBarrelEntity moved = new BrewingBarrelEntity(helper.absolutePos(firstPos),
                HypersDrinks.BARREL.get().defaultBlockState());
        moved.setLevel(helper.getLevel());
        helper.assertTrue(moved.startBatch(owner, packed)
                        && BatchQuality.data(moved.packBatch()).getString("BatchId").equals(batchId),
                "Packing must preserve provenance");
        moved.climate.age = DrinksConfig.FERMENT.get();
        // Two bottles are supplied but output slot 2 holds one bottle at a time, so the second
        // bottling must wait.
        moved.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 2));
        helper.assertTrue(moved.bottleToSlot(owner), "First bottle must be obtainable");
        ItemStack bottle = moved.inventory.getStackInSlot(2).copy();
        helper.assertTrue(!BatchQuality.data(bottle).getString("BottleId").isEmpty(),
                "First bottle needs its own ID");
        // A second bottling fails while the first unique bottle still occupies output.
        helper.assertTrue(!moved.bottleToSlot(owner),
                "Second unique bottle must wait for free output");
        // Clearing slot 2 by hand frees the output, so the second bottling succeeds.
        moved.inventory.setStackInSlot(2, ItemStack.EMPTY);
        helper.assertTrue(moved.bottleToSlot(owner), "Second bottle must be obtainable after collection");
        ItemStack sibling = moved.inventory.getStackInSlot(2);
        helper.assertTrue(!BatchQuality.data(bottle).getString("BottleId")
                        .equals(BatchQuality.data(sibling).getString("BottleId"))
                        && !DrinkStorage.sameBottle(bottle, sibling),
                "Sibling bottles must stay distinct");
        // The sibling keeps the shared BatchId and a positive Strength.
        helper.assertTrue(BatchQuality.data(sibling).getString("BatchId").equals(batchId)
                        && BatchQuality.data(sibling).getInt("Strength") > 0,
                "Bottle must retain batch identity and measured strength");

        // The still is built without placing it; result() computes the distilled output from the
        // working stack alone.
        StillBoilerEntity still = new StillBoilerEntity(helper.absolutePos(secondPos),
                HypersDrinks.DISTILLER.get().defaultBlockState());
        still.working = bottle;
        ItemStack distilled = still.result();
        helper.assertTrue(BatchQuality.data(distilled).getString("BottleId")
                        .equals(BatchQuality.data(bottle).getString("BottleId")),
                "Distillation must preserve a bottle's identity");

        // Copies of the two bottles get Strength 100 and 30; the stronger one must yield a higher
        // effect percentage.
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
        // starter, sugar 2 and water 1 are set directly as a fully supplied jar.
        jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
        jar.sugar = 2;
        jar.water = 1;

        // CLIMATE is shared config; its value is restored in finally.
        boolean original = DrinksConfig.CLIMATE.get();
        try {
            DrinksConfig.CLIMATE.set(true);
            // With CLIMATE on and no room, one step leaves progress at 0 and adds 20 stress.
            jar.step();
            helper.assertTrue(jar.progress == 0 && jar.stress == 20,
                    "Uncontrolled culture must pause and accumulate stress");
            // climateRate 0 is the cached paused sample the jar's menu reads.
            helper.assertTrue(jar.climateRate == 0,
                    "Jar caches sampled climate pause for GUI without extra room scans");
            // Stress at TAINT - 20 means one more step of +20 reaches TAINT, which spoils the jar
            // and taints the starter.
            jar.stress = DrinksConfig.TAINT.get() - 20;
            jar.step();
            helper.assertTrue(jar.spoiled && DrinkStorage.tainted(jar.starter),
                    "Contamination must be irreversible on reclaimed starter");

            jar.starter = new ItemStack(HypersDrinks.item("lager_yeast"));
            jar.spoiled = false;
            jar.stress = 0;
            // With CLIMATE off, one step from 5980 reaches 6000, the total that makes the culture
            // ready, so a step adds 20 work.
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
        // Vitality and Generation are written onto the yeast as a cultivated starter.
        CompoundTag yeastData = new CompoundTag();
        yeastData.putInt("Vitality", 92);
        yeastData.putInt("Generation", 1);
        BatchQuality.write(yeast, yeastData);
        helper.assertTrue(MashRecipes.find(new ItemStack(HypersDrinks.item("malted_grain")), yeast) != null,
                "Cultivated yeast must work in existing recipes");

        ItemStack mash = new ItemStack(HypersDrinks.item("pale_ale_mash"));
        // create builds pale ale batch data from the yeast, which is how its cultivated values
        // reach the mash.
        BatchQuality.write(mash, BatchQuality.create("pale_ale", yeast));
        helper.setBlock(new BlockPos(1, 1, 1), HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(new BlockPos(1, 1, 1));
        Player owner = helper.makeMockPlayer(GameType.CREATIVE);
        owner.getAbilities().instabuild = true;
        helper.assertTrue(barrel.startBatch(owner, mash), "Cultivated mash must start");
        barrel.climate.age = DrinksConfig.FERMENT.get();
        // The packed batch must still report Vitality 92.
        ItemStack packed = barrel.packBatch();
        helper.assertTrue(BatchQuality.data(packed).getInt("Vitality") == 92,
                "Moving must preserve cultivated vitality");
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        // With FERMENT age and one bottle, bottling succeeds and the bottle keeps Generation 1.
        helper.assertTrue(barrel.bottleToSlot(owner), "Cultivated batch must bottle");
        CompoundTag bottle = BatchQuality.data(barrel.inventory.getStackInSlot(2));
        helper.assertTrue(bottle.getInt("Generation") == 1, "Bottle must preserve generation");

        // Tainting the yeast makes find return null for the same grain, so contaminated yeast
        // cannot brew.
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
        // The jar is loaded by hand with wine yeast, sugar in two interactions, then a water
        // bucket.
        jar.interact(owner, new ItemStack(HypersDrinks.item("wine_yeast")));
        jar.interact(owner, new ItemStack(Items.SUGAR, 2));
        jar.interact(owner, new ItemStack(Items.SUGAR));
        jar.interact(owner, new ItemStack(Items.WATER_BUCKET));
        // ready and progress 6000 are set directly to skip cultivation.
        jar.ready = true;
        jar.progress = 6000;
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 4);
        // Four interactions with the same four-bottle stack harvest four portions, emptying the
        // stack and resetting ready and sugar.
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
        helper.assertTrue(BatchQuality.data(restored.starter).getInt("Vitality") == 92,
                "Starter vitality must save");

        helper.setBlock(new BlockPos(2, 1, 1), HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(new BlockPos(2, 1, 1));
        // The creative mock player starts a grain batch so the notebook has a barrel to sample.
        barrel.startBatch(helper.makeMockPlayer(GameType.CREATIVE), new ItemStack(HypersDrinks.item("grain_mash")));
        ItemStack notebook = new ItemStack(HypersDrinks.item("brewers_notebook"));
        // Twenty samples against a sixteen-entry cap must leave exactly 16 string entries.
        for (int i = 0; i < 20; i++) {
            SamplingItem.sample(owner, notebook, barrel);
        }
        helper.assertTrue(BatchQuality.data(notebook).getList("Entries", Tag.TAG_STRING).size() == 16,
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
        // Starting through interact consumes the mash stack in place.
        barrel.interact(owner, mash);
        helper.assertTrue(mash.isEmpty(), "Starting brewing must consume mash");
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 4);
        // Offering bottles right away changes nothing: the count stays 4 and remaining stays 4.
        barrel.interact(owner, bottles);
        helper.assertTrue(bottles.getCount() == 4 && barrel.remaining == 4,
                "Fresh mash must not bottle before fermentation");

        CompoundTag saved = barrel.saveWithFullMetadata(helper.getLevel().registryAccess());
        BrewingBarrelEntity restored = new BrewingBarrelEntity(helper.absolutePos(pos),
                HypersDrinks.BARREL.get().defaultBlockState());
        restored.setLevel(helper.getLevel());
        restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(restored.remaining == 4, "Batch must survive serialization");
        ItemStack packed = restored.packBatch();
        // The packed stack's CUSTOM_DATA holds Bottles and BrewAge; the age must not be negative.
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
        // BrewAge FERMENT + AGED + RESERVE is the age for quality 2, and Bottles 4 is the batch
        // size; writing them into CUSTOM_DATA starts the barrel with an already matured batch.
        data.putLong("BrewAge", DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get() + DrinksConfig.RESERVE.get());
        data.putInt("Bottles", 4);
        packed.set(DataComponents.CUSTOM_DATA, CustomData.of(data));

        barrel.interact(owner, packed);
        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE, 5);
        // Five interactions with a five-bottle stack leave one bottle, since the batch stops after
        // four.
        for (int i = 0; i < 5; i++) {
            barrel.interact(owner, bottle);
        }
        helper.assertTrue(bottle.getCount() == 1 && barrel.remaining == 0,
                "Batch must yield exactly four bottles");

        int bottles = 0;
        // Counts delivered drinks across the player's inventory and checks that each has quality
        // 2.
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack stack = owner.getInventory().getItem(i);
            if (stack.is(HypersDrinks.item("grain_fermented"))) {
                bottles += stack.getCount();
                helper.assertTrue(DrinkItem.quality(stack) == 2,
                        "Grand Reserve quality must reach every bottle");
            }
        }
        helper.assertTrue(bottles == 4, "All four bottles must be delivered");
        // Age FERMENT + AGED - 1 still gives quality 0 and FERMENT + AGED gives 1, so Aged starts
        // exactly at its boundary.
        helper.assertTrue(DrinksConfig.quality(DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get() - 1) == 0,
                "Aging boundary must not award early");
        helper.assertTrue(DrinksConfig.quality(DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get()) == 1,
                "Aged quality must begin at its boundary");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void menuInventoryAndQuality(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // threshold(6) gives mastery 6 for the berry mash.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(6));
        BlockPos absolute = h.absolutePos(pos);
        p.setPos(absolute.getX() + 0.5, absolute.getY() + 0.5, absolute.getZ() + 0.5);
        ItemStack mash = new ItemStack(HypersDrinks.item("berry_mash"));
        CompoundTag batch = new CompoundTag();
        // BrewAge FERMENT + AGED gives the mash Aged quality, so the first bottle has quality 1.
        batch.putLong("BrewAge", DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get());
        batch.putInt("Bottles", 4);
        mash.set(DataComponents.CUSTOM_DATA, CustomData.of(batch));
        barrel.inventory.setStackInSlot(0, mash);
        // Five bottles are loaded so supply is not the limit; the batch size of four is.
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 5));

        BrewingBarrelMenu menu = new BrewingBarrelMenu(1, p.getInventory(), barrel);
        // Mash slot 0 rejects dirt and output slot 2 rejects deposits.
        h.assertTrue(!menu.getSlot(0).mayPlace(new ItemStack(Items.DIRT)), "Mash slot must reject unrelated ingredients");
        h.assertTrue(!menu.getSlot(2).mayPlace(mash), "Output slot must reject deposits");
        // Button 0 starts the batch, consuming the mash and setting remaining to 4; a second press
        // must fail while a batch is active.
        h.assertTrue(menu.clickMenuButton(p, 0) && barrel.remaining == 4
                        && barrel.inventory.getStackInSlot(0).isEmpty(),
                "Start button must consume exactly one mash");
        h.assertTrue(!menu.clickMenuButton(p, 0), "Start button must not overwrite an active batch");
        h.assertTrue(menu.clickMenuButton(p, 1), "Aged batch must bottle through the menu");
        h.assertTrue(DrinkItem.quality(barrel.inventory.getStackInSlot(2)) == 1,
                "Menu output must preserve Aged quality");

        CompoundTag saved = barrel.saveWithFullMetadata(h.getLevel().registryAccess());
        // The saved ClimateAge is raised to the Reserve age and reloaded, so later bottles have
        // quality 2 while the Aged bottle still sits in output.
        saved.putLong("ClimateAge", DrinksConfig.FERMENT.get()
                + DrinksConfig.AGED.get() + DrinksConfig.RESERVE.get());
        barrel.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(barrel.inventory.getStackInSlot(1).getCount() == 4
                        && barrel.inventory.getStackInSlot(2).getCount() == 1,
                "Saving must preserve inputs and collected output");
        // A Reserve bottle cannot merge with the waiting Aged bottle, so bottling fails without
        // using the batch or a glass bottle.
        h.assertTrue(!menu.clickMenuButton(p, 1), "Different quality bottles must not merge");
        h.assertTrue(barrel.remaining == 3 && barrel.inventory.getStackInSlot(1).getCount() == 4,
                "Blocked output must not consume the batch or bottles");
        // Shift-clicking slot 2 moves the Aged bottle to the player and frees output.
        h.assertTrue(!menu.quickMoveStack(p, 2).isEmpty(), "Shift-click must collect output");
        Set<String> bottleIds = new HashSet<>();
        // The three remaining bottles are made one at a time; each must be a single quality-2
        // bottle, and the first two are shift-clicked away so the next can be placed.
        for (int i = 0; i < 3; i++) {
            h.assertTrue(menu.clickMenuButton(p, 1), "Remaining reserve bottles must be collectable");
            ItemStack single = barrel.inventory.getStackInSlot(2);
            h.assertTrue(single.getCount() == 1 && DrinkItem.quality(single) == 2,
                    "Every output is a separate Reserve bottle");
            bottleIds.add(BatchQuality.data(single).getString("BottleId"));
            if (i < 2) h.assertTrue(!menu.quickMoveStack(p, 2).isEmpty(), "Collect each bottle before the next");
        }
        // Three distinct BottleIds in the set mean each Reserve bottle got its own identity.
        h.assertTrue(bottleIds.size() == 3, "Reserve bottles need distinct identities");
        // After the fourth bottle remaining is 0 and button 1 fails; the last bottle stays in
        // output.
        h.assertTrue(!menu.clickMenuButton(p, 1) && barrel.remaining == 0,
                "Menu must stop at exactly four bottles");
        h.assertTrue(barrel.inventory.getStackInSlot(2).getCount() == 1
                        && DrinkItem.quality(barrel.inventory.getStackInSlot(2)) == 2,
                "Final Reserve bottle remains separate");
        h.assertTrue(p.totalExperience == 29,
                "Bottling must award XP exactly once per bottle");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void masteryLocksAndPersistence(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        BlockPos absolute = h.absolutePos(pos);
        p.setPos(absolute.getX() + 0.5, absolute.getY() + 0.5, absolute.getZ() + 0.5);
        ItemStack potato = new ItemStack(HypersDrinks.item("potato_mash"));
        // Without points, startBatch returns false and leaves the potato mash and the barrel
        // untouched.
        h.assertTrue(!barrel.startBatch(p, potato) && potato.getCount() == 1
                        && barrel.remaining == 0,
                "Direct starting must enforce mastery without consuming mash");
        barrel.inventory.setStackInSlot(0, potato);
        BrewingBarrelMenu menu = new BrewingBarrelMenu(1, p.getInventory(), barrel);
        h.assertTrue(!menu.clickMenuButton(p, 0) && barrel.inventory.getStackInSlot(0).getCount() == 1,
                "Menu must not bypass mastery");
        // The menu reports requirement 2 for potato brewing and that this viewer does not meet it.
        h.assertTrue(menu.requiredMastery() == 2 && !menu.masteryAllowed(),
                "Menu must synchronize the viewer's recipe requirement");
        // Setting points to exactly threshold(2) unlocks the recipe, both for the menu check and
        // the start button.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(2));
        h.assertTrue(menu.masteryAllowed() && menu.clickMenuButton(p, 0),
                "Reaching the exact threshold must unlock potato brewing");
        CompoundTag saved = barrel.saveWithFullMetadata(h.getLevel().registryAccess());
        // ClimateAge FERMENT makes the batch bottleable after reload.
        saved.putLong("ClimateAge", DrinksConfig.FERMENT.get());
        barrel.loadWithComponents(saved, h.getLevel().registryAccess());
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 2));
        // A second survival player with no points cannot bottle this barrel's batch; bottles and
        // remaining are unchanged.
        Player beginner = h.makeMockPlayer(GameType.SURVIVAL);
        h.assertTrue(!barrel.bottleToSlot(beginner) && barrel.remaining == 4
                        && barrel.inventory.getStackInSlot(1).getCount() == 2,
                "Sharing a barrel must not bypass its recipe requirement");
        int before = BrewingMastery.points(p);
        // A successful bottling by the qualified player adds 5 points.
        h.assertTrue(barrel.bottleToSlot(p) && BrewingMastery.points(p) == before + 5,
                "Successful advanced bottling must award mastery exactly once");

        // The player's data is saved with saveWithoutId and loaded into a new mock player to check
        // the points persist.
        CompoundTag playerSave = p.saveWithoutId(new CompoundTag());
        var restored = h.makeMockPlayer(GameType.SURVIVAL);
        restored.load(playerSave);
        h.assertTrue(BrewingMastery.points(restored) == BrewingMastery.points(p),
                "Mastery must survive player serialization");
        // Level 1 starts at exactly 25 points.
        h.assertTrue(BrewingMastery.levelForPoints(24) == 0
                        && BrewingMastery.levelForPoints(25) == 1,
                "Level threshold must be exact");
        // From one point below threshold(10), awarding 2 must stop at threshold(10) with level 10.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(10) - 1);
        BrewingMastery.award(p, "nether", 2);
        h.assertTrue(BrewingMastery.level(p) == 10
                        && BrewingMastery.points(p) == BrewingMastery.threshold(10),
                "Mastery must cap safely at level ten");
        // With instabuild, allowed() passes even for level 10, and award adds no points.
        beginner.getAbilities().instabuild = true;
        h.assertTrue(BrewingMastery.allowed(beginner, 10),
                "Creative testing must bypass mastery locks");
        BrewingMastery.award(beginner, "nether", 2);
        h.assertTrue(BrewingMastery.points(beginner) == 0,
                "Creative bottling must not farm mastery");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void masteryDistillationAndDrinkEffects(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.DISTILLER.get());
        BlockPos absolute = h.absolutePos(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setPos(absolute.getX(), absolute.getY(), absolute.getZ());
        StillBoilerEntity boiler = (StillBoilerEntity) h.getBlockEntity(pos);
        // assemble places the boiler facing north with its campfire, column, filled condenser and
        // receiver.
        assemble(h, pos, Direction.NORTH);
        ItemStack input = new ItemStack(HypersDrinks.item("grain_fermented"));
        // Quality 2 on the input is what the spirit must keep.
        DrinkItem.setQuality(input, 2);
        boiler.inventory.setStackInSlot(0, input);
        boiler.inventory.setStackInSlot(1, new ItemStack(Items.BLAZE_POWDER));
        // Without mastery, start fails and coolant stays at its full 4.
        h.assertTrue(!boiler.start(p) && boiler.inventory.getStackInSlot(0).getCount() == 1
                        && boiler.inventory.getStackInSlot(1).getCount() == 1
                        && boiler.coolant() == 4,
                "Locked distillation must preserve brew, fuel, and coolant");
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(2));
        StillMenu menu = new StillMenu(1, p.getInventory(), boiler);
        // With threshold(2), the menu's start button begins distilling: the input and powder slots
        // empty and coolant drops from 4 to 3.
        h.assertTrue(menu.clickMenuButton(p, 0), "Unlocked distillation must start through its menu");
        h.assertTrue(!boiler.working.isEmpty() && boiler.inventory.getStackInSlot(0).isEmpty()
                        && boiler.inventory.getStackInSlot(1).isEmpty() && boiler.coolant() == 3,
                "Starting consumes one brew, powder, and cooling charge");
        h.assertTrue(!menu.clickMenuButton(p, 0), "Active job must not restart");
        // The mid-job state is saved and reloaded into the same entity before the DISTILL ticks
        // run.
        CompoundTag saved = boiler.saveWithFullMetadata(h.getLevel().registryAccess());
        boiler.loadWithComponents(saved, h.getLevel().registryAccess());
        // Exactly DISTILL ticks must finish the job, leaving a quality-2 grain spirit in slot 2.
        for (int i = 0; i < DrinksConfig.DISTILL.get(); i++) {
            StillBoilerEntity.tick(h.getLevel(), absolute, boiler.getBlockState(), boiler);
        }
        h.assertTrue(boiler.inventory.getStackInSlot(2).is(HypersDrinks.item("grain_spirit"))
                        && DrinkItem.quality(boiler.inventory.getStackInSlot(2)) == 2,
                "Timed output must survive saving and preserve Grand Reserve quality");
        // Output slot 2 rejects deposits but allows shift-click collection.
        h.assertTrue(!menu.getSlot(2).mayPlace(input) && !menu.quickMoveStack(p, 2).isEmpty(),
                "Output must reject deposits and allow collection");

        // Drinking a single nether brew must grant Fire Resistance even though it empties the
        // stack.
        ItemStack nether = new ItemStack(HypersDrinks.item("nether_fermented"));
        ((DrinkItem) nether.getItem()).finishUsingItem(nether, h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Last nether brew in a stack must grant its special reward");
        // Drinking the glow berry milkshake must grant Night Vision.
        ItemStack glow = new ItemStack(HypersDrinks.item("glow_berry_milkshake"));
        ((DrinkItem) glow.getItem()).finishUsingItem(glow, h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.NIGHT_VISION),
                "Last glowberry shake must preserve its effect");
        h.succeed();
    }

    /**
     * Builds a complete still around pos: the boiler with the given facing, a campfire under it, a
     * column, a condenser filled to COOLANT 4, and a receiver, with part positions taken from
     * StillStructure so the layout stays in one place.
     */
    private static void assemble(GameTestHelper h, BlockPos pos, Direction facing) {
        h.setBlock(pos, HypersDrinks.DISTILLER.get().defaultBlockState()
                .setValue(StillBoilerBlock.FACING, facing));
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        h.setBlock(StillStructure.column(pos), HypersDrinks.STILL_COLUMN.get());
        h.setBlock(StillStructure.condenser(pos, facing), HypersDrinks.STILL_CONDENSER.get()
                .defaultBlockState().setValue(StillPartBlock.COOLANT, 4));
        h.setBlock(StillStructure.receiver(pos, facing), HypersDrinks.STILL_RECEIVER.get());
    }

    @GameTest(template = "empty")
    public static void stillAssemblyAndPause(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        // The creative player with instabuild passes mastery, so only the structure decides
        // whether start succeeds.
        Player p = h.makeMockPlayer(GameType.CREATIVE);
        p.getAbilities().instabuild = true;
        // Rebuilds the still for each horizontal facing; structureStatus 0 means fully assembled.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            assemble(h, pos, direction);
            var b = (StillBoilerEntity) h.getBlockEntity(pos);
            h.assertTrue(b.structureStatus() == 0, "Every horizontal orientation must assemble");
            h.assertTrue(StillStructure.findBoiler(h.getLevel(),
                            h.absolutePos(StillStructure.receiver(pos, direction))) == b,
                    "Receiver must find its linked boiler");
        }

        assemble(h, pos, Direction.NORTH);
        var b = (StillBoilerEntity) h.getBlockEntity(pos);
        b.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("grain_fermented")));
        b.inventory.setStackInSlot(1, new ItemStack(Items.BLAZE_POWDER));
        // Removing the block above the boiler, where the column sits, breaks the assembly; start
        // must fail with input and coolant unchanged.
        h.setBlock(pos.above(), Blocks.AIR);
        h.assertTrue(!b.start(p) && b.inventory.getStackInSlot(0).getCount() == 1
                        && b.coolant() == 4,
                "Incomplete assembly must consume nothing");
        // The column returns, but the condenser is replaced with its default state, whose coolant
        // level makes start fail without using fuel.
        h.setBlock(pos.above(), HypersDrinks.STILL_COLUMN.get());
        h.setBlock(StillStructure.condenser(pos, Direction.NORTH), HypersDrinks.STILL_CONDENSER.get());
        h.assertTrue(!b.start(p) && b.inventory.getStackInSlot(1).getCount() == 1,
                "Empty condenser must consume no fuel");
        // With the condenser refilled to COOLANT 4 the structure can start; the message prints the
        // state to help diagnose a failure.
        h.setBlock(StillStructure.condenser(pos, Direction.NORTH), HypersDrinks.STILL_CONDENSER.get()
                .defaultBlockState().setValue(StillPartBlock.COOLANT, 4));
        h.assertTrue(b.start(p), "Completed watered structure must start: status=" + b.structureStatus()
                + ", facing=" + b.facing() + ", water=" + b.coolant()
                + ", input=" + b.inventory.getStackInSlot(0) + ", fuel=" + b.inventory.getStackInSlot(1));
        // An unlit campfire gives no heat, so a tick leaves progress at 0 while the working brew
        // stays.
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        StillBoilerEntity.tick(h.getLevel(), h.absolutePos(pos), b.getBlockState(), b);
        h.assertTrue(b.progress == 0 && !b.working.isEmpty(),
                "Extinguished heat must pause without losing input");
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        // Relighting the campfire lets the next tick advance progress to 1.
        StillBoilerEntity.tick(h.getLevel(), h.absolutePos(pos), b.getBlockState(), b);
        h.assertTrue(b.progress == 1, "Restored heat must resume");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void ingredientPressProcessing(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.PRESS.get());
        IngredientPressEntity press = (IngredientPressEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        ItemStack wheat = new ItemStack(Items.WHEAT, 4);
        // From four wheat the press takes exactly two.
        press.interact(p, wheat);
        h.assertTrue(wheat.getCount() == 2 && press.input.getCount() == 2,
                "Press must consume exactly two crops");
        // While busy it takes nothing more.
        press.interact(p, wheat);
        h.assertTrue(wheat.getCount() == 2, "Busy press must not consume more ingredients");
        // Fifty ticks is half the job; after save and reload progress must read 50 with no output.
        for (int i = 0; i < 50; i++) {
            IngredientPressEntity.tick(h.getLevel(), h.absolutePos(pos), press.getBlockState(), press);
        }
        CompoundTag save = press.saveWithFullMetadata(h.getLevel().registryAccess());
        press.loadWithComponents(save, h.getLevel().registryAccess());
        h.assertTrue(press.progress == 50 && press.output.isEmpty(),
                "Press must retain unfinished work across saving");
        // Fifty more ticks reach 100, five seconds at 20 ticks per second, and produce one
        // grain_pressed.
        for (int i = 0; i < 50; i++) {
            IngredientPressEntity.tick(h.getLevel(), h.absolutePos(pos), press.getBlockState(), press);
        }
        h.assertTrue(press.input.isEmpty() && press.output.is(HypersDrinks.item("grain_pressed")),
                "Press must produce one concentrate after five seconds");
        // Two empty-hand collections must give the player only one concentrate.
        press.interact(p, ItemStack.EMPTY);
        press.interact(p, ItemStack.EMPTY);
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("grain_pressed")) == 1
                        && press.output.isEmpty(),
                "Collecting twice must not duplicate the result");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void stillPartsSnapOnPlacement(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // Clears the four horizontal neighbors and the spaces above them plus the block above
            // the boiler, so parts from the previous orientation do not remain.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                h.setBlock(pos.relative(d), Blocks.AIR);
                h.setBlock(pos.above().relative(d), Blocks.AIR);
            }
            h.setBlock(pos.above(), Blocks.AIR);
            h.setBlock(pos, HypersDrinks.DISTILLER.get().defaultBlockState()
                    .setValue(StillBoilerBlock.FACING, facing));
            h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
            BlockPos absolute = h.absolutePos(pos);
            p.setPos(absolute.getX() + 0.5, absolute.getY(), absolute.getZ() + 0.5);
            // Look sideways, not at the boiler; snapping must still face each part toward it.
            p.setYRot(facing.toYRot() + 90.0f);
            // Each part is placed from a stack of two so one use can be checked against a
            // remaining count of 1.
            for (String name : new String[]{"still_receiver", "still_condenser", "still_column"}) {
                ItemStack held = new ItemStack(HypersDrinks.item(name), 2);
                p.setItemInHand(InteractionHand.MAIN_HAND, held);
                // The hit targets the boiler itself; the boiler must answer useItemOn with
                // SKIP_DEFAULT_BLOCK_INTERACTION so the item's useOn runs instead of the menu
                // opening.
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.NORTH,
                        absolute, false);
                StillBoilerBlock boiler = (StillBoilerBlock) HypersDrinks.DISTILLER.get();
                h.assertTrue(boiler.useItemOn(held, h.getLevel().getBlockState(absolute), h.getLevel(),
                                absolute, p, InteractionHand.MAIN_HAND, hit)
                                == ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION,
                        "Boiler must allow attachment instead of opening the menu");
                // useOn places the part and must consume one item.
                InteractionResult result = ((StillPartItem) held.getItem())
                        .useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
                h.assertTrue(result.consumesAction() && held.getCount() == 1,
                        "Snapping consumes exactly one part");
                // Maps each part name to the StillStructure position where it should appear.
                BlockPos target = name.equals("still_column") ? StillStructure.column(absolute)
                        : name.equals("still_condenser") ? StillStructure.condenser(absolute, facing)
                        : StillStructure.receiver(absolute, facing);
                h.assertTrue(h.getLevel().getBlockState(target).getValue(StillPartBlock.FACING) == facing,
                        "Every part must face the boiler immediately, even when the player looks sideways");
                // A second useOn at the same boiler returns FAIL and keeps the count at 1.
                h.assertTrue(((StillPartItem) held.getItem()).useOn(new UseOnContext(p,
                                InteractionHand.MAIN_HAND, hit)) == InteractionResult.FAIL
                                && held.getCount() == 1,
                        "Repeated snapping must not overwrite a part or spend another item");
            }
            var b = (StillBoilerEntity) h.getBlockEntity(pos);
            // After all three parts, the boiler reports a complete structure.
            h.assertTrue(b.structureStatus() == 0, "Snapped still must assemble in all directions");
        }
        h.succeed();
    }

    /**
     * Checks the malting tray: it needs water first, one bucket gives four charges, it starts at
     * most four grains, it finishes exactly at MALT ticks after the saved start time, and
     * collection needs an empty hand and gives the malt once.
     */
    @GameTest(template = "empty") public static void maltingWaterAndSavedMaturation(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1);
        h.setBlock(pos,HypersDrinks.MALTING_TRAY.get());
        MaltingTrayEntity t=(MaltingTrayEntity)h.getBlockEntity(pos);
        Player p=h.makeMockPlayer(GameType.SURVIVAL);
        ItemStack grain=new ItemStack(Items.WHEAT,6);
        // A dry tray does not accept wheat.
        t.interact(p,grain,InteractionHand.MAIN_HAND);
        h.assertTrue(grain.getCount()==6&&t.input.isEmpty(),"Dry tray must not consume wheat");
        ItemStack bucket=new ItemStack(Items.WATER_BUCKET);
        p.setItemInHand(InteractionHand.MAIN_HAND,bucket);
        // The bucket is both held in the main hand and passed in, so the test can see the empty
        // bucket returned to the hand.
        t.interact(p,bucket,InteractionHand.MAIN_HAND);
        h.assertTrue(t.water==4&&p.getMainHandItem().is(Items.BUCKET),"One water bucket must supply four charges and return its bucket");
        // From six wheat the tray takes four, leaving two, and uses all four water charges.
        t.interact(p,grain,InteractionHand.MAIN_HAND);
        h.assertTrue(grain.getCount()==2&&t.water==0&&t.input.getCount()==4&&t.output.isEmpty(),"Tray must start at most four grains without finishing early");
        // A busy tray leaves the extra wheat untouched.
        t.interact(p,grain,InteractionHand.MAIN_HAND); h.assertTrue(grain.getCount()==2,"Busy tray must preserve extra wheat");
        CompoundTag data=t.saveWithFullMetadata(h.getLevel().registryAccess());
        // Backdating Started to MALT - 1 ticks ago and reloading must not finish the malt: one
        // tick short.
        data.putLong("Started",h.getLevel().getGameTime()-DrinksConfig.MALT.get()+1L);
        t.loadWithComponents(data,h.getLevel().registryAccess()); t.finishIfReady(); h.assertTrue(t.output.isEmpty(),"Malt must not mature one tick early");
        // Backdating by exactly MALT finishes it: four wheat become four malted grain.
        data.putLong("Started",h.getLevel().getGameTime()-DrinksConfig.MALT.get());
        t.loadWithComponents(data,h.getLevel().registryAccess()); t.finishIfReady();
        h.assertTrue(t.input.isEmpty()&&t.output.getCount()==4&&t.output.is(HypersDrinks.item("malted_grain")),"Saved elapsed maturation must yield exactly four malted grains");
        // Interacting with wheat in hand does not collect the waiting malt.
        t.interact(p,grain,InteractionHand.MAIN_HAND); h.assertTrue(!t.output.isEmpty()&&grain.getCount()==2,"Collection must require an empty hand");
        // Two empty-hand collections put exactly four malted grain in the player's inventory.
        t.interact(p,ItemStack.EMPTY,InteractionHand.MAIN_HAND); t.interact(p,ItemStack.EMPTY,InteractionHand.MAIN_HAND);
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("malted_grain"))==4&&t.output.isEmpty(),"Collecting twice must not duplicate malt");
        h.succeed();
    }

    /**
     * Checks roasting malt in a vanilla smoker, the mastery-5 lock on roasted mash, Reserve
     * quality through the barrel, and the effects of roasted brew and malt spirit.
     */
    @GameTest(template = "empty") public static void roastingAndAdvancedMaltBrews(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,Blocks.SMOKER); SmokerBlockEntity s=h.getBlockEntity(pos);
        s.setItem(0,new ItemStack(HypersDrinks.item("malted_grain"))); s.setItem(1,new ItemStack(Items.COAL));
        // Drives the vanilla smoker's server tick directly for 200 ticks with one malt and one
        // coal.
        for(int i=0;i<200;i++)AbstractFurnaceBlockEntity.serverTick(h.getLevel(),h.absolutePos(pos),h.getLevel().getBlockState(h.absolutePos(pos)),s);
        h.assertTrue(s.getItem(0).isEmpty()&&s.getItem(2).is(HypersDrinks.item("roasted_malt")),"Vanilla smoker must consume malt and fuel to roast one grain");
        // The smoker is replaced by a barrel at the same position.
        h.setBlock(pos,(Block)HypersDrinks.BARREL.get()); BrewingBarrelEntity b=h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        // The roasted mash carries a Reserve-age batch of four bottles.
        ItemStack mash=new ItemStack(HypersDrinks.item("roasted_mash")); CompoundTag batch=new CompoundTag(); batch.putLong("BrewAge",DrinksConfig.FERMENT.get()+DrinksConfig.AGED.get()+DrinksConfig.RESERVE.get()); batch.putInt("Bottles",4);
        // Without points, startBatch refuses it and the mash keeps its count.
        mash.set(DataComponents.CUSTOM_DATA,CustomData.of(batch)); h.assertTrue(!b.startBatch(p, mash)&&mash.getCount()==1,"Roasted mash must require mastery five");
        // Exactly threshold(5) unlocks it.
        p.setData(BrewingMastery.POINTS,BrewingMastery.threshold(5)); h.assertTrue(b.startBatch(p, mash),"Mastery five must unlock roasted fermentation");
        b.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE)); h.assertTrue(b.bottleToSlot(p),"Mature roasted mash must bottle through the existing barrel");
        // The bottle keeps quality 2, and drinking it grants Absorption.
        ItemStack drink=b.inventory.getStackInSlot(2); h.assertTrue(drink.is(HypersDrinks.item("roasted_fermented"))&&DrinkItem.quality(drink)==2,"Roasted brew must preserve Reserve quality");
        ((DrinkItem)drink.getItem()).finishUsingItem(drink,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.ABSORPTION),"Roasted malt brew must give its distinct reward");
        ItemStack spirit=new ItemStack(HypersDrinks.item("malt_spirit")); ((DrinkItem)spirit.getItem()).finishUsingItem(spirit,h.getLevel(),p);
        // Malt spirit grants Haste, and the three mastery requirements differ: malt brewing 1,
        // malt distilling 3, roasted distilling 7.
        h.assertTrue(p.hasEffect(MobEffects.DIG_SPEED),"Malt whiskey must grant Haste"); h.assertTrue(BrewingMastery.required("malt")==1&&BrewingMastery.distillingRequired("malt")==3&&BrewingMastery.distillingRequired("roasted")==7,"New whiskey paths must have distinct mastery unlocks"); h.succeed();
    }

    /**
     * Checks the mash tun menu: slot filters, refusal of an unsupported yeast pairing, the heat
     * requirement, consumption on start with the bucket returned, completion, shift-click routing,
     * and recipe selection by yeast.
     */
    @GameTest(template = "empty") public static void mashTunChoicesAndMenu(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.MASH_TUN.get()); MashTunEntity t=(MashTunEntity)h.getBlockEntity(pos);
        Player p=h.makeMockPlayer(GameType.SURVIVAL); BlockPos absolute=h.absolutePos(pos); p.setPos(absolute.getX(),absolute.getY(),absolute.getZ());
        // Yeast slot 1 rejects dirt and output slot 3 rejects wheat.
        MashTunMenu menu=new MashTunMenu(1,p.getInventory(),t); h.assertTrue(!menu.getSlot(1).mayPlace(new ItemStack(Items.DIRT))&&!menu.getSlot(3).mayPlace(new ItemStack(Items.WHEAT)),"Yeast and output slots must reject invalid deposits");
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("malted_grain"),3)); t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("wine_yeast"))); t.inventory.setStackInSlot(2,new ItemStack(Items.WATER_BUCKET));
        // Malted grain with wine yeast has no recipe, so the start button fails and the water
        // bucket stays.
        h.assertTrue(!menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(2).is(Items.WATER_BUCKET),"Unsupported yeast combination must consume nothing");
        // With brewers yeast, selectedBrew reports pale_ale, but a cold tun still refuses to start
        // and keeps all three grains.
        t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("brewers_yeast"))); h.assertTrue(t.selectedBrew().equals("pale_ale"),"Brewer's yeast must select pale ale from malt"); h.assertTrue(!menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(0).getCount()==3,"Cold tun must preserve input");
        // With heat the start succeeds, consuming three grains and one yeast and turning the water
        // bucket into an empty bucket; no mastery is needed to prepare mash.
        h.setBlock(pos.below(),Blocks.CAMPFIRE); h.assertTrue(menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(0).isEmpty()&&t.inventory.getStackInSlot(1).isEmpty()&&t.inventory.getStackInSlot(2).is(Items.BUCKET),"Preparing mash must spend three ingredients and one yeast, return the bucket, and allow preparing before a mastery unlock");
        h.assertTrue(!menu.clickMenuButton(p,0),"An active job must not restart");
        // MASH ticks produce the pale ale mash in slot 3.
        for(int i=0;i<DrinksConfig.MASH.get();i++)MashTunEntity.tick(h.getLevel(),absolute,t.getBlockState(),t); h.assertTrue(t.inventory.getStackInSlot(3).is(HypersDrinks.item("pale_ale_mash")),"Tun must prepare pale ale mash");
        // The test relies on player inventory slot 9 sitting at menu index 4, so shift-clicking it
        // sends the lager yeast into the culture slot.
        h.assertTrue(!menu.quickMoveStack(p,3).isEmpty()&&!menu.quickMoveStack(p,2).isEmpty(),"Shift-click must collect mash and the returned bucket"); p.getInventory().setItem(9,new ItemStack(HypersDrinks.item("lager_yeast"))); h.assertTrue(!menu.quickMoveStack(p,4).isEmpty()&&t.inventory.getStackInSlot(1).is(HypersDrinks.item("lager_yeast")),"Shift-click yeast must go to the culture slot");
        // With malted grain back in slot 0, the lager yeast alone changes the selected brew to
        // lager.
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("malted_grain"),3)); h.assertTrue(t.selectedBrew().equals("lager"),"Changing yeast alone must change the malt path to lager"); h.succeed();
    }

    /**
     * Checks that a fruit wine mash pauses without heat, keeps its refundable inputs across
     * saving, and holds its finished job while the output slot is blocked by a different item.
     */
    @GameTest(template = "empty") public static void mashTunPauseSavingAndBlockedOutput(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.MASH_TUN.get()); h.setBlock(pos.below(),Blocks.CAMPFIRE); MashTunEntity t=(MashTunEntity)h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        // Berry pulp with wine yeast selects the fruit_wine path.
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("berry_pressed"),3)); t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("wine_yeast"))); t.inventory.setStackInSlot(2,new ItemStack(Items.WATER_BUCKET));
        h.assertTrue(t.start(p),"Fruit pulp with wine yeast must start"); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t);
        // One heated tick gives progress 1; with heat removed the next tick keeps it at 1 and
        // keeps the selected path.
        h.setBlock(pos.below(),Blocks.AIR); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(t.progress==1&&t.working.equals("fruit_wine"),"Removing heat must pause the selected path without losing progress");
        // spentIngredient and spentYeast record the consumed three pulp and one yeast, and both
        // survive the reload.
        CompoundTag data=t.saveWithFullMetadata(h.getLevel().registryAccess()); t.loadWithComponents(data,h.getLevel().registryAccess()); h.assertTrue(t.progress==1&&t.spentIngredient.getCount()==3&&t.spentYeast.getCount()==1,"Active job and refundable ingredients must survive saving");
        // Grain mash put in output slot 3 blocks delivery of the different wine mash.
        h.setBlock(pos.below(),Blocks.CAMPFIRE); t.inventory.setStackInSlot(3,new ItemStack(HypersDrinks.item("grain_mash")));
        // After MASH ticks the job remains active and the grain mash is untouched.
        for(int i=0;i<DrinksConfig.MASH.get();i++)MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(!t.working.isEmpty()&&t.inventory.getStackInSlot(3).is(HypersDrinks.item("grain_mash")),"Incompatible output must hold the finished job without replacing items");
        // Clearing the output lets the next tick release one fruit wine mash and clear the job and
        // its spent record.
        t.inventory.setStackInSlot(3,ItemStack.EMPTY); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(t.working.isEmpty()&&t.inventory.getStackInSlot(3).is(HypersDrinks.item("fruit_wine_mash"))&&t.spentIngredient.isEmpty(),"Collecting blocked output must release exactly one wine mash"); h.succeed();
    }

    /**
     * Checks the lager lock at mastery 3, that yeast-selected lager bottles in the ordinary
     * barrel, the lager and berry brandy effects, and that raw wheat with brewers yeast selects
     * wheat beer.
     */
    @GameTest(template = "empty") public static void yeastBranchesFermentAndReward(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,(Block)HypersDrinks.BARREL.get()); BrewingBarrelEntity b=(BrewingBarrelEntity)h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        // BrewAge FERMENT makes the lager mash ready to bottle once started.
        ItemStack mash=new ItemStack(HypersDrinks.item("lager_mash")); CompoundTag data=new CompoundTag(); data.putLong("BrewAge",DrinksConfig.FERMENT.get()); data.putInt("Bottles",4); mash.set(DataComponents.CUSTOM_DATA,CustomData.of(data)); h.assertTrue(!b.startBatch(p, mash)&&mash.getCount()==1,"Lager fermentation must remain locked at mastery zero"); p.setData(BrewingMastery.POINTS,BrewingMastery.threshold(3)); h.assertTrue(b.startBatch(p, mash),"Mastery three must unlock lager"); b.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE));
        // Drinking the lager grants Speed.
        h.assertTrue(b.bottleToSlot(p)&&b.inventory.getStackInSlot(2).is(HypersDrinks.item("lager_fermented")),"Yeast-selected lager mash must use the existing barrel output"); ItemStack lager=b.inventory.getStackInSlot(2); ((DrinkItem)lager.getItem()).finishUsingItem(lager,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.MOVEMENT_SPEED),"Lager must grant Speed");
        ItemStack wine=new ItemStack(HypersDrinks.item("fruit_wine_spirit")); ((DrinkItem)wine.getItem()).finishUsingItem(wine,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.NIGHT_VISION),"Berry brandy must grant Night Vision");
        // find on raw wheat and brewers yeast must return the wheat_beer recipe.
        h.assertTrue(MashRecipes.find(new ItemStack(Items.WHEAT),new ItemStack(HypersDrinks.item("brewers_yeast"))).brew().equals("wheat_beer"),"Raw wheat must provide an early wheat beer branch"); h.succeed();
    }

    /**
     * Checks a pump, copper pipe and sprinkler network: no pumping without fuel, one coal starts a
     * burn, water reaches the sprinkler only over an intact line, the sprinkler exposes its water
     * as a capability, and fuel and water persist.
     */
    @GameTest(template="empty") public static void pumpedFluidNetwork(GameTestHelper h){
        BlockPos a=new BlockPos(1,1,1),b=new BlockPos(2,1,1),c=new BlockPos(3,1,1);
        // The pump sits on a water source, with the pipe and sprinkler in a straight line east of
        // it.
        h.setBlock(a,HypersDrinks.WATER_PUMP.get());h.setBlock(a.below(),Blocks.WATER);h.setBlock(b,HypersDrinks.FLUID_PIPE.get());h.setBlock(c,HypersDrinks.SPRINKLER.get());
        WorkshopEntity p=(WorkshopEntity)h.getBlockEntity(a),s=(WorkshopEntity)h.getBlockEntity(c);Player player=h.makeMockPlayer(GameType.SURVIVAL);
        WorkshopEntity.tick(h.getLevel(),p.getBlockPos(),p.getBlockState(),p);h.assertTrue(p.water.isEmpty(),"No fuel must not pump");
        // One coal gives burn 3200 and is consumed from the stack.
        ItemStack coal=new ItemStack(Items.COAL);p.interact(player,coal);h.assertTrue(coal.isEmpty()&&p.burn==3200,"Coal starts one fuel burn");
        // Twenty ticks let the pump draw water; distribute then pushes 400 mB along the line.
        for(int i=0;i<20;i++)WorkshopEntity.tick(h.getLevel(),p.getBlockPos(),p.getBlockState(),p);Irrigation.distribute(p,400);
        // With the pipe removed and 500 mB added to the pump, distribute must move 0 and the
        // sprinkler stays at 400.
        h.assertTrue(s.water.getFluidAmount()==400,"Connected copper line delivers real water");h.setBlock(b,Blocks.AIR);p.water.fill(new FluidStack(Fluids.WATER,500),IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(Irrigation.distribute(p,400)==0&&s.water.getFluidAmount()==400,"Broken lines stop delivery");
        // The sprinkler's NeoForge fluid capability must report the same 400 mB.
        IFluidHandler cap=h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,s.getBlockPos(),Direction.UP);h.assertTrue(cap!=null&&cap.getFluidInTank(0).getAmount()==400,"NeoForge fluid capability exposes saved water");
        // The copy is loaded without a level; only burn and water amount are compared.
        WorkshopEntity restored=new WorkshopEntity(p.getBlockPos(),p.getBlockState());restored.loadWithComponents(p.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(restored.burn==p.burn&&restored.water.getFluidAmount()==p.water.getFluidAmount(),"Fuel and water persist");h.succeed();
    }

    /**
     * Checks that an orchard tree grows only with sprinkler water, 100 mB per stage, and that
     * harvesting gives fruit while keeping the tree.
     */
    @GameTest(template="empty") public static void orchardIrrigationAndHarvest(GameTestHelper h){
        // Day time is set to 1000 before growth is tried.
        h.getLevel().setDayTime(1000L);BlockPos pos=new BlockPos(2,2,2),spr=new BlockPos(3,2,2);
        h.setBlock(pos.below(),Blocks.DIRT);h.setBlock(pos,HypersDrinks.FARMS.get("pear").get());h.setBlock(spr,HypersDrinks.SPRINKLER.get());
        FarmBlock tree=(FarmBlock)HypersDrinks.FARMS.get("pear").get();WorkshopEntity w=(WorkshopEntity)h.getBlockEntity(spr);
        // With an empty sprinkler, grow returns false.
        h.assertTrue(!tree.grow(h.getLevel(),h.absolutePos(pos),h.getBlockState(pos)),"Dry orchard cannot grow");
        w.water.fill(new FluidStack(Fluids.WATER,300),IFluidHandler.FluidAction.EXECUTE);
        // 300 mB supports three grow calls, each advancing one stage.
        for(int i=0;i<3;i++)h.assertTrue(tree.grow(h.getLevel(),h.absolutePos(pos),h.getBlockState(pos)),"Watered orchard advances");
        // After three stages the sprinkler is empty and AGE is 3.
        h.assertTrue(w.water.isEmpty()&&h.getBlockState(pos).getValue(FarmBlock.AGE)==3,"Three growth stages consume 300 mB");
        // An empty-hand use harvests four pears and sets AGE back to 1, so the tree stays.
        Player p=h.makeMockPlayer(GameType.SURVIVAL);tree.useWithoutItem(h.getBlockState(pos),h.getLevel(),h.absolutePos(pos),p,new BlockHitResult(Vec3.ZERO,Direction.UP,h.absolutePos(pos),false));
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("pear"))==4&&h.getBlockState(pos).getValue(FarmBlock.AGE)==1,"Harvest yields fruit and retains tree");h.succeed();
    }

    @GameTest(template = "empty")
    public static void hopWaterAndFruitPress(GameTestHelper h) {
        h.getLevel().setDayTime(1000L);
        BlockPos pos = new BlockPos(2, 2, 2); h.setBlock(pos.below(), Blocks.FARMLAND); h.setBlock(pos, HypersDrinks.FARMS.get("hop").get());
        FarmBlock hop = (FarmBlock) HypersDrinks.FARMS.get("hop").get(); Player p = h.makeMockPlayer(GameType.SURVIVAL); ItemStack meal = new ItemStack(Items.BONE_MEAL);
        // Bone meal on the unwatered hop is refused: the stack keeps its one item and AGE stays 0.
        hop.useItemOn(meal, h.getBlockState(pos), h.getLevel(), h.absolutePos(pos), p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.ZERO, Direction.UP, h.absolutePos(pos), false));
        h.assertTrue(meal.getCount() == 1 && h.getBlockState(pos).getValue(FarmBlock.AGE) == 0, "Bone meal cannot bypass irrigation");
        // The adjacent sprinkler gets 300 mB, enough for the three grow calls below.
        BlockPos spr = new BlockPos(3, 2, 2); h.setBlock(spr, HypersDrinks.SPRINKLER.get()); ((WorkshopEntity) h.getBlockEntity(spr)).water.fill(new FluidStack(Fluids.WATER, 300), IFluidHandler.FluidAction.EXECUTE);
        for (int i = 0; i < 3; i++) hop.grow(h.getLevel(), h.absolutePos(pos), h.getBlockState(pos));
        // Harvesting gives three hops and sets AGE back to 1.
        hop.useWithoutItem(h.getBlockState(pos), h.getLevel(), h.absolutePos(pos), p, new BlockHitResult(Vec3.ZERO, Direction.UP, h.absolutePos(pos), false));
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("hops")) == 3 && h.getBlockState(pos).getValue(FarmBlock.AGE) == 1, "Ripe hops harvest and regrow");
        // Replacing the farmland underneath with dirt must leave the hop block in place.
        h.setBlock(pos.below(), Blocks.DIRT);
        h.assertTrue(h.getBlockState(pos).is(hop), "A drying farmland block must not destroy the established trellis");
        BlockPos pressPos = new BlockPos(1, 1, 1); h.setBlock(pressPos, HypersDrinks.PRESS.get()); IngredientPressEntity press = (IngredientPressEntity) h.getBlockEntity(pressPos);
        // For each fruit in the catalog, two fruit go in, 100 ticks finish the pressing, and the
        // output must be that fruit's _pressed item; an empty-hand interact then collects it so
        // the next fruit can start.
        for (String f : ExpansionCatalog.FRUITS) {
            ItemStack fruit = new ItemStack(ExpansionCatalog.fruit(f), 2); press.interact(p, fruit);
            for (int i = 0; i < 100; i++) IngredientPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
            h.assertTrue(fruit.isEmpty() && press.output.is(HypersDrinks.item(f + "_pressed")), "Each fruit has its own pulp"); press.interact(p, ItemStack.EMPTY);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void caskFinishingPersistsAndCannotRepeat(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get()); WorkshopEntity c = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL); p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
        // The cask consumes one bottle and then one oak plank, which starts the job.
        ItemStack brew = new ItemStack(HypersDrinks.item("apple_wine_fermented")); c.interact(p, brew);
        ItemStack oak = new ItemStack(Items.OAK_PLANKS); c.interact(p, oak);
        h.assertTrue(brew.isEmpty() && oak.isEmpty() && c.busy(), "Cask consumes a bottle and finishing ingredient");
        // Progress and climate age are set to duration before saving, so the reloaded entity
        // finishes on its first tick.
        c.progress = c.duration; climateReady(c); WorkshopEntity saved = new WorkshopEntity(c.getBlockPos(), c.getBlockState()); saved.setLevel(h.getLevel()); saved.loadWithComponents(c.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        // The finished bottle moves from quality 0 to 1 and records the "oak" finish.
        h.assertTrue(DrinkItem.quality(saved.output) == 1 && DrinkItem.finish(saved.output).equals("oak"), "Saved elapsed cask upgrades and preserves finish");
        // The finished bottle is loaded again; the apple that follows is refused and keeps its
        // count.
        ItemStack done = saved.output.copy(); saved.output = ItemStack.EMPTY; saved.interact(p, done);
        ItemStack apple = new ItemStack(Items.APPLE); saved.interact(p, apple);
        h.assertTrue(!saved.busy() && apple.getCount() == 1, "A finished bottle cannot receive repeated upgrades"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void blendingQualityMasteryAndConservation(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.BLENDING_VAT.get()); WorkshopEntity v = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // The inputs have qualities 2 and 1, so the blend should come out at 1.
        ItemStack a = new ItemStack(HypersDrinks.item("apple_wine_fermented")); DrinkItem.setQuality(a, 2); DrinkStorage.initialize(a, h.getLevel());
        ItemStack b = new ItemStack(HypersDrinks.item("pear_wine_fermented")); DrinkItem.setQuality(b, 1); DrinkStorage.initialize(b, h.getLevel());
        // Without points the vat takes the first bottle but refuses the second, leaving it whole
        // and the vat idle.
        v.interact(p, a); v.interact(p, b); h.assertTrue(b.getCount() == 1 && !v.busy(), "Locked blend preserves second bottle");
        // With threshold(4) the second bottle is accepted and the blend starts.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4)); v.interact(p, b);
        h.assertTrue(b.isEmpty() && v.busy(), "Unlocked blend starts");
        WorkshopEntity saved = new WorkshopEntity(v.getBlockPos(), v.getBlockState()); saved.setLevel(h.getLevel()); saved.loadWithComponents(v.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // The reloaded vat finishes on the next tick once progress and climate age reach duration.
        saved.progress = saved.duration; climateReady(saved); WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        // One bottle goes to output and one to pending, both at quality 1, with different
        // BottleIds.
        h.assertTrue(saved.output.is(HypersDrinks.item("orchard_cuvee")) && saved.output.getCount() == 1 && saved.pending.size() == 1
                        && DrinkItem.quality(saved.output) == 1 && DrinkItem.quality(saved.pending.get(0)) == 1
                        && !BatchQuality.data(saved.output).getString("BottleId").equals(BatchQuality.data(saved.pending.get(0)).getString("BottleId")),
                "Two inputs yield two individually identified bottles at lower quality");
        // Ten more ticks must leave one output and one pending.
        for (int i = 0; i < 10; i++) WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        h.assertTrue(saved.output.getCount() == 1 && saved.pending.size() == 1, "Completed vat does not duplicate bottles");
        WorkshopEntity reopened = new WorkshopEntity(saved.getBlockPos(), saved.getBlockState()); reopened.setLevel(h.getLevel());
        reopened.loadWithComponents(saved.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // After another reload the first collection moves the pending bottle into output, and the
        // second collection empties the vat with two cuvées in the player's inventory.
        reopened.interact(p, ItemStack.EMPTY);
        h.assertTrue(reopened.output.getCount() == 1 && reopened.pending.isEmpty(), "First collection must reveal saved second bottle");
        reopened.interact(p, ItemStack.EMPTY);
        h.assertTrue(reopened.output.isEmpty() && p.getInventory().countItem(HypersDrinks.item("orchard_cuvee")) == 2, "Second collection must deliver exactly two unique blends"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void expandedRecipeChoicesAndFinishDistillation(GameTestHelper h) {
        // 35 brews, 26 mash recipes and 16 blend recipes are the expected totals.
        h.assertTrue(HypersDrinks.BREWS.length == 35 && MashRecipes.ALL.size() == 26 && ExpansionCatalog.BLEND_RECIPES.size() == 16, "Content counts match available paths");
        Set<String> outputs = new HashSet<>();
        for (MashRecipes.Recipe r : MashRecipes.ALL) {
            // outputs.add fails on a repeated brew name, and find must return the same recipe from
            // its ingredient and yeast, so no two recipes share a brew or an input pair.
            h.assertTrue(outputs.add(r.brew()) && MashRecipes.find(new ItemStack(MashRecipes.item(r.ingredient())), new ItemStack(HypersDrinks.item(r.yeast()))).equals(r), "Every mash choice is unambiguous");
        }
        StillBoilerEntity boiler = new StillBoilerEntity(h.absolutePos(new BlockPos(1, 1, 1)), HypersDrinks.DISTILLER.get().defaultBlockState());
        // The still is built without placing it; a quality-2 plum wine with a smoke finish goes
        // into working directly.
        boiler.working = new ItemStack(HypersDrinks.item("plum_wine_fermented")); DrinkItem.setQuality(boiler.working, 2); DrinkItem.setFinish(boiler.working, "smoke");
        ItemStack result = boiler.result(); h.assertTrue(result.is(HypersDrinks.item("plum_wine_spirit")) && DrinkItem.quality(result) == 2 && DrinkItem.finish(result).equals("smoke"), "Distillation retains cask finish and quality");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void caskBatchCostAndFinishedEffect(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get()); WorkshopEntity c = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL); p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
        ItemStack drinks = new ItemStack(HypersDrinks.item("grain_fermented"), 6); DrinkItem.setQuality(drinks, 2);
        // From six quality-2 bottles the cask takes four, leaving two.
        c.interact(p, drinks); h.assertTrue(drinks.getCount() == 2 && c.first.getCount() == 4, "Cask loads at most four identical bottles");
        // Three charcoal are refused because four bottles need four.
        ItemStack tooFew = new ItemStack(Items.CHARCOAL, 3); c.interact(p, tooFew);
        h.assertTrue(!c.busy() && tooFew.getCount() == 3, "Finishing ingredients must match batch size");
        // Four charcoal are accepted and the job is pushed to completion.
        ItemStack fuel = new ItemStack(Items.CHARCOAL, 4); c.interact(p, fuel); c.progress = c.duration; climateReady(c);
        WorkshopEntity.tick(h.getLevel(), c.getBlockPos(), c.getBlockState(), c);
        // The four bottles come out as one in output and three pending, still at quality 2.
        h.assertTrue(fuel.isEmpty() && c.output.getCount() == 1 && c.pending.size() == 3 && DrinkItem.quality(c.output) == 2, "Reserve cask delivers four separate capped bottles");
        // Drinking one copy of the charcoal-finished bottle grants Fire Resistance.
        ItemStack one = c.output.copyWithCount(1); one.finishUsingItem(h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE), "The final bottle's finish effect survives consumption"); h.succeed();
    }

    /**
     * Sets the job's effective climate age to its duration so climate does not hold back
     * completion in tests that set progress directly.
     */
    private static void climateReady(WorkshopEntity e) { e.climate.age = e.duration; }

    /**
     * Builds a sealed test room and returns its climate controller with readings already at
     * target.
     */
    private static ClimateEntity climateRoom(GameTestHelper h) {
        // Clears a box reaching x -4 to 6, wide enough for the airlock, pump and tap positions
        // other tests build outside the shell.
        for (BlockPos p : BlockPos.betweenClosed(-4, 0, -2, 6, 7, 6)) h.setBlock(p, Blocks.AIR);
        // A cell is air when none of its coordinates is 0 or 4, so panels form a 5×5×5 hollow
        // shell around a 3×3×3 interior.
        for (BlockPos p : BlockPos.betweenClosed(0, 0, 0, 4, 4, 4))
            h.setBlock(p, p.getX() != 0 && p.getY() != 0 && p.getZ() != 0 && p.getX() != 4 && p.getY() != 4 && p.getZ() != 4 ? Blocks.AIR : HypersDrinks.INSULATED_PANEL.get());
        // The controller sits at the interior corner (1,1,1).
        h.setBlock(new BlockPos(1, 1, 1), HypersDrinks.CLIMATE_CONTROLLER.get()); ClimateEntity c = (ClimateEntity) h.getBlockEntity(new BlockPos(1, 1, 1));
        // Readings are marked initialized and set equal to their targets, 190 and 70; after one
        // room scan stability is set to 100 so tests start from a settled room.
        c.initialized = true; c.target = 190; c.temperature = 190; c.targetHumidity = 70; c.humidity = 70; c.roomStep(); c.stability = 100; return c;
    }

    /**
     * Places an iron door facing WEST at pos and pos.above(), writing the lower and upper halves
     * with the requested OPEN value.
     */
    private static void climateDoor(GameTestHelper h, BlockPos pos, boolean open) {
        BlockState state = Blocks.IRON_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST).setValue(BlockStateProperties.OPEN, open);
        // Block.UPDATE_CLIENTS sends the change to clients without neighbor block updates.
        h.getLevel().setBlock(h.absolutePos(pos), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
        h.getLevel().setBlock(h.absolutePos(pos.above()), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
    }

    @GameTest(template = "climate_empty")
    public static void sealedRoomDoorRecoveryAndAirlock(GameTestHelper h) {
        // The door at (0,1,2) fills a gap in the west wall of the shell.
        ClimateEntity c = climateRoom(h); BlockPos door = new BlockPos(0, 1, 2); climateDoor(h, door, false); c.roomStep();
        h.assertTrue(c.sealed && c.insulation >= 95, "Full panels and closed doors seal an insulated room"); climateDoor(h, door, true); c.roomStep();
        // An open door counts one opening and drops stability to 0.
        h.assertTrue(!c.sealed && c.openings == 1 && c.stability == 0, "Open door creates a counted breach and resets stability"); climateDoor(h, door, false); c.roomStep();
        // Closing the door seals the room again, but stability stays below 100 until it recovers.
        h.assertTrue(c.sealed && c.stability < 100, "Closing door requires stability recovery");
        // Builds an airlock chamber west of the room, x -3 to -1, with its own panel shell; the
        // inner door is the room's wall door and the outer door sits at x = -3.
        for (BlockPos p : BlockPos.betweenClosed(-3, 0, 0, -1, 3, 4))
            h.setBlock(p, p.getX() != -3 && p.getY() != 0 && p.getY() != 3 && p.getZ() != 0 && p.getZ() != 4 ? Blocks.AIR : HypersDrinks.INSULATED_PANEL.get());
        // With the outer door closed, opening the inner door keeps the room sealed; opening both
        // connects the room to the outside.
        BlockPos outer = new BlockPos(-3, 1, 2); climateDoor(h, outer, false); climateDoor(h, door, true); c.roomStep();
        h.assertTrue(c.sealed, "Opening only the inner airlock door keeps the room sealed"); climateDoor(h, outer, true); c.roomStep();
        h.assertTrue(!c.sealed, "Opening both airlock doors leaks to outside"); h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void sealedFluidPortFeedsHumidity(GameTestHelper h) {
        // The port sits in the west wall at (0,1,2), the humidifier just inside it, and the pipe
        // and pump outside at x = -1 and -2.
        ClimateEntity c = climateRoom(h); BlockPos port = new BlockPos(0, 1, 2), humid = new BlockPos(1, 1, 2), pipe = new BlockPos(-1, 1, 2), pumpPos = new BlockPos(-2, 1, 2);
        // A plain fluid pipe in the wall leaves a gap.
        h.setBlock(humid, HypersDrinks.HUMIDIFIER.get()); h.setBlock(port, HypersDrinks.FLUID_PIPE.get()); c.roomStep();
        h.assertTrue(!c.sealed, "Ordinary pipe through wall leaves a gap");
        h.setBlock(port, HypersDrinks.SEALED_FLUID_PORT.get()); h.setBlock(pipe, HypersDrinks.FLUID_PIPE.get()); h.setBlock(pumpPos, HypersDrinks.WATER_PUMP.get()); c.roomStep();
        h.assertTrue(c.sealed, "Sealed port preserves the room boundary");
        WorkshopEntity pump = (WorkshopEntity) h.getBlockEntity(pumpPos); ClimateEntity humidifier = (ClimateEntity) h.getBlockEntity(humid);
        pump.water.fill(new FluidStack(Fluids.WATER, 500), IFluidHandler.FluidAction.EXECUTE);
        // 500 mB from the pump crosses the port and reaches the humidifier in full.
        h.assertTrue(Irrigation.distribute(pump, 500) == 500 && humidifier.water.getFluidAmount() == 500, "Pumped water crosses the sealed port into the humidifier");
        // The port's capability is fetched from its outer west face, as an external mod would.
        IFluidHandler fluid = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK, h.absolutePos(port), Direction.WEST);
        h.assertTrue(fluid != null, "Other mods can discover the port's fluid handler from outside");
        // An external fill of 1000 mB is accepted by the port.
        h.assertTrue(fluid.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE) == 1000, "An external pump can push a water bucket into the sealed port");
        SealedFluidPortEntity inlet = (SealedFluidPortEntity) h.getBlockEntity(port);
        // Distributing 200 from the port raises the humidifier from 500 to 700 while the room
        // stays sealed.
        h.assertTrue(Irrigation.distribute(inlet, 200) == 200 && humidifier.water.getFluidAmount() == 700 && c.sealed, "Water reaches the humidifier without opening the room");
        // The port kept 1000 - 200 = 800 mB, and that amount survives reload.
        SealedFluidPortEntity restored = new SealedFluidPortEntity(inlet.getBlockPos(), inlet.getBlockState()); restored.loadWithComponents(inlet.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(restored.water.getFluidAmount() == 800, "The sealed port retains external water across reloads"); h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void climateEquipmentControlAndFuel(GameTestHelper h) {
        ClimateEntity c = climateRoom(h);
        h.setBlock(new BlockPos(2, 1, 1), HypersDrinks.ROOM_COOLER.get()); h.setBlock(new BlockPos(3, 1, 1), HypersDrinks.ROOM_HEATER.get());
        h.setBlock(new BlockPos(2, 1, 2), HypersDrinks.HUMIDIFIER.get()); h.setBlock(new BlockPos(3, 1, 2), HypersDrinks.DEHUMIDIFIER.get());
        ClimateEntity cooler = (ClimateEntity) h.getBlockEntity(new BlockPos(2, 1, 1)), heater = (ClimateEntity) h.getBlockEntity(new BlockPos(3, 1, 1)), wet = (ClimateEntity) h.getBlockEntity(new BlockPos(2, 1, 2)), dry = (ClimateEntity) h.getBlockEntity(new BlockPos(3, 1, 2));
        // Each device receives 100 transfers of 1000 FE, filling its 100,000 FE capacity.
        for (ClimateEntity e : new ClimateEntity[]{cooler, heater, wet, dry}) for (int n = 0; n < 100; n++) e.energy.receiveEnergy(1000, false);
        // The room starts hot and humid, at 300 and 90, against targets of 110 and 70.
        c.temperature = 300; c.target = 110; c.humidity = 90; c.targetHumidity = 70;
        for (int i = 0; i < 10; i++) c.roomStep();
        // After ten steps both readings are at or below target, and the cooler and dehumidifier
        // have spent energy.
        h.assertTrue(c.temperature <= 110 && c.humidity <= 70 && cooler.energy.getEnergyStored() < 100000 && dry.energy.getEnergyStored() < 100000, "Cooling and drying reach targets with consumed charges");
        // The heater was not needed, so it still holds 100,000 FE.
        h.assertTrue(heater.energy.getEnergyStored() == 100000, "Unneeded heater does not waste fuel"); c.target = 260;
        for (int i = 0; i < 8; i++) c.roomStep();
        // With target 260, eight steps heat the room to at least 260 and the heater spends energy.
        h.assertTrue(c.temperature >= 260 && heater.energy.getEnergyStored() < 100000, "Heater reaches warmer fermentation target"); c.humidity = 50;
        // The humidifier gets 100 mB; after eight steps humidity is back at 70 or above with more
        // than 80 mB left.
        wet.water.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE);
        for (int i = 0; i < 8; i++) c.roomStep();
        h.assertTrue(c.humidity >= 70 && wet.water.getFluidAmount() > 80, "Humidifier uses at most 1 mB each active second, giving a bucket over ten minutes of operation"); h.assertTrue(dry.items.getStackInSlot(0).isEmpty(), "No consumable fuel is required"); h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void recipeClimateProgressStressAndPackedHistory(GameTestHelper h) {
        ClimateEntity c = climateRoom(h);
        // Readings of 190, 70 and 100 are the room the two recipes are compared in.
        c.temperature = 190; c.humidity = 70; c.stability = 100;
        var ale = ClimateRooms.condition(h.getLevel(), h.absolutePos(new BlockPos(2, 1, 1)), ClimateProfile.fermentation("pale_ale"));
        var lager = ClimateRooms.condition(h.getLevel(), h.absolutePos(new BlockPos(2, 1, 1)), ClimateProfile.fermentation("lager"));
        // The pale ale profile gets rate 20 while lager gets rate 0 in the same room.
        h.assertTrue(ale.rate() == 20 && lager.rate() == 0, "The same room suits ale but is too warm for lager");
        ClimateBatch batch = new ClimateBatch();
        // One hundred applications at rate 20 give age 2000 with no stress.
        for (int i = 0; i < 100; i++) batch.apply(ale);
        h.assertTrue(batch.age == 2_000 && batch.stress == 0, "Stable climate advances effective progress without stress");
        // The loop count is TAINT / 40 rounded up, so bad conditions are applied just enough times
        // to reach TAINT; a TAINT of 100 would give (100 + 39) / 40 = 3.
        for (int i = 0; i < (DrinksConfig.TAINT.get() + 39) / 40; i++) batch.apply(new ClimateRooms.Condition(1, 0, 40, 300, 90, 0));
        // Age stays 2000, the batch is tainted and its quality cap drops to 0.
        h.assertTrue(batch.age == 2_000 && batch.tainted && batch.qualityCap() == 0, "Open-room neglect taints without progressing the batch");

        BlockPos barrelPos = new BlockPos(2, 1, 1);
        h.setBlock(barrelPos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity b = (BrewingBarrelEntity) h.getBlockEntity(barrelPos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        b.startBatch(p, new ItemStack(HypersDrinks.item("grain_mash")));
        // The barrel's batch is given Aged age plus the stress and taint from the simulated batch.
        b.climate.age = DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get(); b.climate.stress = batch.stress; b.climate.tainted = true;
        ItemStack packed = b.packBatch();
        BrewingBarrelEntity moved = new BrewingBarrelEntity(h.absolutePos(new BlockPos(3, 1, 1)), HypersDrinks.BARREL.get().defaultBlockState());
        moved.setLevel(h.getLevel());
        // Starting the packed batch in a new entity must carry the same age, stress and taint.
        moved.startBatch(p, packed);
        h.assertTrue(moved.climate.age == b.climate.age && moved.climate.tainted && moved.climate.stress == b.climate.stress,
                "Moving a barrel retains effective age and damage");
        moved.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE)); moved.bottleToSlot(p);
        ItemStack result = moved.inventory.getStackInSlot(2);
        // The bottle from this tainted Aged batch is marked tainted and has quality 0.
        h.assertTrue(DrinkStorage.tainted(result) && DrinkItem.quality(result) == 0, "Tainted aged batch yields marked Fresh bottles");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void coldStorageWarmDamageAndSpoiledEffects(GameTestHelper h) {
        ItemStack brew = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
        // The first update gives the brew its storage data before the timestamp is backdated.
        DrinkItem.setQuality(brew, 2); DrinkStorage.update(brew, h.getLevel(), false);
        CompoundTag tag = brew.get(DataComponents.CUSTOM_DATA).copyTag();
        // Backdating StorageTime by one WARM period and updating again drops quality from 2 to 1.
        tag.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get());
        brew.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        DrinkStorage.update(brew, h.getLevel(), false);
        h.assertTrue(DrinkItem.quality(brew) == 1, "Ten warm minutes permanently lose one quality step");

        // The milkshake goes through the same backdate and update and becomes stale.
        ItemStack shake = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        DrinkStorage.update(shake, h.getLevel(), false);
        tag = shake.get(DataComponents.CUSTOM_DATA).copyTag();
        tag.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get());
        shake.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        DrinkStorage.update(shake, h.getLevel(), false);
        h.assertTrue(DrinkStorage.stale(shake), "Unchilled shake becomes stale");
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // Drinking the stale shake gives Weakness and Hunger.
        shake.finishUsingItem(h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.WEAKNESS) && p.hasEffect(MobEffects.HUNGER), "Spoiled drinks deliver warnings and negative effects");

        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos);
        // The cabinet starts initialized at 50 with the brew in slot 0.
        fridge.temperature = 50; fridge.initialized = true;
        fridge.items.setStackInSlot(0, brew);
        // With 1000 FE, one cabinetStep spends 80 FE, leaving 920, keeps the temperature at or
        // below 80 and marks the bottle Chilled.
        fridge.energy.receiveEnergy(1_000, false); fridge.cabinetStep();
        h.assertTrue(fridge.temperature <= 80 && fridge.energy.getEnergyStored() == 920
                        && fridge.items.getStackInSlot(0).get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("Chilled"),
                "Fueled closed cabinet conditions its bottles");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void climateMenusPersistenceAndTaintDistillation(GameTestHelper h) {
        ClimateEntity c = climateRoom(h); Player p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setPos(c.getBlockPos().getX() + 0.5, c.getBlockPos().getY(), c.getBlockPos().getZ() + 0.5);
        ClimateMenu menu = new ClimateMenu(1, p.getInventory(), c);
        // Button 4 is the cold preset, setting targets to 50 and 55.
        h.assertTrue(menu.clickMenuButton(p, 4) && c.target == 50 && c.targetHumidity == 55, "Cold preset changes server-controlled targets");
        // An out-of-range button id is rejected.
        h.assertTrue(!menu.clickMenuButton(p, 99), "Invalid climate buttons are rejected");

        ClimateEntity saved = new ClimateEntity(c.getBlockPos(), c.getBlockState());
        saved.loadWithComponents(c.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // The loaded controller keeps its targets but has an empty cells list, so it must rescan
        // its room.
        h.assertTrue(saved.target == 50 && saved.targetHumidity == 55 && saved.cells.isEmpty(), "Targets persist but rooms must be rescanned after loading");

        BlockPos pos = new BlockPos(2, 1, 1); h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos); ColdCabinetMenu cold = new ColdCabinetMenu(2, p.getInventory(), fridge);
        // Player slot 9 appears at cabinet menu index 10, after the cabinet's ten slots;
        // shift-clicking packed ice there moves it somewhere but leaves fuel slot 9 empty.
        p.getInventory().setItem(9, new ItemStack(Items.PACKED_ICE));
        h.assertTrue(!cold.quickMoveStack(p, 10).isEmpty() && fridge.items.getStackInSlot(9).isEmpty(), "Cabinet does not load consumable fuel");
        // A drink shift-clicked the same way lands in slot 0.
        p.getInventory().setItem(9, new ItemStack(HypersDrinks.item("pear_juice")));
        h.assertTrue(!cold.quickMoveStack(p, 10).isEmpty() && fridge.items.getStackInSlot(0).is(HypersDrinks.item("pear_juice")),
                "Cabinet shift-click routes drinks correctly");

        StillBoilerEntity boiler = new StillBoilerEntity(h.absolutePos(pos), HypersDrinks.DISTILLER.get().defaultBlockState());
        boiler.working = new ItemStack(HypersDrinks.item("grain_fermented"));
        // Tainting the still's working stack carries the taint into the result.
        DrinkStorage.taint(boiler.working);
        h.assertTrue(DrinkStorage.tainted(boiler.result()), "Distillation cannot erase taint");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void climateCaskPausesAndLegacyBarrelMigration(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get());
        WorkshopEntity cask = (WorkshopEntity) h.getBlockEntity(pos);
        // The cask's job fields are set directly so climate.tick can be called on its own.
        cask.first = new ItemStack(HypersDrinks.item("grain_fermented")); cask.second = new ItemStack(Items.OAK_PLANKS); cask.duration = DrinksConfig.CASK.get();
        // The climate_empty template, with no climate block placed, gives the cask no controlled room. One tick must leave age at 0 while
        // stress rises.
        cask.climate.tick(h.getLevel(), cask.getBlockPos(), ClimateProfile.CELLAR);
        h.assertTrue(cask.climate.age == 0 && cask.climate.stress > 0, "Uncontrolled cask pauses and accumulates stress");

        // The tag uses the older keys Brew, Started and Remaining, with Started backdated by
        // FERMENT.
        CompoundTag old = new CompoundTag(); old.putString("Brew", "grain");
        old.putLong("Started", h.getLevel().getGameTime() - DrinksConfig.FERMENT.get()); old.putInt("Remaining", 4);
        BrewingBarrelEntity barrel = new BrewingBarrelEntity(h.absolutePos(pos), HypersDrinks.BARREL.get().defaultBlockState());
        barrel.loadWithComponents(old, h.getLevel().registryAccess());
        barrel.setLevel(h.getLevel());
        // packBatch must report at least FERMENT as ClimateAge, so the elapsed time was converted.
        ItemStack packed = barrel.packBatch();
        h.assertTrue(packed.get(DataComponents.CUSTOM_DATA).copyTag().getLong("ClimateAge") >= DrinksConfig.FERMENT.get(),
                "Legacy elapsed fermentation converts once without losing earned progress");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void coldReloadAndBottleHistoryMerging(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos);
        // The cabinet is marked initialized, cold at 50 and sealed.
        fridge.initialized = true; fridge.temperature = 50; fridge.sealed = true;
        ItemStack a = new ItemStack(HypersDrinks.item("grain_fermented")); DrinkItem.setQuality(a, 2);
        DrinkStorage.initialize(a, h.getLevel());
        CompoundTag oldClock = a.get(DataComponents.CUSTOM_DATA).copyTag();
        // The bottle's StorageTime is backdated by two WARM periods, enough to cost quality if
        // charged as warm.
        oldClock.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get() * 2L);
        a.set(DataComponents.CUSTOM_DATA, CustomData.of(oldClock));
        fridge.items.setStackInSlot(0, a);

        CompoundTag saved = fridge.saveWithFullMetadata(h.getLevel().registryAccess());
        // ColdSavedAt is set to the same backdated time, so the load treats the gap as cold
        // storage.
        saved.putLong("ColdSavedAt", h.getLevel().getGameTime() - DrinksConfig.WARM.get() * 2L);
        ClimateEntity loaded = new ClimateEntity(fridge.getBlockPos(), fridge.getBlockState());
        loaded.setLevel(h.getLevel()); loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        // After one cabinetStep the bottle still has quality 2 and is not tainted.
        loaded.cabinetStep();
        h.assertTrue(DrinkItem.quality(loaded.items.getStackInSlot(0)) == 2 && !DrinkStorage.tainted(loaded.items.getStackInSlot(0)),
                "A saved cold cabinet pauses exposure while unloaded");

        // The copy differs only in WarmExposure 100 and a recent StorageTime; sameBottle must
        // still treat the two as the same bottle.
        ItemStack b = a.copy(); CompoundTag t = b.get(DataComponents.CUSTOM_DATA).copyTag();
        t.putInt("WarmExposure", 100); t.putLong("StorageTime", h.getLevel().getGameTime() - 20);
        b.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        h.assertTrue(DrinkStorage.sameBottle(a, b), "Freshness timestamps do not block machine output stacking");
        // Merging keeps the higher exposure, 100, rather than the fresher value.
        DrinkStorage.merge(a, b);
        h.assertTrue(a.get(DataComponents.CUSTOM_DATA).copyTag().getInt("WarmExposure") == 100,
                "Merging keeps the worse exposure rather than refreshing bottles");
        // A tainted copy is no longer the same bottle.
        DrinkStorage.taint(b); h.assertTrue(!DrinkStorage.sameBottle(a, b), "Tainted bottles must not merge with healthy bottles");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void doorFacingAndTrapdoorSealing(GameTestHelper h) {
        ClimateEntity c = climateRoom(h); BlockPos door = new BlockPos(0, 1, 2);
        climateDoor(h, door, false); c.roomStep(); h.assertTrue(c.sealed, "A closed door facing across its wall opening seals");
        // Turns both door halves to face NORTH, perpendicular to the wall, without other changes.
        for (int y = 1; y <= 2; y++) {
            BlockPos p = h.absolutePos(new BlockPos(0, y, 2));
            h.getLevel().setBlock(p, h.getLevel().getBlockState(p).setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), Block.UPDATE_CLIENTS);
        }
        c.roomStep(); h.assertTrue(!c.sealed, "A perpendicular closed door cannot falsely seal a wall opening");
        // Panels fill the door gap; the roof gap at (2,4,2) is covered by a default, closed
        // trapdoor, which seals.
        h.setBlock(door, HypersDrinks.INSULATED_PANEL.get()); h.setBlock(door.above(), HypersDrinks.INSULATED_PANEL.get());
        BlockPos hatch = new BlockPos(2, 4, 2); h.setBlock(hatch, Blocks.OAK_TRAPDOOR.defaultBlockState());
        c.roomStep(); h.assertTrue(c.sealed, "A closed horizontal roof hatch seals vertically");
        // A trapdoor in the lower half of the wall gap does not seal it.
        h.setBlock(door, Blocks.OAK_TRAPDOOR.defaultBlockState()); c.roomStep();
        h.assertTrue(!c.sealed, "A horizontal trapdoor does not seal a vertical wall gap");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void maximumConfiguredSpiritStorageTolerance(GameTestHelper h) {
        // WARM is shared config and is restored in finally.
        int original = DrinksConfig.WARM.get(); try {
            DrinksConfig.WARM.set(1_200_000); ItemStack spirit = new ItemStack(HypersDrinks.item("grain_spirit")); DrinkItem.setQuality(spirit, 1);
            DrinkStorage.initialize(spirit, h.getLevel());
            CompoundTag t = spirit.get(DataComponents.CUSTOM_DATA).copyTag(); t.putLong("StorageTime", h.getLevel().getGameTime() - 3_600_000L);
            spirit.set(DataComponents.CUSTOM_DATA, CustomData.of(t)); DrinkStorage.update(spirit, h.getLevel(), false);
            // Quality drops from 1 to 0.
            h.assertTrue(DrinkItem.quality(spirit) == 0, "Spirit multiplier remains functional at the highest configured tolerance");
        } finally { DrinksConfig.WARM.set(original); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void upgradedBarrelsKeepLongAgeAndFlavor(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.OAK_RESERVE_BARREL.get());
        BrewingBarrelEntity oak = (BrewingBarrelEntity) h.getBlockEntity(pos);
        // A creative player with instabuild passes mastery locks.
        Player p = h.makeMockPlayer(GameType.CREATIVE); p.getAbilities().instabuild = true;
        h.assertTrue(oak.startBatch(p, new ItemStack(HypersDrinks.item("grain_mash"))), "Oak barrel accepts mash");
        // Age threshold(5) gives output quality 5, the menu's value at index 1 reads 6, and
        // bottling needs at least level 6.
        oak.climate.age = DrinksConfig.threshold(5); h.assertTrue(oak.outputQuality() == 5 && oak.menuData.get(1) == 6 && oak.bottlingRequired() >= 6, "24-hour upgraded batch reaches Legacy with level-six bottling");
        ItemStack packed = oak.packBatch();
        // The packed mash records LongAging 5.
        CompoundTag traits = BatchQuality.data(packed); h.assertTrue(traits.getInt("LongAging") == 5, "Packed mash records earned long-aging tier");
        // An Oak interval of 43200 is recorded before the mash moves into a honeywood barrel.
        BatchQuality.observeBarrel(traits, "Oak", 43200); BatchQuality.write(packed, traits);
        h.setBlock(pos, HypersDrinks.HONEYWOOD_BARREL.get());
        BrewingBarrelEntity honey = (BrewingBarrelEntity) h.getBlockEntity(pos);
        // The honeywood barrel keeps quality 5 from the moved batch.
        h.assertTrue(honey.startBatch(p, packed) && honey.outputQuality() == 5, "A new material preserves the old batch's Legacy quality");
        ItemStack repacked = honey.packBatch(); CompoundTag mixed = BatchQuality.data(repacked);
        // Honey and Copper intervals are added to the repacked history.
        BatchQuality.observeBarrel(mixed, "Honey", 86400); BatchQuality.observeBarrel(mixed, "Copper", 86400);
        ItemStack drink = new ItemStack(HypersDrinks.item("grain_fermented"));
        // bottle builds the drink from the mixed history at the barrel's age.
        BatchQuality.bottle(drink, mixed, "grain", honey.climate.age, 0, 1);
        CompoundTag flavor = BatchQuality.data(drink);
        // Body rises above the history's value, sweetness above the age-based sweetness, and the
        // dominant note becomes floral.
        h.assertTrue(flavor.getInt("Body") > mixed.getInt("Body") && flavor.getInt("Sweetness") > BatchQuality.sweetness(mixed, honey.climate.age) && flavor.getString("Note").equals("floral"), "Material history changes the finished bottle's body, sweetness and dominant note");
        // A basic barrel accepts the repacked batch and still outputs quality 5.
        h.setBlock(pos, HypersDrinks.BARREL.get()); BrewingBarrelEntity plain = (BrewingBarrelEntity) h.getBlockEntity(pos);
        h.assertTrue(plain.startBatch(p, repacked) && plain.outputQuality() == 5, "Already earned Legacy survives moving to a basic barrel");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void sovereignReserveRequiresTwoLegacyBatches(GameTestHelper h) {
        ItemStack nether = new ItemStack(HypersDrinks.item("nether_spirit")), glow = new ItemStack(HypersDrinks.item("glow_mead_spirit"));
        // identify gives each spirit BatchId and BottleId before quality is set to 5.
        BatchQuality.identify(nether); BatchQuality.identify(glow); DrinkItem.setQuality(nether, 5); DrinkItem.setQuality(glow, 5);
        h.assertTrue(WorkshopEntity.sovereignInputs(nether, glow), "Distinct healthy Legacy spirits can begin the flagship brew");
        // Lowering one spirit to quality 4 makes the pair invalid.
        DrinkItem.setQuality(glow, 4); h.assertTrue(!WorkshopEntity.sovereignInputs(nether, glow), "Heritage cannot replace Legacy");
        // Copying the nether spirit's BatchId onto the glow spirit makes the pair invalid.
        DrinkItem.setQuality(glow, 5); CompoundTag same = BatchQuality.data(glow); same.putString("BatchId", BatchQuality.data(nether).getString("BatchId"));
        BatchQuality.write(glow, same); h.assertTrue(!WorkshopEntity.sovereignInputs(nether, glow), "Two bottles from one batch cannot fake the recipe");
        // Identifying again and writing a fresh random BatchId makes the two batches distinct.
        BatchQuality.identify(glow); same = BatchQuality.data(glow); same.putString("BatchId", UUID.randomUUID().toString()); BatchQuality.write(glow, same);

        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.CREATIVE); p.getAbilities().instabuild = true;
        vat.interact(p, nether); vat.interact(p, glow);
        // The vat's job duration equals SOVEREIGN.
        h.assertTrue(vat.busy() && vat.duration == DrinksConfig.SOVEREIGN.get(), "Flagship maturation takes one effective loaded cellar hour");
        vat.progress = vat.duration; WorkshopEntity.tick(h.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        // The result is quality 6, one bottle in output and one in pending.
        h.assertTrue(vat.output.is(HypersDrinks.item("sovereign_reserve")) && DrinkItem.quality(vat.output) == 6 && vat.pending.size() == 1, "Matured blend yields two sovereign bottles");
        h.assertTrue(!BatchQuality.data(vat.output).getString("BottleId").equals(BatchQuality.data(vat.pending.get(0)).getString("BottleId")), "The two reward bottles have separate identities");
        h.succeed();
    }

    /** A tavern approves furnished rooms, stocks bottles, pours, and saves its business records. */
    @GameTest(template="empty") public static void tavernServesVillagersAndPersistsTill(GameTestHelper h){
        var pos=new BlockPos(2,1,2); h.setBlock(pos,HypersDrinks.TAVERN_COUNTER.get());
        // The counter gets a roof three blocks above, stairs two blocks east and west, and a
        // lantern two blocks north.
        h.setBlock(pos.above(3),Blocks.OAK_PLANKS); h.setBlock(pos.east(2),Blocks.OAK_STAIRS); h.setBlock(pos.west(2),Blocks.OAK_STAIRS); h.setBlock(pos.north(2),Blocks.LANTERN);
        TavernCounterEntity bar=h.getBlockEntity(pos); h.assertTrue(bar.furnished(),"A roof, two seats and lantern open the tavern");
        // A quality-6 sovereign reserve is stocked by hand.
        var p=h.makeMockPlayer(GameType.SURVIVAL); var bottle=new ItemStack(HypersDrinks.item("sovereign_reserve")); DrinkItem.setQuality(bottle,6); bar.interact(p,bottle);
        h.assertTrue(bottle.isEmpty()&&bar.stocked()==1,"The player stocks one unique bottle");
        Villager visitor=EntityType.VILLAGER.create(h.getLevel()); visitor.setPos(bar.getBlockPos().getX()+.5,bar.getBlockPos().getY(),bar.getBlockPos().getZ()+1.5); visitor.setNoAi(true); h.getLevel().addFreshEntity(visitor);
        // The sovereign matches "reserve" orders and pays at least 64.
        h.assertTrue(TavernCounterEntity.matches("reserve",bar.stock.getStackInSlot(0))&&TavernCounterEntity.payout(bar.stock.getStackInSlot(0),0)>=64,
            "The flagship satisfies reserve orders and earns a major payout");
        // The order, customer and an expiry 1200 ticks ahead are set directly, then processOrder
        // serves the nearby villager.
        bar.order="reserve"; bar.customer=visitor.getUUID(); bar.expires=h.getLevel().getGameTime()+1200; bar.processOrder(h.getLevel(),bar.getBlockPos());
        // One serving raises reputation to at least 8, adds at least 64 to earnings and empties
        // the stock.
        h.assertTrue(bar.served==1&&bar.reputation>=8&&bar.earnings>=64&&bar.stocked()==0,"A nearby villager is served automatically, raising reputation and filling the till");
        var loaded=new TavernCounterEntity(bar.getBlockPos(),bar.getBlockState()); loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(loaded.earnings==bar.earnings&&loaded.reputation==bar.reputation&&loaded.served==1,"Tavern records survive save and load"); h.succeed();
    }

    /** Fermentation exposes and preserves its four-stage profile plus continuous craftsmanship. */
    @GameTest(template="empty") public static void fermentationPhasesAndCraftsmanshipSurvivePacking(GameTestHelper h){
        // Phase boundaries fall at 0, a quarter of FERMENT, seven tenths of FERMENT and FERMENT
        // itself, giving phases 0 to 3.
        long total=DrinksConfig.FERMENT.get(); h.assertTrue(ClimateProfile.phase(0)==0&&ClimateProfile.phase(total/4)==1&&ClimateProfile.phase(total*7/10)==2&&ClimateProfile.phase(total)==3,"Effective age enters Pitch, Vigorous, Settling and Cellaring at the phase boundaries");
        // A creative player with instabuild passes mastery locks.
        var pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.BARREL.get()); BrewingBarrelEntity b=h.getBlockEntity(pos); var player=h.makeMockPlayer(GameType.CREATIVE); player.getAbilities().instabuild=true;
        h.assertTrue(b.startBatch(player,new ItemStack(HypersDrinks.item("grain_mash"))),"Batch starts");
        // The profile range changes by phase: 180–240 in phase 0, 160–220 in phase 1 and 120–180
        // in phase 2.
        h.assertTrue(b.profile().low()==180&&b.profile().high()==240,"Pitch asks for a slightly warmer room"); b.climate.age=total/4;
        h.assertTrue(b.profile().low()==160&&b.profile().high()==220,"Vigorous fermentation returns to the normal recipe range"); b.climate.age=total*7/10;
        h.assertTrue(b.profile().low()==120&&b.profile().high()==180,"Settling asks the brewer to cool the room");
        // An ideal condition is recorded over the packed batch's tag.
        ItemStack packed=b.packBatch(); var tag=BatchQuality.data(packed); var ideal=new ClimateRooms.Condition(5,20,0,160,70,100);
        // For phases 0 to 2 it is observed once per 20 work across phaseLength, covering each
        // phase in full.
        for(int phase=0;phase<3;phase++)for(long work=0;work<ClimateProfile.phaseLength(phase);work+=20)BatchQuality.observePhase(tag,phase,ideal);
        // Three fully tended phases give craftsmanship 3 and 100% care in phase 2.
        h.assertTrue(BatchQuality.craftsmanship(tag)==3&&BatchQuality.phaseCarePercent(tag,2)==100,"Ideal care in every phase earns three marks and displays complete care");
        // A single status-4 observation gives 0% care.
        var poor=new CompoundTag(); BatchQuality.observePhase(poor,0,new ClimateRooms.Condition(4,10,0,160,70,100)); h.assertTrue(BatchQuality.phaseCarePercent(poor,0)==0,"Marginal climate does not fill the ideal-care bar"); BatchQuality.write(packed,tag);
        var moved=new BrewingBarrelEntity(h.absolutePos(new BlockPos(3,1,1)),HypersDrinks.BARREL.get().defaultBlockState()); moved.setLevel(h.getLevel());
        // The moved batch keeps PhaseCare2, 100% care and craftsmanship 3.
        h.assertTrue(moved.startBatch(player,packed)&&BatchQuality.data(moved.packBatch()).getLong("PhaseCare2")>0&&moved.phaseCarePercent()==100&&moved.craftsmanship()==3,"Moving preserves the displayed phase care and earned marks");
        // Age FERMENT lets the moved batch bottle.
        moved.climate.age=total; moved.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE)); h.assertTrue(moved.bottleToSlot(player),"Tended batch bottles");
        var drink=moved.inventory.getStackInSlot(2).copy(); h.assertTrue(BatchQuality.data(drink).getInt("Craftsmanship")==3,"The bottle displays its three earned marks");
        // A copy with Craftsmanship 0 must have a lower effect and a lower payout than the tended
        // bottle.
        var untended=drink.copy(); var untagged=BatchQuality.data(untended); untagged.putInt("Craftsmanship",0); BatchQuality.write(untended,untagged);
        h.assertTrue(BatchQuality.effectPercent(drink)>BatchQuality.effectPercent(untended)&&TavernCounterEntity.payout(drink,0)>TavernCounterEntity.payout(untended,0),"Tending improves both drinking effects and tavern payment"); h.succeed();
    }

    /** Pipes discover each compatible side face and refuse automation of protected slots. */
    @GameTest(template="empty") public static void otherModFluidAndItemInputs(GameTestHelper h){
        // Places a malting tray, culture jar, mash tun, room heater, carbonation tank, barrel and
        // still in a row and checks their fluid and item capabilities as another mod would see
        // them.
        var level=h.getLevel(); var water=Fluids.WATER; var action=IFluidHandler.FluidAction.EXECUTE;
        var trayPos=new BlockPos(1,1,1); var jarPos=new BlockPos(2,1,1); var mashPos=new BlockPos(3,1,1);
        var heaterPos=new BlockPos(4,1,1); var sodaPos=new BlockPos(5,1,1); var barrelPos=new BlockPos(6,1,1); var stillPos=new BlockPos(7,1,1);
        h.setBlock(trayPos,HypersDrinks.MALTING_TRAY.get()); h.setBlock(jarPos,HypersDrinks.CULTURE_JAR.get());
        h.setBlock(mashPos,HypersDrinks.MASH_TUN.get()); h.setBlock(heaterPos,HypersDrinks.ROOM_HEATER.get());
        h.setBlock(sodaPos,HypersDrinks.CARBONATION_TANK.get()); h.setBlock(barrelPos,HypersDrinks.BARREL.get()); h.setBlock(stillPos,HypersDrinks.DISTILLER.get());

        var tray=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(trayPos),Direction.UP); var jar=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(jarPos),Direction.WEST);
        h.assertTrue(tray!=null&&jar!=null,"External pumps discover both water inputs");
        // 375 mB gives the tray one charge with 125 mB held over, so a charge is 250 mB.
        h.assertTrue(tray.fill(new FluidStack(water,375),action)==375&&h.<MaltingTrayEntity>getBlockEntity(trayPos).water==1,"Malting tray accepts partial pipe transfers without creating extra grain charges");
        var trayEntity=h.<MaltingTrayEntity>getBlockEntity(trayPos); var trayCopy=new MaltingTrayEntity(h.absolutePos(trayPos),h.getBlockState(trayPos));
        trayCopy.loadWithComponents(trayEntity.saveWithFullMetadata(level.registryAccess()),level.registryAccess());
        // The remainder of 125 survives save and reload.
        h.assertTrue(trayCopy.water==1&&trayCopy.waterRemainder==125,"Partial piped water survives malting-tray save and reload");
        // 625 more makes 1000 mB in all, giving exactly four charges.
        h.assertTrue(tray.fill(new FluidStack(water,625),action)==625&&h.<MaltingTrayEntity>getBlockEntity(trayPos).water==4,"One bucket gives exactly four malting charges");
        // The jar needs 1000 mB per unit, so 250 mB leaves water at 0.
        h.assertTrue(jar.fill(new FluidStack(water,250),action)==250&&h.<CultureJarEntity>getBlockEntity(jarPos).water==0,"A partial culture-jar fill does not start cultivation");
        var jarEntity=h.<CultureJarEntity>getBlockEntity(jarPos); var jarCopy=new CultureJarEntity(h.absolutePos(jarPos),h.getBlockState(jarPos));
        jarCopy.loadWithComponents(jarEntity.saveWithFullMetadata(level.registryAccess()),level.registryAccess());
        h.assertTrue(jarCopy.water==0&&jarCopy.waterRemainder==250,"Partial piped water survives culture-jar save and reload");
        // 250 + 750 = 1000 gives water 1.
        h.assertTrue(jar.fill(new FluidStack(water,750),action)==750&&h.<CultureJarEntity>getBlockEntity(jarPos).water==1,"A full bucket completes the culture-jar supply");

        var mashWater=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(mashPos),Direction.EAST); var sodaWater=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(sodaPos),Direction.WEST);
        h.assertTrue(mashWater!=null&&sodaWater!=null,"Mash tun and soda tank expose standard water inputs");
        // 1000 mB fills the mash tun's buffer in place of a bucket.
        h.assertTrue(mashWater.fill(new FluidStack(water,1000),action)==1000&&h.<MashTunEntity>getBlockEntity(mashPos).waterMb==1000,"A water pipe replaces the mash bucket");
        var tun=h.<MashTunEntity>getBlockEntity(mashPos); tun.inventory.setStackInSlot(0,new ItemStack(Items.WHEAT,3)); tun.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("brewers_yeast"))); h.setBlock(mashPos.below(),Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT,true));
        // Starting the tun spends the 1000 mB and leaves water slot 2 empty, with no empty bucket
        // created.
        h.assertTrue(tun.start(h.makeMockPlayer(GameType.SURVIVAL))&&tun.waterMb==0&&tun.inventory.getStackInSlot(2).isEmpty(),"Piped water is consumed by a real mash without producing a phantom bucket");
        var soda=h.<SodaMachineEntity>getBlockEntity(sodaPos); soda.ingredient=new ItemStack(HypersDrinks.item("apple_syrup")); soda.sugar=new ItemStack(Items.SUGAR);
        // 1000 mB through the tank's water handler makes it ready with syrup and sugar.
        h.assertTrue(sodaWater.fill(new FluidStack(water,1000),action)==1000&&soda.ready(),"A water pipe replaces the soda bucket");

        var mash=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(mashPos),Direction.UP); var heater=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(heaterPos),Direction.UP);
        var barrel=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(barrelPos),Direction.UP); var still=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(stillPos),Direction.UP);
        h.assertTrue(mash!=null&&heater!=null&&barrel!=null&&still!=null,"Other mods discover mash, climate, barrel, and still inventories");
        // The mash tun accepts a water bucket through transport, while the powered heater returns
        // coal unaccepted.
        h.assertTrue(mash.insertItem(2,new ItemStack(Items.WATER_BUCKET),false).isEmpty()&&heater.insertItem(0,new ItemStack(Items.COAL),false).getCount()==1,"Mash accepts recipe water while powered heater rejects consumable fuel");
        // Transport can supply barrel bottle slot 1 and still fuel slot 1.
        h.assertTrue(barrel.insertItem(1,new ItemStack(Items.GLASS_BOTTLE),false).isEmpty()&&still.insertItem(1,new ItemStack(Items.BLAZE_POWDER),false).isEmpty(),"Item pipes can supply barrel bottles and still fuel");
        // The mash tun's output slot 3 refuses inserted items.
        h.assertTrue(mash.insertItem(3,new ItemStack(Items.DIRT),false).getCount()==1,"Automation cannot insert into the mash output slot"); h.succeed();
    }

    /** Proof rises with fermentation, concentrates at the still, survives packaging, and blends. */
    @GameTest(template="empty") public static void proofFollowsFermentationDistillationAndBlending(GameTestHelper h){
        var fermented=new ItemStack(HypersDrinks.item("grain_fermented"));
        // bottle creates a fermented grain drink at FERMENT age from empty traits.
        BatchQuality.bottle(fermented,new CompoundTag(),"grain",DrinksConfig.FERMENT.get(),0,1);
        // Proof is recorded in tenths as twice the Strength and lies between 20 and 240.
        int first=BatchQuality.proofTenths(fermented); h.assertTrue(first==BatchQuality.data(fermented).getInt("Strength")*2&&first>=20&&first<=240,"Fermentation records proof at twice ABV");
        var still=new StillBoilerEntity(h.absolutePos(new BlockPos(1,1,1)),HypersDrinks.DISTILLER.get().defaultBlockState()); still.working=fermented;
        // Distillation multiplies proof by five and clamps it to 400–1200: a fermented proof of 60
        // would give 300 and be raised to 400.
        var spirit=still.result(); int distilled=BatchQuality.proofTenths(spirit); h.assertTrue(distilled==Math.clamp(first*5,400,1200)&&distilled>first,"Distillation concentrates and saves proof");
        // Packaging into a flask keeps proof and BottleId.
        var packaged=DrinkPackaging.packageDrink(spirit,"flask"); h.assertTrue(BatchQuality.proofTenths(packaged)==distilled&&BatchQuality.data(packaged).getString("BottleId").equals(BatchQuality.data(spirit).getString("BottleId")),"Packaging preserves proof and bottle identity");
        // A blend of the spirit and the fermented drink gets the average of their two proofs.
        var blend=new ItemStack(HypersDrinks.item("sovereign_reserve")); BatchQuality.blend(blend,spirit,fermented); h.assertTrue(BatchQuality.proofTenths(blend)==(distilled+first)/2,"Blending averages source proof rather than distilling again");
        // Removing ProofTenths from a spirit still gives the same distilled reading.
        var legacy=spirit.copy(); var data=BatchQuality.data(legacy); data.remove("ProofTenths"); BatchQuality.write(legacy,data); h.assertTrue(BatchQuality.proofTenths(legacy)==distilled,"Older spirits without a proof tag keep a consistent derived reading");
        // Two copies are set to proof 400 and 1000 and drunk by separate players.
        var light=spirit.copy(); var strong=spirit.copy(); var lowTag=BatchQuality.data(light); var highTag=BatchQuality.data(strong); lowTag.putInt("ProofTenths",400); highTag.putInt("ProofTenths",1000); BatchQuality.write(light,lowTag); BatchQuality.write(strong,highTag);
        var lowPlayer=h.makeMockPlayer(GameType.SURVIVAL); var highPlayer=h.makeMockPlayer(GameType.SURVIVAL); light.finishUsingItem(h.getLevel(),lowPlayer); strong.finishUsingItem(h.getLevel(),highPlayer);
        h.assertTrue(Intoxication.exposure(highPlayer)>Intoxication.exposure(lowPlayer),"Higher proof extends intoxication without changing bottle identity");
        // A soda reports proof 0.
        h.assertTrue(BatchQuality.proofTenths(new ItemStack(HypersDrinks.item("apple_soda")))==0,"Nonalcoholic drinks never display proof"); h.succeed();
    }

    /** Purification grades are accepted, inserted, buffered, exposed, and persisted without loss. */
    @GameTest(template="empty") public static void mashWaterGradesAndSupplyExclusion(GameTestHelper h){
        // Player slot 9 is shift-clicked into the tun at menu index 4.
        var player=h.makeMockPlayer(GameType.SURVIVAL); var pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.MASH_TUN.get());
        var tun=h.<MashTunEntity>getBlockEntity(pos); var menu=new MashTunMenu(15,player.getInventory(),tun);
        // Menu slot 2 accepts purified output of grades 0, 1 and 2.
        for(int grade=0;grade<3;grade++)h.assertTrue(menu.getSlot(2).mayPlace(WaterPurification.output(grade)),"Mash GUI accepts every purified grade");
        // output(1) has grade 2.
        player.getInventory().setItem(9,WaterPurification.output(1)); h.assertTrue(!menu.quickMoveStack(player,4).isEmpty()&&WaterPurification.grade(tun.inventory.getStackInSlot(2))==2,"Shift-click routes purified water to the water slot");
        // With a filled item in the water slot, the pipe handler refuses water.
        var fluid=new FluidStack(Fluids.WATER,500); h.assertTrue(tun.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE)==0,"Cached pipe input refuses water beside filled bucket");
        // Emptying the slot reopens the pipe, which accepts 500 mB.
        tun.inventory.setStackInSlot(2,ItemStack.EMPTY); h.assertTrue(tun.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE)==500,"Removing bucket reopens pipe input");
        // Menu value 6 reports the 500 mB; with water buffered, both the menu slot and transport
        // refuse a bucket and waterMb stays 500.
        h.assertTrue(menu.value(6)==500,"Mash menu synchronizes partial pipe water amount"); h.assertTrue(!menu.getSlot(2).mayPlace(new ItemStack(Items.WATER_BUCKET))&&tun.inventory.insertItem(2,WaterPurification.output(0),false).getCount()==1&&tun.waterMb==500,"GUI and transport reject bucket while pipe water is buffered");
        // The copy is loaded without a level and keeps 500 mB.
        var copy=new MashTunEntity(tun.getBlockPos(),tun.getBlockState()); copy.loadWithComponents(tun.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(copy.waterMb==500,"Buffered mash water survives reload"); h.succeed();
    }

    /** A partial pipe fill cannot be erased or overdrawn by a right-clicked water bucket. */
    @GameTest(template="empty") public static void partialWorkshopWaterRejectsBucketOverwrite(GameTestHelper h){
        var player=h.makeMockPlayer(GameType.SURVIVAL); var jarPos=new BlockPos(1,1,1); var trayPos=new BlockPos(3,1,1);
        h.setBlock(jarPos,HypersDrinks.CULTURE_JAR.get()); h.setBlock(trayPos,HypersDrinks.MALTING_TRAY.get());
        var jar=h.<CultureJarEntity>getBlockEntity(jarPos); var tray=h.<MaltingTrayEntity>getBlockEntity(trayPos);
        // The jar holds 500 mB without a full unit, and the tray holds one charge plus 125 mB.
        jar.waterRemainder=500; tray.water=1; tray.waterRemainder=125;
        // Refusing the bucket leaves it filled and the jar's state unchanged.
        var bucket=new ItemStack(Items.WATER_BUCKET); jar.interact(player,bucket);
        h.assertTrue(bucket.is(Items.WATER_BUCKET)&&jar.water==0&&jar.waterRemainder==500,"Bucket cannot erase partial culture water or consume its container");
        // The tray refuses the same bucket and keeps its charge and remainder.
        tray.interact(player,bucket,InteractionHand.MAIN_HAND);
        h.assertTrue(bucket.is(Items.WATER_BUCKET)&&tray.water==1&&tray.waterRemainder==125,"Bucket cannot erase malting water or consume its container");
        // 500 + 500 = 1000 mB completes one jar unit and clears the remainder.
        var fluid=new FluidStack(Fluids.WATER,500); jar.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(jar.water==1&&jar.waterRemainder==0,"Pipe completes culture reservoir without losing stored water");
        // One charge plus 125 mB is 375 mB; 625 more makes 1000 mB, or four charges.
        tray.waterInput.fill(new FluidStack(Fluids.WATER,625),IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(tray.water==4&&tray.waterRemainder==0,"Pipe tops up malting reservoir exactly");
        // An empty jar accepts a whole bucket: the stack is used up and water becomes 1.
        jar.water=0; var fresh=new ItemStack(Items.WATER_BUCKET); jar.interact(player,fresh);
        h.assertTrue(fresh.isEmpty()&&jar.water==1,"Empty culture reservoir still accepts a full bucket"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void cultureMenuReportsMissingSupplies(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // The jar is constructed without being placed in the level.
        var jar = new CultureJarEntity(h.absolutePos(new BlockPos(1, 1, 1)),
                HypersDrinks.CULTURE_JAR.get().defaultBlockState());
        var menu = new MachineStatusMenu(14, player.getInventory(), jar);
        // An empty jar asks for one yeast starter.
        h.assertTrue(menu.cultureHint().equals("Add one yeast starter"), "Empty jar asks for starter");

        jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
        jar.progress = 1200;
        jar.stress = 400;
        // value(1) 1 is the loaded state; value(2) reads 200 for 1200 of the 6000 work a culture
        // needs, progress on a 0–1000 scale, and value(7) shows stress 400.
        h.assertTrue(menu.value(1) == 1 && menu.value(2) == 200 && menu.value(7) == 400
                        && menu.cultureHint().equals("Add sugar: 0/2"),
                "Saved progress does not imply processing without sugar; stress remains visible");
        jar.sugar = 2;
        jar.waterRemainder = 500;
        // With sugar present and a 500 mB remainder, the hint asks for the rest of the water.
        h.assertTrue(menu.cultureHint().equals("Add water: 500/1000 mB") && menu.value(1) == 1,
                "Partial pipe fill asks for remaining water");
        // A full unit gives value(1) 2 and the climate hint.
        jar.water = 1;
        jar.waterRemainder = 0;
        h.assertTrue(menu.value(1) == 2 && menu.cultureHint().equals("Needs suitable room climate"),
                "Complete inputs give climate guidance");

        // climatePaused follows climateRate: 0 means paused and 20 means running.
        jar.climateRate = 0;
        h.assertTrue(menu.climatePaused(), "Full culture inputs show sampled room-climate pause");
        jar.climateRate = 20;
        h.assertTrue(!menu.climatePaused(), "Culture pause clears after sampled climate recovers");
        jar.ready = true;
        jar.harvested = 2;
        // Ready with two portions harvested gives value(1) 3 and value(6) 2, the remaining four
        // minus two harvested, and the hint asks for a glass bottle.
        h.assertTrue(menu.value(1) == 3 && menu.value(6) == 2
                        && menu.cultureHint().contains("glass bottle"),
                "Ready culture shows remaining portions and bottle requirement");
        // Spoilage gives value(1) 4, and the hint mentions cleaning ahead of harvesting.
        jar.spoiled = true;
        h.assertTrue(menu.value(1) == 4 && menu.cultureHint().contains("clean"),
                "Contamination takes priority over harvest guidance");
        // A step on a spoiled jar sets climateRate to -1, the no-sample value.
        jar.step();
        h.assertTrue(jar.climateRate == -1,
                "Inactive culture clears cached climate sample");

        // A nonzero climateRate is not kept by save and load; the load resets it to -1.
        jar.climateRate = 0;
        jar.loadWithComponents(jar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(jar.climateRate == -1,
                "Reload does not retain stale climate telemetry");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void statusMenusTrackMissingHeat(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // The purifier is at y = 2 so the heat source can be placed below it inside the structure.
        var pos = new BlockPos(1, 2, 1);
        h.setBlock(pos, HypersDrinks.WATER_PURIFIER.get());
        var purifier = (WaterPurifierEntity) h.getBlockEntity(pos);
        // output(1) water with blaze powder sets up the sterilizing pass, which needs heat.
        purifier.water = WaterPurification.output(1);
        purifier.media = new ItemStack(Items.BLAZE_POWDER);
        purifier.progress = 120;
        var menu = new MachineStatusMenu(12, player.getInventory(), purifier);
        // The menu reports a heat pause and keeps progress at 200 on its scale.
        h.assertTrue(menu.heatPaused() && menu.value(2) == 200,
                "Sterilizing reports heat pause and preserves progress");
        // Placing a campfire below clears the pause without reopening the menu; removing it brings
        // the pause back.
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        h.assertTrue(!menu.heatPaused(), "Live menu clears pause when heat returns");
        h.setBlock(pos.below(), Blocks.AIR);
        h.assertTrue(menu.heatPaused(), "Live menu reports removed heat");
        // With output waiting, value(1) reads 3, ready, and no pause is shown.
        purifier.output = WaterPurification.output(2);
        h.assertTrue(!menu.heatPaused() && menu.value(1) == 3,
                "Finished output stays ready even without heat");
        purifier.output = ItemStack.EMPTY;
        // A water bucket with gravel is the sediment pass, which needs no heat.
        purifier.water = new ItemStack(Items.WATER_BUCKET);
        purifier.media = new ItemStack(Items.GRAVEL);
        h.assertTrue(!menu.heatPaused(), "Sediment pass needs no heat");

        var kettlePos = new BlockPos(3, 2, 1);
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        var kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        kettle.ingredient = new ItemStack(Items.APPLE, 2);
        kettle.sugar = new ItemStack(Items.SUGAR, 2);
        kettle.waterMb = 1000;
        var kettleMenu = new MachineStatusMenu(13, player.getInventory(), kettle);
        // A fully loaded kettle with no heat is paused.
        h.assertTrue(kettleMenu.heatPaused(), "Full kettle waits for heat");
        // With only one fruit the recipe is incomplete, so value(1) reads 1 and no heat pause is
        // shown.
        kettle.ingredient.setCount(1);
        h.assertTrue(!kettleMenu.heatPaused() && kettleMenu.value(1) == 1,
                "Incomplete recipe stays loaded rather than claiming heat pause");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void newMachineMenusShowAndCollectOutputs(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        var sodaPos = new BlockPos(1, 1, 1);
        var trayPos = new BlockPos(2, 1, 1);
        var jarPos = new BlockPos(3, 1, 1);
        var pressPos = new BlockPos(4, 1, 1);
        h.setBlock(sodaPos, HypersDrinks.CARBONATION_TANK.get());
        h.setBlock(trayPos, HypersDrinks.MALTING_TRAY.get());
        h.setBlock(jarPos, HypersDrinks.CULTURE_JAR.get());
        h.setBlock(pressPos, HypersDrinks.BOTTLING_PRESS.get());

        var soda = (SodaMachineEntity) h.getBlockEntity(sodaPos);
        // A ready soda is placed directly in output; value(1) 3 is ready and menu slot 3 shows the
        // soda.
        soda.output = new ItemStack(HypersDrinks.item("apple_soda"));
        var sodaMenu = new MachineStatusMenu(1, player.getInventory(), soda);
        h.assertTrue(sodaMenu.value(0) == 1 && sodaMenu.value(1) == 3
                        && sodaMenu.getSlot(3).getItem().is(HypersDrinks.item("apple_soda")),
                "Carbonation GUI shows a ready soda bottle");
        // The player stands at each machine before its collect button is used.
        player.setPos(soda.getBlockPos().getX() + 0.5, soda.getBlockPos().getY(),
                soda.getBlockPos().getZ() + 0.5);
        h.assertTrue(sodaMenu.clickMenuButton(player, 0) && soda.output.isEmpty(),
                "The collect button retrieves soda through the existing machine interaction");

        var tray = (MaltingTrayEntity) h.getBlockEntity(trayPos);
        // Two malted grain in output give value(6) 2, and the button collects them.
        tray.output = new ItemStack(HypersDrinks.item("malted_grain"), 2);
        var trayMenu = new MachineStatusMenu(2, player.getInventory(), tray);
        player.setPos(tray.getBlockPos().getX() + 0.5, tray.getBlockPos().getY(),
                tray.getBlockPos().getZ() + 0.5);
        h.assertTrue(trayMenu.value(0) == 2 && trayMenu.value(6) == 2
                        && trayMenu.clickMenuButton(player, 0) && tray.output.isEmpty(),
                "Malting GUI shows and collects completed grain");

        var jar = (CultureJarEntity) h.getBlockEntity(jarPos);
        // A ready jar with nothing harvested gives value(6) 4; without a bottle the button fails
        // and canCollect is false.
        jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
        jar.ready = true;
        var jarMenu = new MachineStatusMenu(3, player.getInventory(), jar);
        player.setPos(jar.getBlockPos().getX() + 0.5, jar.getBlockPos().getY(),
                jar.getBlockPos().getZ() + 0.5);
        h.assertTrue(jarMenu.value(0) == 3 && jarMenu.value(6) == 4
                        && !jarMenu.clickMenuButton(player, 0),
                "Culture GUI requires a glass bottle for harvest");
        h.assertTrue(!jarMenu.canCollect(player),
                "Culture collect button stays disabled without a bottle");
        // A bottle in inventory slot 9 enables collection, and the click harvests one portion with
        // an empty hand.
        player.getInventory().setItem(9, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(jarMenu.canCollect(player),
                "Culture collect enables when a glass bottle arrives");
        h.assertTrue(jarMenu.clickMenuButton(player, 0) && jar.harvested == 1,
                "Culture GUI harvests one yeast portion from inventory while the player opens it empty-handed");

        var press = (BottlingPressEntity) h.getBlockEntity(pressPos);
        // A pear juice in output is collected through the bottling press menu.
        press.output = new ItemStack(HypersDrinks.item("pear_juice"));
        var pressMenu = new MachineStatusMenu(4, player.getInventory(), press);
        player.setPos(press.getBlockPos().getX() + 0.5, press.getBlockPos().getY(),
                press.getBlockPos().getZ() + 0.5);
        h.assertTrue(pressMenu.value(0) == 4 && pressMenu.clickMenuButton(player, 0) && press.output.isEmpty(),
                "Bottling GUI shows and collects its package");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernTastePreferencePaysOptionalTip(GameTestHelper h) {
        var pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        var visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(),
                bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        var drink = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        BatchQuality.identify(drink);
        var tasting = BatchQuality.data(drink);
        // preferredTaste is derived from the visitor's UUID, and that note is written onto the
        // drink.
        var wanted = TavernCounterEntity.preferredTaste(visitor.getUUID());
        tasting.putString("Note", wanted);
        BatchQuality.write(drink, tasting);
        var normal = TavernCounterEntity.payout(drink, 0);
        // The tip lies between 2 and 16 emeralds.
        var tip = TavernCounterEntity.tastingTip(drink, visitor.getUUID(), 0);
        h.assertTrue(tip >= 2 && tip <= 16,
                "A matching individual tasting note earns a bounded optional tip");

        // With a different note the tip is 0.
        tasting.putString("Note", "different");
        BatchQuality.write(drink, tasting);
        h.assertTrue(TavernCounterEntity.tastingTip(drink, visitor.getUUID(), 0) == 0,
                "A different note still serves normally without a tip");
        tasting.putString("Note", wanted);
        BatchQuality.write(drink, tasting);
        bar.stock.setStackInSlot(0, drink);
        bar.order = "milkshake";
        bar.customer = visitor.getUUID();
        // Earnings are the normal payout plus the tip plus the 5-emerald first-sale bonus, and
        // reputation reaches 4.
        bar.serve(visitor, 0);
        h.assertTrue(bar.served == 1
                        && bar.earnings == normal + tip + 5 && bar.lastTip == tip
                        && bar.lastDiscoveryBonus == 5 && bar.reputation == 4,
                "Matching taste adds emeralds and one reputation without blocking ordinary service");

        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(loaded.lastTip == tip && loaded.earnings == bar.earnings,
                "The latest tip and till persist across reload");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void coldRoomProtectsTavernStockAcrossReload(GameTestHelper h) {
        var room = climateRoom(h);
        var pos = new BlockPos(2, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        // chilled() reads the room's current values. The readings set below (50, 70, 100) count as
        // cold; the later step that sets the temperature to 200 alone ends the chill.
        room.roomStep();
        room.temperature = 50;
        room.humidity = 70;
        room.stability = 100;
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        h.assertTrue(bar.chilled(),
                "A sealed stable cold room chills the tavern counter");

        // A quality-2 grain drink is backdated two WARM periods, enough to cost quality if
        // charged.
        var drink = new ItemStack(HypersDrinks.item("grain_fermented"));
        DrinkItem.setQuality(drink, 2);
        DrinkStorage.initialize(drink, h.getLevel());
        var data = BatchQuality.data(drink);
        var old = h.getLevel().getGameTime() - (long) DrinksConfig.WARM.get() * 2L;
        data.putLong("StorageTime", old);
        BatchQuality.write(drink, data);
        bar.stock.setStackInSlot(0, drink);
        var saved = bar.saveWithFullMetadata(h.getLevel().registryAccess());
        // ColdSavedAt uses the same backdated time so the load treats the gap as cold.
        saved.putLong("ColdSavedAt", old);
        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        // assessStock applies storage rules after load with the loaded counter's chilled() result.
        loaded.assessStock(h.getLevel(), loaded.chilled());
        h.assertTrue(DrinkItem.quality(loaded.stock.getStackInSlot(0)) == 2
                        && !DrinkStorage.tainted(loaded.stock.getStackInSlot(0)),
                "Saved chilled tavern stock pauses warm exposure across unloading");

        room.temperature = 200;
        h.assertTrue(!loaded.chilled(), "A warm room no longer protects tavern stock");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void longAgedDrinksEarnPrestigeTavernPayout(GameTestHelper h) {
        var spirit = new ItemStack(HypersDrinks.item("grain_spirit"));
        // value[q] is the payout for quality q at reputation 0.
        var value = new int[6];
        for (int quality = 0; quality <= 5; quality++) {
            DrinkItem.setQuality(spirit, quality);
            value[quality] = TavernCounterEntity.payout(spirit, 0);
        }
        h.assertTrue(value[0] < value[1] && value[1] < value[2] && value[2] < value[3]
                        && value[3] < value[4] && value[4] < value[5],
                "Every aging tier raises the tavern sale value");
        // Quality 5 must pay at least 30 more than quality 2.
        h.assertTrue(value[5] - value[2] >= 30,
                "Legacy pays a major premium over short reserve aging");
        // The second argument is reputation; even at 100 the payout stays at or below 60.
        h.assertTrue(TavernCounterEntity.payout(spirit, 100) <= 60,
                "Ordinary sales retain a bounded cap");
        var sovereign = new ItemStack(HypersDrinks.item("sovereign_reserve"));
        DrinkItem.setQuality(sovereign, 6);
        h.assertTrue(TavernCounterEntity.payout(sovereign, 0) >= 96,
                "The flagship blend pays at least 96 emeralds");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void repeatTavernCustomersBuildLoyalty(GameTestHelper h) {
        var pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        var visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(),
                bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        var bottle = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        BatchQuality.identify(bottle);
        var traits = BatchQuality.data(bottle);
        // The drink's note is the visitor's preferred taste.
        traits.putString("Note", TavernCounterEntity.preferredTaste(visitor.getUUID()));
        BatchQuality.write(bottle, traits);

        // The first sale's base and tip use reputation 0.
        var firstBase = TavernCounterEntity.payout(bottle, 0);
        var firstTip = TavernCounterEntity.tastingTip(bottle, visitor.getUUID(), 0);
        bar.stock.setStackInSlot(0, bottle.copy());
        bar.serve(visitor, 0);
        // After the first sale, loyalty is 2 with no regular bonus, and earnings include the
        // 5-emerald discovery bonus.
        h.assertTrue(bar.loyalty(visitor.getUUID()) == 2
                        && bar.lastRegularBonus == 0
                        && bar.earnings == firstBase + firstTip + 5,
                "First favorite-note sale creates a regular without a retroactive bonus");

        // The second sale's base and tip use the raised reputation.
        var secondBase = TavernCounterEntity.payout(bottle, bar.reputation);
        var secondTip = TavernCounterEntity.tastingTip(bottle, visitor.getUUID(), bar.reputation);
        bar.stock.setStackInSlot(0, bottle.copy());
        bar.serve(visitor, 0);
        // Loyalty reaches 4, and a 4-emerald regular bonus is added without a second discovery
        // bonus.
        h.assertTrue(bar.loyalty(visitor.getUUID()) == 4
                        && bar.lastRegularBonus == 4
                        && bar.earnings == firstBase + firstTip + 5
                        + secondBase + secondTip + 4,
                "Returning customer pays a bounded loyalty bonus");
        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(loaded.loyalty(visitor.getUUID()) == 4
                        && loaded.lastRegularBonus == 4,
                "Regular history and last bonus persist across reload");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void dailySpecialRewardsMatchingOrders(GameTestHelper h) {
        // specialFor(6) equals specialFor(0), so the rotation repeats every six days.
        h.assertTrue(TavernCounterEntity.specialFor(0L).equals("milkshake")
                        && TavernCounterEntity.specialFor(1L).equals("soda")
                        && TavernCounterEntity.specialFor(2L).equals("ale")
                        && TavernCounterEntity.specialFor(6L).equals("milkshake"),
                "Daily specials rotate through six accessible drink categories");
        var pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        var visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(),
                bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        var drink = new ItemStack(HypersDrinks.item("pale_ale_fermented"));
        BatchQuality.identify(drink);
        var traits = BatchQuality.data(drink);
        // Note "none" keeps a tasting tip out of the expected earnings.
        traits.putString("Note", "none");
        BatchQuality.write(drink, traits);
        h.assertTrue(TavernCounterEntity.matches("ale", drink),
                "Featured ale still requires a matching order category");
        var base = TavernCounterEntity.payout(drink, 0);
        // The special bonus is a third of the base payout kept within 3–20: base 12 gives 4, base
        // 6 gives 3, and base 90 gives 20.
        var bonus = Math.clamp(base / 3, 3, 20);
        bar.stock.setStackInSlot(0, drink);
        bar.order = "ale";
        // orderSpecial is set before saving so the reload has to carry it.
        bar.orderSpecial = true;
        bar.customer = visitor.getUUID();
        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(loaded.orderSpecial, "Special-order status survives reload");
        loaded.serve(visitor, 0);
        // Earnings are base plus bonus plus the 5-emerald discovery bonus, and orderSpecial is
        // cleared after serving.
        h.assertTrue(loaded.earnings == base + bonus + 5 && loaded.lastSpecialBonus == bonus
                        && !loaded.orderSpecial,
                "A featured order pays a bounded extra bonus exactly once");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernSelectsBestBottleWithoutWastingFlagship(GameTestHelper h) {
        var pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        // A random UUID is used; no villager is spawned because selectedSlot takes only the UUID.
        var visitor = UUID.randomUUID();
        var sovereign = new ItemStack(HypersDrinks.item("sovereign_reserve"));
        DrinkItem.setQuality(sovereign, 6);
        var ordinary = new ItemStack(HypersDrinks.item("fruit_wine_fermented"));
        BatchQuality.identify(ordinary);
        var ordinaryData = BatchQuality.data(ordinary);
        ordinaryData.putString("Note", "none");
        BatchQuality.write(ordinary, ordinaryData);
        // The legacy copy is the ordinary wine raised to quality 5.
        var legacy = ordinary.copy();
        DrinkItem.setQuality(legacy, 5);

        bar.stock.setStackInSlot(0, sovereign);
        bar.stock.setStackInSlot(1, ordinary);
        bar.stock.setStackInSlot(2, legacy);
        // A wine order picks slot 2, the quality-5 wine, over the sovereign in slot 0.
        h.assertTrue(bar.selectedSlot("wine", visitor) == 2,
                "A generic wine order chooses the best ordinary bottle and saves Sovereign");
        h.assertTrue(bar.selectedSlot("reserve", visitor) == 0,
                "A reserve order chooses the flagship");

        // Slot 2 is replaced with a copy of the ordinary wine carrying the visitor's preferred
        // note.
        bar.stock.setStackInSlot(2, ItemStack.EMPTY);
        var preferred = BatchQuality.data(ordinary);
        preferred.putString("Note", TavernCounterEntity.preferredTaste(visitor));
        var matching = ordinary.copy();
        BatchQuality.write(matching, preferred);
        bar.stock.setStackInSlot(2, matching);
        // The two ordinary wines now share quality, and the matching note decides: slot 2.
        h.assertTrue(bar.selectedSlot("wine", visitor) == 2,
                "A matching tasting note breaks equal-quality choices");

        // With slots 1 and 2 empty, the sovereign is the only wine left and is chosen.
        bar.stock.setStackInSlot(1, ItemStack.EMPTY);
        bar.stock.setStackInSlot(2, ItemStack.EMPTY);
        h.assertTrue(bar.selectedSlot("wine", visitor) == 0,
                "Flagship can fill a generic order when it is the only match");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void coldStorageAccountsForElapsedState(GameTestHelper h) {
        // A chilled bottle recovers exposure across long gaps between updates; a warm
        // bottle moved into a cooler counts its previous warm interval before chilling.
        java.util.function.Function<String, ItemStack> bottle = drink -> {
            // Each bottle is quality 2 and initialized before its storage fields are edited.
            ItemStack s = new ItemStack(HypersDrinks.item(drink));
            DrinkItem.setQuality(s, 2);
            DrinkStorage.initialize(s, h.getLevel());
            return s;
        };

        ItemStack cooler = bottle.apply("apple_wine_fermented");
        CompoundTag t = BatchQuality.data(cooler);
        t.putLong("StorageTime", h.getLevel().getGameTime() - 1000); // 50s old
        t.putInt("WarmExposure", 500);
        t.putBoolean("Chilled", true);
        BatchQuality.write(cooler, t);
        // A 1000-tick chilled interval must clear 500 exposure in a single update.
        DrinkStorage.update(cooler, h.getLevel(), true);
        t = BatchQuality.data(cooler);
        h.assertTrue(t.getInt("WarmExposure") == 0 && DrinkItem.quality(cooler) == 2,
                "Chilled drinks must recover exposure even after more than 40 ticks between updates");

        t.putLong("StorageTime", h.getLevel().getGameTime() - 100); // 5s warm prelude, same call
        t.putBoolean("Chilled", false);
        BatchQuality.write(cooler, t);
        // The 100 ticks marked unchilled are charged first, giving 100 exposure, and the bottle is
        // then marked Chilled.
        DrinkStorage.update(cooler, h.getLevel(), true);
        t = BatchQuality.data(cooler);
        h.assertTrue(t.getInt("WarmExposure") == 100 && t.getBoolean("Chilled"),
                "Moving a warm bottle into a cooler must count its previous warm interval before chilling");

        t.putLong("StorageTime", h.getLevel().getGameTime() - 100);
        BatchQuality.write(cooler, t);
        // A further 100 chilled ticks bring exposure from 100 back to 0.
        DrinkStorage.update(cooler, h.getLevel(), true);
        h.assertTrue(BatchQuality.data(cooler).getInt("WarmExposure") == 0, "A later chilled interval reduces accumulated exposure");
        h.succeed();
    }


    @GameTest(template = "empty")
    public static void cellaringCareRewardsLongAgedService(GameTestHelper h) {
        CompoundTag data = new CompoundTag();
        BatchQuality.ensureBatch(data, "pale_ale");
        // Seven good audits and six acceptable ones reach 70%.
        for (int audit = 0; audit < 7; audit++)
            BatchQuality.observeCellaring(data, new ClimateRooms.Condition(5, 20, 0, 110, 70, 100));
        for (int audit = 0; audit < 6; audit++)
            BatchQuality.observeCellaring(data, new ClimateRooms.Condition(3, 10, 5, 150, 70, 100));
        h.assertTrue(BatchQuality.cellaringCarePercent(data) == 70,
                "Seven ideal and six marginal cellar intervals reach the 70 percent premium threshold");

        ItemStack mash = new ItemStack(HypersDrinks.item("pale_ale_mash"));
        BatchQuality.write(mash, data);
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.OAK_RESERVE_BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(pos);
        Player player = h.makeMockPlayer(GameType.CREATIVE);
        player.getAbilities().instabuild = true;
        h.assertTrue(barrel.startBatch(player, mash), "Cultivated mash starts in an upgraded barrel");
        // Age threshold(5) puts the batch at Legacy in the cellaring phase.
        barrel.climate.age = DrinksConfig.threshold(5);
        // The menu reports phase 3 and 70% care.
        BrewingBarrelMenu menu = new BrewingBarrelMenu(99, player.getInventory(), barrel);
        h.assertTrue(menu.fermentationPhase() == 3 && menu.cellaringCarePercent() == 70,
                "The barrel menu syncs the cellaring care percentage during aging");
        ItemStack core = barrel.packBatch();
        h.assertTrue(BatchQuality.cellaringCarePercent(BatchQuality.data(core)) == 70,
                "Packed batches retain their cellaring record");

        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(barrel.bottleToSlot(player), "Legacy bottle completes");
        ItemStack bottle = barrel.inventory.getStackInSlot(2);
        // The Legacy bottle earns the 20-emerald cellaring bonus.
        h.assertTrue(DrinkItem.quality(bottle) == 5 && TavernCounterEntity.cellaringBonus(bottle) == 20,
                "Well-kept Legacy bottle earns a 20-emerald premium");
        // A lower ideal-interval record keeps the score below 70%.
        ItemStack poor = bottle.copy();
        CompoundTag poorData = BatchQuality.data(poor);
        // A copy with CellarIdeal 138 falls below 70% and earns no bonus.
        poorData.putLong("CellarIdeal", 138L);
        BatchQuality.write(poor, poorData);
        h.assertTrue(TavernCounterEntity.cellaringBonus(poor) == 0, "Below 70 percent care earns no premium");

        // The reward is paid once, added to sales, and persisted.
        BlockPos counterPos = new BlockPos(2, 1, 1);
        h.setBlock(counterPos, HypersDrinks.TAVERN_COUNTER.get());
        TavernCounterEntity counter = (TavernCounterEntity) h.getBlockEntity(counterPos);
        Villager tourist = EntityType.VILLAGER.create(h.getLevel());
        tourist.setPos(counter.getBlockPos().getX() + 0.5, counter.getBlockPos().getY(), counter.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(tourist);
        counter.stock.setStackInSlot(0, bottle);
        // Base and tasting tip are computed before serving consumes the bottle.
        int base = TavernCounterEntity.payout(bottle, 0), tasting = TavernCounterEntity.tastingTip(bottle, tourist.getUUID(), 0);
        counter.serve(tourist, 0);
        // Earnings add the 20-emerald cellar bonus and the 5-emerald discovery bonus.
        h.assertTrue(counter.earnings == base + tasting + 20 + 5 && counter.lastCellarBonus == 20,
                "Serving adds the cellar premium exactly once");
        TavernCounterEntity loaded = new TavernCounterEntity(counter.getBlockPos(), counter.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(counter.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.lastCellarBonus == 20, "The last cellar premium persists across a save");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernRewardsFirstSaleOfEachDrink(GameTestHelper h) {
        // First sale of a recipe pays a one-time five-emerald discovery bonus and extra
        // reputation. Repeating the same recipe never earns the bonus again.
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.TAVERN_COUNTER.get());
        TavernCounterEntity counter = (TavernCounterEntity) h.getBlockEntity(pos);
        Villager tourist = EntityType.VILLAGER.create(h.getLevel());
        tourist.setPos(counter.getBlockPos().getX() + 0.5, counter.getBlockPos().getY(), counter.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(tourist);

        ItemStack vanilla = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        // Note "none" keeps tasting tips out of the totals.
        CompoundTag plainNote = new CompoundTag(); plainNote.putString("Note", "none");
        BatchQuality.write(vanilla, plainNote);
        // Before any sale the vanilla recipe shows a 5-emerald discovery bonus.
        h.assertTrue(counter.discoveryBonus(vanilla) == 5, "An unserved recipe advertises its first-sale reward");
        counter.stock.setStackInSlot(0, vanilla.copy());
        counter.serve(tourist, 0);
        // The first sale records one discovery, adds 5 emeralds to the payout, and brings
        // reputation to 3.
        h.assertTrue(counter.discoveredCount() == 1
                && counter.lastDiscoveryBonus == 5
                && counter.earnings == TavernCounterEntity.payout(vanilla, 0) + 5
                && counter.reputation == 3,
                "First sale adds five emeralds and two reputation");

        // A second vanilla sale adds no discovery and no bonus.
        counter.stock.setStackInSlot(0, vanilla.copy());
        counter.serve(tourist, 0);
        h.assertTrue(counter.discoveredCount() == 1
                && counter.lastDiscoveryBonus == 0
                && counter.discoveryBonus(vanilla) == 0,
                "Repeating the same drink cannot farm discovery rewards");

        // Chocolate is a new recipe, so a second discovery is recorded.
        ItemStack chocolate = new ItemStack(HypersDrinks.item("chocolate_milkshake"));
        counter.stock.setStackInSlot(0, chocolate);
        counter.serve(tourist, 0);
        h.assertTrue(counter.discoveredCount() == 2 && counter.lastDiscoveryBonus == 5,
                "A second recipe earns a separate discovery");

        TavernCounterEntity loaded = new TavernCounterEntity(counter.getBlockPos(), counter.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(counter.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.discoveredCount() == 2
                && loaded.lastDiscoveryBonus == 5
                && loaded.discoveryBonus(vanilla) == 0
                && loaded.discoveryBonus(chocolate) == 0,
                "Discovery history and the latest bonus survive save and load");
        h.succeed();
    }


    @GameTest(template = "climate_empty")
    public static void controllerRedstoneAlarmShowsRoomTrouble(GameTestHelper h) {
        ClimateEntity room = climateRoom(h);
        // The room is marked sealed with readings on target and full stability.
        room.initialized = true; room.sealed = true;
        room.temperature = room.target; room.humidity = room.targetHumidity; room.stability = 100;
        BlockPos controllerPos = room.getBlockPos();
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        ClimateMenu menu = new ClimateMenu(42, player.getInventory(), room);

        // One packet field carries the exact server-side redstone level to the GUI.
        h.assertTrue(menu.value(13) == 0, "The controller menu synchronizes a healthy redstone level");
        // A healthy room gives alarm 0, and the world signal on the north side is 0.
        h.assertTrue(room.alarmSignal() == 0 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 0,
                "A stable sealed room emits no alarm");

        // Stability 20 gives level 5.
        room.stability = 20;
        h.assertTrue(room.alarmSignal() == 5 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 5,
                "Low stability emits a weak warning");

        room.stability = 100;
        // A temperature 30 above target gives level 10.
        room.temperature = room.target + 30;
        h.assertTrue(room.alarmSignal() == 10 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 10,
                "Temperature drift emits a stronger warning");

        room.temperature = room.target;
        // Humidity 11 above target also gives level 10.
        room.humidity = room.targetHumidity + 11;
        h.assertTrue(room.alarmSignal() == 10, "Humidity drift also triggers the warning");

        room.sealed = false; // The most urgent enclosure failure caps the level.
        // An unsealed room gives 15, both in the menu and in the world signal.
        h.assertTrue(menu.value(13) == 15 && room.alarmSignal() == 15
                && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 15,
                "A room leak emits the strongest alarm");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernUsesActualCabinetTemperature(GameTestHelper h) {
        BlockPos counterPos = new BlockPos(1, 1, 1), cabinetPos = counterPos.east();
        h.setBlock(counterPos, HypersDrinks.TAVERN_COUNTER.get());
        h.setBlock(cabinetPos, HypersDrinks.COLD_CABINET.get());
        TavernCounterEntity counter = (TavernCounterEntity) h.getBlockEntity(counterPos);
        ClimateEntity cabinet = (ClimateEntity) h.getBlockEntity(cabinetPos);
        // The cabinet is sealed and cold at 50 with charge 0; packed ice sits in slot 9.
        cabinet.initialized = true; cabinet.sealed = true; cabinet.temperature = 50;
        cabinet.charge = 0; cabinet.items.setStackInSlot(9, new ItemStack(Items.PACKED_ICE));
        h.assertTrue(counter.chilled(), "Queued ice and a still-cold closed cabinet protect tavern stock between fuel uses");
        // With the ice removed the counter still reads chilled because the cabinet is still cold.
        cabinet.items.setStackInSlot(9, ItemStack.EMPTY);
        h.assertTrue(counter.chilled(), "Residual measured cold protects drinks until the cabinet actually warms");

        // At 90 the cabinet no longer chills; at 50 but unsealed it does not either.
        cabinet.temperature = 90;
        h.assertTrue(!counter.chilled(), "A warm cabinet cannot protect tavern stock regardless of its recent cooling history");
        cabinet.temperature = 50; cabinet.sealed = false;
        h.assertTrue(!counter.chilled(), "An open cabinet does not protect tavern stock");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void climateEnergyCapabilityAndMigration(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.DEHUMIDIFIER.get());
        ClimateEntity climate = (ClimateEntity) h.getBlockEntity(pos);
        // Each direction must return the same energy object as the entity's field.
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values())
            h.assertTrue(h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, h.absolutePos(pos), side) == climate.energy,
                    "Every side accepts standard FE");
        // Receiving -1 adds nothing, and consume fails with no power.
        h.assertTrue(climate.energy.receiveEnergy(-1, false) == 0 && !climate.consume(), "Empty power pauses safely");
        // A simulated receive reports 1000 but stores nothing.
        h.assertTrue(climate.energy.receiveEnergy(1000, true) == 1000 && climate.energy.getEnergyStored() == 0, "Simulated transfer does not mutate");
        // 59 FE is one short of the 60 FE an operation costs, so consume fails and keeps all 59.
        climate.energy.receiveEnergy(59, false);
        h.assertTrue(!climate.consume() && climate.energy.getEnergyStored() == 59, "Insufficient FE does not partially drain");
        // One more FE makes 60; consume spends it all.
        climate.energy.receiveEnergy(1, false);
        h.assertTrue(climate.consume() && climate.energy.getEnergyStored() == 0, "One operation spends exactly 60 FE");
        // 101 transfers of 1000 stop at 100,000; further receives add 0 and extraction returns 0.
        for (int i = 0; i < 101; i++) climate.energy.receiveEnergy(1000, false);
        h.assertTrue(climate.energy.getEnergyStored() == 100000
                && climate.energy.receiveEnergy(1, false) == 0 && climate.energy.extractEnergy(100, false) == 0,
                "Capacity bounded; input-only power");
        // Unpowered appliances keep their reservoirs too.
        ClimateEntity humidifier = new ClimateEntity(climate.getBlockPos(), HypersDrinks.HUMIDIFIER.get().defaultBlockState());
        // An unpowered humidifier with 1000 mB fails consume and keeps its water.
        humidifier.water.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 1000),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(!humidifier.consume() && humidifier.water.getFluidAmount() == 1000,
                "Unpowered humidifier keeps water");

        ClimateEntity cabinet = new ClimateEntity(climate.getBlockPos(), HypersDrinks.COLD_CABINET.get().defaultBlockState());
        cabinet.setLevel(h.getLevel());
        for (int i = 0; i < 100; i++) cabinet.energy.receiveEnergy(1000, false);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        ColdCabinetMenu menu = new ColdCabinetMenu(7, player.getInventory(), cabinet);
        // The cabinet menu reports 100,000 FE, and fuel slot 9 refuses ice.
        h.assertTrue(menu.energyStored() == 100000 && !menu.getSlot(9).mayPlace(new ItemStack(Items.ICE)),
                "GUI preserves full FE and refuses fuel");
        CompoundTag saved = climate.saveWithFullMetadata(h.getLevel().registryAccess());
        ClimateEntity loaded = new ClimateEntity(climate.getBlockPos(), climate.getBlockState());
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(loaded.energy.getEnergyStored() == 100000, "Stored FE survives reload");

        // The saved tag drops Energy and sets the old Charge key to 600, with a sponge placed in
        // slot 0.
        saved.remove("Energy"); saved.putInt("Charge", 600);
        climate.items.setStackInSlot(0, new ItemStack(Items.SPONGE));
        saved.put("Items", climate.items.serializeNBT(h.getLevel().registryAccess()));
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        // Charge 600 converts to 600 × 60 = 36,000 FE, charge clears to 0, and the sponge stays.
        h.assertTrue(loaded.energy.getEnergyStored() == 36000 && loaded.charge == 0
                && loaded.items.getStackInSlot(0).is(Items.SPONGE), "Legacy charge converted once; old items preserved");
        // Another save and load keeps 36,000 FE, and slot 0 no longer accepts a sponge.
        loaded.loadWithComponents(loaded.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.energy.getEnergyStored() == 36000
                && !loaded.items.isItemValid(0, new ItemStack(Items.SPONGE)), "Reload cannot duplicate power; new fuel refused");
        h.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 160)
    public static void breweryGeneratorPowersAdjacentClimate(GameTestHelper h) {
        BlockPos pos = new BlockPos(2, 1, 2);
        h.setBlock(pos, HypersDrinks.BREWERY_GENERATOR.get());
        // The five devices are placed on the north, south, east, west and up faces, in array
        // order.
        Block[] controls = new Block[]{HypersDrinks.ROOM_COOLER.get(), HypersDrinks.ROOM_HEATER.get(),
                HypersDrinks.DEHUMIDIFIER.get(), HypersDrinks.HUMIDIFIER.get(), HypersDrinks.COLD_CABINET.get()};
        net.minecraft.core.Direction[] faces = {net.minecraft.core.Direction.NORTH,
                net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.EAST,
                net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.UP};
        for (int i = 0; i < faces.length; i++) h.setBlock(pos.relative(faces[i]), controls[i]);
        // The item handler is requested from below, where an output hopper would connect.
        net.neoforged.neoforge.items.IItemHandler fuel = h.getLevel().getCapability(
                net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
                h.absolutePos(pos), net.minecraft.core.Direction.DOWN);
        // Two spent grain are inserted as fuel.
        h.assertTrue(fuel != null && fuel.insertItem(0, new ItemStack(
                HypersDrinks.item("spent_grain"), 2), false).isEmpty(), "External item supply loads spent grain");
        // Extracting from slot 0 gives nothing.
        h.assertTrue(fuel.extractItem(0, 64, false).isEmpty(), "Output hopper cannot steal queued fuel");
        // Energy capability is present on every face.
        for (net.minecraft.core.Direction face : net.minecraft.core.Direction.values())
            h.assertTrue(h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, h.absolutePos(pos), face) != null,
                    "FE output visible on every side");
        // At tick 100, each neighbor must hold some FE.
        h.runAtTickTime(100, () -> {
            for (net.minecraft.core.Direction face : faces) {
                ClimateEntity neighbor = (ClimateEntity) h.getBlockEntity(pos.relative(face));
                h.assertTrue(neighbor.energy.getEnergyStored() > 0,
                        "Rotating output supplies every touching climate device");
            }
            BreweryGeneratorEntity generator = (BreweryGeneratorEntity) h.getBlockEntity(pos);
            // One spent grain is still queued and a burn is under way.
            h.assertTrue(generator.items.getStackInSlot(0).getCount() == 1
                    && generator.burnTicks > 0, "One fuel item powers the room without consuming the queued second");
            h.succeed();
        });
    }

    @GameTest(template = "empty")
    public static void generatorFullBufferConservesFuelAndReload(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BREWERY_GENERATOR.get());
        BreweryGeneratorEntity generator = (BreweryGeneratorEntity) h.getBlockEntity(pos);
        generator.items.setStackInSlot(0, new ItemStack(Items.COAL, 2));
        CompoundTag saved = generator.saveWithFullMetadata(h.getLevel().registryAccess());
        // Energy 250,000 fills the buffer, and BurnTicks 37 is a burn in progress.
        saved.putInt("Energy", 250000); saved.putInt("BurnTicks", 37);
        // A tick on a full buffer keeps burnTicks 37, 250,000 FE and both coal.
        generator.loadWithComponents(saved, h.getLevel().registryAccess());
        // A full buffer preserves both the current burn reserve and every queued item.
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        h.assertTrue(generator.burnTicks == 37 && generator.energy.getEnergyStored() == 250000
                && generator.items.getStackInSlot(0).getCount() == 2, "Full buffer preserves burn reserve and queued fuel");
        // Receiving adds nothing, and a simulated extract reports 1000 without changing storage.
        h.assertTrue(generator.energy.receiveEnergy(1000, false) == 0
                && generator.energy.extractEnergy(1000, true) == 1000 && generator.energy.getEnergyStored() == 250000,
                "Output-only FE simulates without mutation");
        // Taking 1000 FE leaves 249,000; one tick burns one tick of fuel, 37 to 36, and adds 80
        // FE, giving 249,080.
        generator.energy.extractEnergy(1000, false);
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        h.assertTrue(generator.burnTicks == 36 && generator.energy.getEnergyStored() == 249080,
                "Demand resumes exactly one 80 FE tick");
        // Client ContainerData carries the full capacity and unsigned fuel times directly.
        BreweryGeneratorMenu generatorSync = new BreweryGeneratorMenu(9,
                h.makeMockPlayer(GameType.SURVIVAL).getInventory());
        // The menu reads fields as unsigned 16-bit values: -12144 is 53392, and 3 × 65536 + 53392
        // = 250,000; -5536 is 60,000.
        generatorSync.setData(0, -12144); generatorSync.setData(1, 3); generatorSync.setData(2, -5536);
        h.assertTrue(generatorSync.energyStored() == 250000 && generatorSync.value(2) == 60000,
                "Unsigned packet fields preserve full buffer and long custom-fuel time");
        BreweryGeneratorEntity loaded = new BreweryGeneratorEntity(generator.getBlockPos(), generator.getBlockState());
        loaded.loadWithComponents(generator.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.burnTicks == 36 && loaded.energy.getEnergyStored() == 249080
                && loaded.items.getStackInSlot(0).getCount() == 2, "Power and partial fuel persist together");
        saved = generator.saveWithFullMetadata(h.getLevel().registryAccess());
        // With the buffer full and no burn in progress, a tick does not light a new coal.
        saved.putInt("Energy", 250000); saved.putInt("BurnTicks", 0);
        generator.loadWithComponents(saved, h.getLevel().registryAccess());
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        h.assertTrue(generator.items.getStackInSlot(0).getCount() == 2 && generator.burnTicks == 0,
                "Full buffer never ignites a new item");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void generatorFuelContainerRecovery(GameTestHelper h) {
        BlockPos gp = new BlockPos(1, 1, 1);
        h.setBlock(gp, HypersDrinks.BREWERY_GENERATOR.get());
        BreweryGeneratorEntity g = (BreweryGeneratorEntity) h.getBlockEntity(gp);

        // Automation slot 0 accepts the lava bucket.
        h.assertTrue(g.automation.insertItem(0, new ItemStack(Items.LAVA_BUCKET), false).isEmpty(),
                "Vanilla furnace container fuel accepted");
        // Lighting it empties slot 0, puts the bucket in slot 1, and starts a burn.
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(0).isEmpty() && g.items.getStackInSlot(1).is(Items.BUCKET)
                        && g.burnTicks > 0,
                "Ignition retains exactly one bucket");

        for (int i = 0; i < 4; i++)
            BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        // Four more ticks give five burning ticks at 80 FE each, 400 FE, with still one bucket.
        h.assertTrue(g.items.getStackInSlot(1).getCount() == 1 && g.energy.getEnergyStored() == 400,
                "Ongoing burn creates energy without duplicate containers");

        CompoundTag saved = g.saveWithFullMetadata(h.getLevel().registryAccess());
        // BurnTicks is reset to 0 and a new lava bucket placed, so the next tick would light it.
        saved.putInt("BurnTicks", 0);
        g.loadWithComponents(saved, h.getLevel().registryAccess());
        g.items.setStackInSlot(0, new ItemStack(Items.LAVA_BUCKET));
        // While the old bucket waits in slot 1, the new lava bucket stays unlit.
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(0).is(Items.LAVA_BUCKET) && g.burnTicks == 0,
                "Uncollected return blocks new container fuel");
        // A simulated extraction of slot 1 keeps the bucket.
        h.assertTrue(g.automation.extractItem(1, 1, true).is(Items.BUCKET)
                        && g.items.getStackInSlot(1).getCount() == 1,
                "Return simulation preserves bucket");
        // Taking the bucket reopens ignition: the new lava bucket lights, and its own empty bucket
        // fills slot 1.
        g.automation.extractItem(1, 1, false);
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(0).isEmpty() && g.items.getStackInSlot(1).getCount() == 1,
                "Extracting return reopens ignition");
        h.succeed();
    }

    /**
     * Runs a grain or fruit mash to completion and checks its residue item, that the residue
     * blocks a new batch from an extract-only fifth slot, that it persists, and that the menu's
     * waste button collects it once.
     */
    private static void mashResidue(GameTestHelper h, boolean fruit) {
        BlockPos mp = new BlockPos(2, 1, 2);
        h.setBlock(mp, HypersDrinks.MASH_TUN.get());
        // A lit campfire below gives the tun heat.
        h.setBlock(mp.below(), Blocks.CAMPFIRE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));
        MashTunEntity tun = (MashTunEntity) h.getBlockEntity(mp);
        // Three wheat with brewers yeast or three berry pulp with wine yeast; a water bucket goes
        // in slot 2.
        tun.inventory.setStackInSlot(0, new ItemStack(fruit
                ? HypersDrinks.item("berry_pressed") : Items.WHEAT, 3));
        tun.inventory.setStackInSlot(1, new ItemStack(HypersDrinks.item(
                fruit ? "wine_yeast" : "brewers_yeast")));
        tun.inventory.setStackInSlot(2, new ItemStack(Items.WATER_BUCKET));
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        h.assertTrue(tun.start(player), "Complete mash starts");
        // Progress one short of MASH completes the mash on the next tick.
        tun.progress = DrinksConfig.MASH.get() - 1;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        // The finished mash goes to slot 3, and residue holds spent grain or fruit pomace.
        h.assertTrue(tun.working.isEmpty() && !tun.inventory.getStackInSlot(3).isEmpty()
                        && tun.residue.is(HypersDrinks.item(fruit ? "fruit_pomace" : "spent_grain")),
                "Completed mash yields one appropriate residue");
        // Status 6 shows the residue block; automation has five slots, and slot 4 refuses inserted
        // dirt.
        h.assertTrue(tun.status() == 6 && tun.automation.getSlots() == 5
                        && tun.automation.insertItem(4, new ItemStack(Items.DIRT), false).getCount() == 1,
                "Residue blocks new batch and is extract-only appended slot");
        // The restored copy keeps one residue, and a simulated extraction leaves it in place.
        MashTunEntity restored = new MashTunEntity(tun.getBlockPos(), tun.getBlockState());
        restored.loadWithComponents(tun.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(restored.residue.getCount() == 1
                        && restored.automation.extractItem(4, 1, true).getCount() == 1
                        && restored.residue.getCount() == 1,
                "Residue persists and simulates safely");
        player.setPos(tun.getBlockPos().getX() + .5, tun.getBlockPos().getY(),
                tun.getBlockPos().getZ() + .5);
        MashTunMenu menu = new MashTunMenu(4, player.getInventory(), tun);
        // Menu button 1 collects the residue once; a second press fails.
        h.assertTrue(menu.clickMenuButton(player, 1) && tun.residue.isEmpty()
                        && !menu.clickMenuButton(player, 1),
                "Waste button collects exactly once");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void mashSpentGrainRecovery(GameTestHelper h) {
        mashResidue(h, false);
    }

    @GameTest(template = "empty")
    public static void mashFruitPomaceRecovery(GameTestHelper h) {
        mashResidue(h, true);
    }

    @GameTest(template = "climate_empty", timeoutTicks = 360)
    public static void generatorRegulatesSealedBrewingRoom(GameTestHelper h) {
        ClimateEntity controller = climateRoom(h);
        BlockPos gp = new BlockPos(2, 2, 2);
        // The generator at (2,2,2) is surrounded by cooler, heater, humidifier, dehumidifier and
        // cabinet.
        h.setBlock(gp, HypersDrinks.BREWERY_GENERATOR.get());
        h.setBlock(new BlockPos(2, 2, 1), HypersDrinks.ROOM_COOLER.get());
        h.setBlock(new BlockPos(2, 2, 3), HypersDrinks.ROOM_HEATER.get());
        h.setBlock(new BlockPos(1, 2, 2), HypersDrinks.HUMIDIFIER.get());
        h.setBlock(new BlockPos(3, 2, 2), HypersDrinks.DEHUMIDIFIER.get());
        h.setBlock(new BlockPos(2, 3, 2), HypersDrinks.COLD_CABINET.get());

        BreweryGeneratorEntity generator = (BreweryGeneratorEntity) h.getBlockEntity(gp);
        // One coal is the only fuel.
        generator.items.setStackInSlot(0, new ItemStack(Items.COAL));
        ClimateEntity humidifier = (ClimateEntity) h.getBlockEntity(new BlockPos(1, 2, 2));
        humidifier.water.fill(new FluidStack(Fluids.WATER, 1000),
                IFluidHandler.FluidAction.EXECUTE);
        // The room starts at 300 and 90 against targets of 110 and 70.
        controller.temperature = 300;
        controller.target = 110;
        controller.humidity = 90;
        controller.targetHumidity = 70;
        // At tick 300 the room must be sealed, within 110 ± 20 and 70 ± 5, with the cooler and
        // dehumidifier powered and the generator still burning.
        h.runAtTickTime(300L, () -> {
            h.assertTrue(controller.sealed
                            && controller.temperature <= 130 && controller.temperature >= 90
                            && controller.humidity >= 65 && controller.humidity <= 75,
                    "Single fueled generator automatically regulates a sealed cellar without direct FE injection");
            ClimateEntity cooler = (ClimateEntity) h.getBlockEntity(new BlockPos(2, 2, 1));
            ClimateEntity dry = (ClimateEntity) h.getBlockEntity(new BlockPos(3, 2, 2));
            h.assertTrue(cooler.energy.getEnergyStored() > 0
                            && dry.energy.getEnergyStored() > 0 && generator.burnTicks > 0,
                    "Climate operation keeps receiving generated power");
            h.succeed();
        });
    }

    @GameTest(template = "empty", timeoutTicks = 180)
    public static void generatorHoppersFeedFuelAndRecoverBuckets(GameTestHelper h) {
        BlockPos gp = new BlockPos(2, 2, 2);
        h.setBlock(gp, HypersDrinks.BREWERY_GENERATOR.get());
        // A hopper above facing down feeds from the chest above it.
        h.setBlock(gp.above(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(gp.above(2), Blocks.CHEST);
        // A hopper below facing down pulls from the generator into the chest beneath.
        h.setBlock(gp.below(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(gp.below(2), Blocks.CHEST);
        ChestBlockEntity source = (ChestBlockEntity) h.getBlockEntity(gp.above(2));
        // Two lava buckets sit in the source chest.
        source.setItem(0, new ItemStack(Items.LAVA_BUCKET));
        source.setItem(1, new ItemStack(Items.LAVA_BUCKET));
        // At tick 120 the sink holds only buckets.
        h.runAtTickTime(120L, () -> {
            BreweryGeneratorEntity g = (BreweryGeneratorEntity) h.getBlockEntity(gp);
            ChestBlockEntity sink = (ChestBlockEntity) h.getBlockEntity(gp.below(2));
            int returned = 0;
            for (int i = 0; i < sink.getContainerSize(); i++) {
                ItemStack stack = sink.getItem(i);
                h.assertTrue(stack.isEmpty() || stack.is(Items.BUCKET),
                        "Output hopper only collects returned containers");
                if (stack.is(Items.BUCKET)) returned += stack.getCount();
            }
            // The sink holds one bucket, the second lava bucket is queued in slot 0, slot 1 is
            // empty, the source chest is empty, and the generator is burning.
            h.assertTrue(returned == 1
                            && g.items.getStackInSlot(0).is(Items.LAVA_BUCKET)
                            && g.items.getStackInSlot(0).getCount() == 1
                            && g.items.getStackInSlot(1).isEmpty() && source.isEmpty()
                            && g.burnTicks > 0,
                    "Real hoppers feed two fuels, burn one, retain queued fuel and recover exactly one bucket");
            h.succeed();
        });
    }

    /**
     * Builds a pale ale bottle with a fixed trait tag so draft tests can compare records field by
     * field.
     */
    private static ItemStack draftDrink(String batch, int serial) {
        ItemStack s = new ItemStack(HypersDrinks.item("pale_ale_fermented"));
        CompoundTag t = new CompoundTag();
        // Bottles from one batch string count as one batch; the serial makes BottleId and Body
        // differ for each.
        t.putString("BatchId", batch); t.putString("BottleId", "draft-test-" + serial);
        // Quality 4, proof 124 and the toasty note are the values later checks compare against.
        t.putInt("Quality", 4); t.putInt("ProofTenths", 124); t.putInt("Body", 60 + serial);
        t.putString("Note", "toasty");
        BatchQuality.write(s, t);
        return s;
    }

    /**
     * Inserts one drink into the kegging machine's slot 0 through automation and finishes one
     * filling job with a single tick from progress 99.
     */
    private static void fillDraft(GameTestHelper h, KeggingMachineEntity m, ItemStack drink) {
        h.assertTrue(m.automation.insertItem(0, drink, false).isEmpty(), "One drink input accepted");
        m.progress = 99;
        KeggingMachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
    }

    @GameTest(template = "empty")
    public static void draftKegFillingConservesIdentityAndReturns(GameTestHelper h) {
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.KEGGING_MACHINE.get());
        KeggingMachineEntity m=(KeggingMachineEntity)h.getBlockEntity(p);
        ItemStack keg=new ItemStack(HypersDrinks.item("draft_keg"));
        // A simulated insert into keg slot 1 changes nothing.
        h.assertTrue(m.automation.insertItem(1,keg,true).isEmpty()&&m.inventory.getStackInSlot(1).isEmpty(),"Keg insertion simulation does not mutate");
        m.automation.insertItem(1,keg,false); ItemStack original=draftDrink("first",1); fillDraft(h,m,original);
        // The keg holds one serving, the input is used up, and the glass bottle waits in slot 3.
        h.assertTrue(m.count()==1&&m.inventory.getStackInSlot(0).isEmpty()&&m.inventory.getStackInSlot(3).is(Items.GLASS_BOTTLE),
                "One input becomes one stored serving and one old container");
        // Slot 1's partial keg cannot be extracted.
        h.assertTrue(m.automation.extractItem(1,1,false).isEmpty(),"Output transport cannot steal partial keg");
        // The stored serving's trait tag equals the original drink's.
        List<ItemStack> contents=DraftKegs.read(m.inventory.getStackInSlot(1),h.getLevel().registryAccess());
        h.assertTrue(BatchQuality.data(contents.getFirst()).equals(BatchQuality.data(original)),"Batch, bottle, proof and flavor all preserved");
        // With the bottle unreturned, the next input is either refused or the machine reports
        // status 4.
        h.assertTrue(!m.automation.insertItem(0,draftDrink("first",2),false).isEmpty()||m.status()==4,"Return backpressure blocks processing without loss");
        // Input and return are cleared, and a drink from a different batch goes in.
        m.inventory.setStackInSlot(0,ItemStack.EMPTY); m.automation.extractItem(3,64,false); m.automation.insertItem(0,draftDrink("other",2),false); m.progress=99;
        KeggingMachineEntity.tick(h.getLevel(),m.getBlockPos(),m.getBlockState(),m);
        // Status 5 leaves the other-batch drink in slot 0 and the keg at one serving.
        h.assertTrue(m.status()==5&&m.count()==1&&!m.inventory.getStackInSlot(0).isEmpty(),"Different batches cannot mix");
        Player player=h.makeMockPlayer(GameType.SURVIVAL); player.setPos(m.getBlockPos().getX()+.5,m.getBlockPos().getY(),m.getBlockPos().getZ()+.5);
        DraftMenu menu=new DraftMenu(3,player.getInventory(),m);
        // Menu button 1 seals the partial keg; a second press fails and the machine's count
        // returns to 0.
        h.assertTrue(menu.clickMenuButton(player,1)&&!menu.clickMenuButton(player,1)&&m.count()==0,"Early seal moves partial keg exactly once");
        // The sealed keg in slot 2 holds the one serving.
        h.assertTrue(DraftKegs.read(m.inventory.getStackInSlot(2),h.getLevel().registryAccess()).size()==1,"Sealed keg retains one serving"); h.succeed();
    }

    @GameTest(template="empty")
    public static void fullDraftKegSealsAndReloads(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.KEGGING_MACHINE.get()); KeggingMachineEntity m=(KeggingMachineEntity)h.getBlockEntity(p);
        m.automation.insertItem(1,new ItemStack(HypersDrinks.item("draft_keg")),false);
        // After each fill the returned bottle is removed from slot 3.
        for(int i=0;i<8;i++){fillDraft(h,m,draftDrink("eight",i));h.assertTrue(m.automation.extractItem(3,64,false).is(Items.GLASS_BOTTLE),"Each original bottle returned once");}
        // At eight servings the keg leaves slot 1 and appears sealed in slot 2.
        h.assertTrue(m.inventory.getStackInSlot(1).isEmpty()&&m.inventory.getStackInSlot(2).is(HypersDrinks.item("draft_keg")),"Eight servings auto-seal");
        KeggingMachineEntity loaded=new KeggingMachineEntity(m.getBlockPos(),m.getBlockState()); loaded.setLevel(h.getLevel()); loaded.loadWithComponents(m.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        List<ItemStack> drinks=DraftKegs.read(loaded.inventory.getStackInSlot(2),h.getLevel().registryAccess());
        // Eight distinct BottleIds after reload.
        h.assertTrue(drinks.size()==8&&drinks.stream().map(x->BatchQuality.data(x).getString("BottleId")).distinct().count()==8,"Reload retains all eight unique serving identities");
        h.assertTrue(!DraftKegs.accepts(drinks,draftDrink("eight",9)),"A full keg refuses a ninth serving"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftTapConsumesExactlyOneMugAndServing(GameTestHelper h){
        // The tap, a tap line and a keg sit in a row heading east.
        BlockPos p=new BlockPos(1,1,1),k=p.east(2); h.setBlock(p,HypersDrinks.DRAFT_TAP.get()); h.setBlock(p.east(),HypersDrinks.TAP_LINE.get()); h.setBlock(k,HypersDrinks.DRAFT_KEG.get());
        DraftTapEntity tap=(DraftTapEntity)h.getBlockEntity(p); DraftKegEntity keg=(DraftKegEntity)h.getBlockEntity(k); keg.servings.add(draftDrink("tap",1)); keg.servings.add(draftDrink("tap",2));
        // Two mugs are loaded; one pour leaves one serving and one mug.
        tap.automation.insertItem(0,new ItemStack(HypersDrinks.item("empty_mug"),2),false); h.assertTrue(tap.pour()&&keg.servings.size()==1&&tap.inventory.getStackInSlot(0).getCount()==1,"One pour consumes exactly one mug and one serving");
        // The first serving added, draft-test-1, is poured first.
        ItemStack poured=tap.inventory.getStackInSlot(1); h.assertTrue(DrinkPackaging.kind(poured).equals("draft")&&BatchQuality.proofTenths(poured)==124&&BatchQuality.data(poured).getString("BottleId").equals("draft-test-1"),"Poured drink retains identity and proof");
        h.assertTrue(DrinkPackaging.emptyFor("draft").is(HypersDrinks.item("empty_mug")),"Consumption returns reusable mug");
        // With output full, pour fails and the keg keeps its serving; a simulated extraction
        // changes nothing.
        h.assertTrue(!tap.pour()&&keg.servings.size()==1,"Full output pauses without losing another serving"); tap.automation.extractItem(1,1,true); h.assertTrue(!tap.inventory.getStackInSlot(1).isEmpty()&&keg.servings.size()==1,"Output simulation is read-only");
        DraftTapEntity restored=new DraftTapEntity(tap.getBlockPos(),tap.getBlockState()); restored.loadWithComponents(tap.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess()); h.assertTrue(restored.inventory.getStackInSlot(0).getCount()==1&&restored.inventory.getStackInSlot(1).getCount()==1,"Queued mug and poured drink survive reload");
        // After the output is collected, the second pour empties the keg and a third fails.
        tap.automation.extractItem(1,1,false); h.assertTrue(tap.pour()&&keg.servings.isEmpty()&&!tap.pour(),"Second pour empties keg and cannot duplicate"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftNetworkRejectsAmbiguityAndBrokenLines(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.DRAFT_TAP.get()); h.setBlock(p.east(),HypersDrinks.TAP_LINE.get()); h.setBlock(p.east(2),HypersDrinks.DRAFT_KEG.get());
        // Status 1 means one keg connected.
        h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==1,"Single loaded keg connected");
        // A second keg above the line makes two kegs.
        h.setBlock(p.east().above(),HypersDrinks.DRAFT_KEG.get()); DraftTapEntity tap=(DraftTapEntity)h.getBlockEntity(p); tap.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("empty_mug")));
        // Status 2 blocks pouring, and the mug stays.
        h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==2&&!tap.pour()&&tap.inventory.getStackInSlot(0).getCount()==1,"Even an empty second keg makes selection ambiguous without consuming mugs");
        // With the line removed, status 0 and pour fails.
        h.setBlock(p.east(),Blocks.AIR); h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==0&&!tap.pour(),"A broken line cannot retain a stale connection"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftKegBreakAndPlacementPreserveContents(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.DRAFT_KEG.get()); DraftKegEntity keg=(DraftKegEntity)h.getBlockEntity(p); ItemStack original=draftDrink("portable",7); keg.servings.add(original);
        CompoundTag save=keg.saveWithFullMetadata(h.getLevel().registryAccess()); DraftKegEntity loaded=new DraftKegEntity(keg.getBlockPos(),keg.getBlockState()); loaded.setLevel(h.getLevel()); loaded.loadWithComponents(save,h.getLevel().registryAccess());
        h.assertTrue(loaded.servings.size()==1&&BatchQuality.data(loaded.peek()).getString("BottleId").equals("draft-test-7"),"Placed keg contents survive save/reload");
        // destroyBlock with drops, then all item entities within a block of the keg are collected.
        h.getLevel().destroyBlock(h.absolutePos(p),true); List<ItemEntity> drops=h.getLevel().getEntitiesOfClass(ItemEntity.class,new AABB(h.absolutePos(p)).inflate(1));
        // Exactly one drop, the draft keg, and it holds one serving.
        h.assertTrue(drops.size()==1&&drops.getFirst().getItem().is(HypersDrinks.item("draft_keg")),"Breaking drops exactly one portable keg, no duplicate empty keg");
        ItemStack portable=drops.getFirst().getItem(); h.assertTrue(DraftKegs.read(portable,h.getLevel().registryAccess()).size()==1,"Dropped keg retains its remaining serving");
        // setPlacedBy is called directly with the dropped item, as when a player places it.
        h.setBlock(p,HypersDrinks.DRAFT_KEG.get()); ((DraftWorkshopBlock)HypersDrinks.DRAFT_KEG.get()).setPlacedBy(h.getLevel(),h.absolutePos(p),h.getBlockState(p),h.makeMockPlayer(GameType.SURVIVAL),portable);
        DraftKegEntity placed=(DraftKegEntity)h.getBlockEntity(p); h.assertTrue(placed.servings.size()==1&&BatchQuality.proofTenths(placed.peek())==124,"Placement restores complete drink records"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernDrawsDraftAndRewardsColdService(GameTestHelper h) {
        BlockPos counter = new BlockPos(1, 1, 1);
        h.setBlock(counter, HypersDrinks.TAVERN_COUNTER.get());
        h.setBlock(counter.east(), HypersDrinks.TAP_LINE.get());
        h.setBlock(counter.east(2), HypersDrinks.DRAFT_KEG.get());
        TavernCounterEntity bar = (TavernCounterEntity) h.getBlockEntity(counter);
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(counter.east(2));
        ItemStack drink = draftDrink("tavern", 1);
        CompoundTag data = BatchQuality.data(drink);
        data.putBoolean("Chilled", true);
        BatchQuality.write(drink, data);
        keg.servings.add(drink);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        ItemStack mug = new ItemStack(HypersDrinks.item("empty_mug"));
        // Interacting with the mug installs it: the stack empties, draftMug is set, and the
        // connected keg is the source.
        bar.interact(player, mug);
        h.assertTrue(mug.isEmpty() && bar.draftMug && bar.draftSource() == keg, "One reusable mug installs direct keg service");
        Villager customer = EntityType.VILLAGER.create(h.getLevel());
        // Expected earnings sum payout, tip, cellaring and discovery bonuses, plus 2 for the
        // chilled serving.
        int expected = TavernCounterEntity.payout(drink, 0)
                + TavernCounterEntity.tastingTip(drink, customer.getUUID(), 0)
                + TavernCounterEntity.cellaringBonus(drink)
                + bar.discoveryBonus(drink)
                + 2;
        bar.order = "ale";
        bar.customer = customer.getUUID();
        // Slot -1 serves from the keg rather than from stock.
        bar.serve(customer, -1);
        h.assertTrue(keg.servings.isEmpty() && bar.served == 1 && bar.earnings == expected
                && bar.draftMug, "Draft sale consumes one serving, adds chilled reward, reuses installed mug");
        // The copy loaded without a level keeps the mug and earnings.
        TavernCounterEntity loadedBar = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loadedBar.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loadedBar.draftMug && loadedBar.earnings == expected, "Mug and sales persist");
        // A second order on the empty keg leaves served and earnings unchanged.
        bar.order = "ale";
        bar.serve(customer, -1);
        h.assertTrue(bar.served == 1 && bar.earnings == expected, "Empty keg cannot create another sale");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void draftColdReloadAndWarmCarryUseStorageRules(GameTestHelper h) {
        ClimateEntity climate = climateRoom(h);
        climate.target = 50;
        climate.temperature = 50;
        climate.targetHumidity = 70;
        climate.humidity = 70;
        climate.stability = 100;
        BlockPos pos = new BlockPos(2, 1, 2);
        h.setBlock(pos, HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(pos);
        ItemStack drink = draftDrink("cold", 1);
        DrinkStorage.initialize(drink, h.getLevel());
        DrinkStorage.update(drink, h.getLevel(), true);
        keg.servings.add(drink);
        // The keg is marked cold and its serving's storage time backdated 10,000 ticks.
        keg.cold = true;
        long then = h.getLevel().getGameTime() - 10_000L;
        CompoundTag data = BatchQuality.data(drink);
        data.putLong("StorageTime", then);
        data.putBoolean("Chilled", true);
        BatchQuality.write(drink, data);
        CompoundTag saved = keg.saveWithFullMetadata(h.getLevel().registryAccess());
        // ColdSavedAt uses the same time so the reload counts the gap as cold.
        saved.putLong("ColdSavedAt", then);
        keg.loadWithComponents(saved, h.getLevel().registryAccess());
        // With the game time at 37, the wait is 20 - 17 = 3 ticks, landing on 40.
        long unchunk = h.getLevel().getGameTime();
        // Wait until the next 20-tick boundary so the keg's periodic tick runs.
        h.runAfterDelay((int) (20L - unchunk % 20L), () -> {
            // After the tick the keg is still cold and the serving has no exposure.
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            h.assertTrue(keg.cold && !DrinkStorage.tainted(keg.peek())
                    && BatchQuality.data(keg.peek()).getInt("WarmExposure") == 0,
                    "Cold reload resumes protected storage without charging unloaded time");
            // portable packs the servings into a keg item.
            ItemStack carried = keg.portable();
            List<ItemStack> items = DraftKegs.read(carried, h.getLevel().registryAccess());
            CompoundTag warm = BatchQuality.data(items.getFirst());
            // The carried serving is marked unchilled and backdated 200 ticks before being written
            // back.
            warm.putBoolean("Chilled", false);
            warm.putLong("StorageTime", h.getLevel().getGameTime() - 200L);
            BatchQuality.write(items.getFirst(), warm);
            DraftKegs.write(carried, items, h.getLevel().registryAccess());
            // An inventory tick on the keg item must add at least 200 exposure.
            carried.getItem().inventoryTick(carried, h.getLevel(), h.makeMockPlayer(GameType.SURVIVAL), 0, false);
            h.assertTrue(BatchQuality.data(DraftKegs.read(carried, h.getLevel().registryAccess()).getFirst())
                    .getInt("WarmExposure") >= 200, "Carried kegs warm rather than granting portable refrigeration");
            h.succeed();
        });
    }

    @GameTest(template = "climate_empty")
    public static void draftNetworkBoundsWork(GameTestHelper h) {
        BlockPos tap = new BlockPos(0, 1, 1);
        h.setBlock(tap, HypersDrinks.DRAFT_TAP.get());
        for (BlockPos lead : BlockPos.betweenClosed(1, 1, 1, 3, 8, 3))
            h.setBlock(lead, HypersDrinks.TAP_LINE.get());
        h.assertTrue(DraftKegs.connect(h.getLevel(), h.absolutePos(tap)).status() == 3,
                "Oversized network stops at bounded scan rather than traversing an unlimited factory");
        h.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 180)
    public static void draftTapHoppersLoadMugsAndCollectTwoServings(GameTestHelper h) {
        BlockPos tap = new BlockPos(1, 2, 2);
        h.setBlock(tap, HypersDrinks.DRAFT_TAP.get());
        h.setBlock(tap.east(), HypersDrinks.TAP_LINE.get());
        h.setBlock(tap.east(2), HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(tap.east(2));
        keg.servings.add(draftDrink("hoppers", 1));
        keg.servings.add(draftDrink("hoppers", 2));
        // A hopper above the tap feeds mugs from the chest, and a hopper below pulls poured drinks
        // into the lower chest.
        h.setBlock(tap.above(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(tap.above(2), Blocks.CHEST);
        h.setBlock(tap.below(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(tap.below(2), Blocks.CHEST);
        ChestBlockEntity input = (ChestBlockEntity) h.getBlockEntity(tap.above(2));
        // Two mugs feed two pours.
        input.setItem(0, new ItemStack(HypersDrinks.item("empty_mug"), 2));
        h.runAtTickTime(120L, () -> {
            ChestBlockEntity output = (ChestBlockEntity) h.getBlockEntity(tap.below(2));
            int poured = 0;
            for (int slot = 0; slot < output.getContainerSize(); slot++)
                if (!output.getItem(slot).isEmpty()) {
                    h.assertTrue(output.getItem(slot).getItem() instanceof DrinkItem
                                    && DrinkPackaging.kind(output.getItem(slot)).equals("draft"),
                            "Output hopper only takes poured drinks");
                    poured += output.getItem(slot).getCount();
                }
            DraftTapEntity controller = (DraftTapEntity) h.getBlockEntity(tap);
            // Two draft drinks reach the lower chest, the keg and the mug slot are empty, and the
            // input chest is empty.
            h.assertTrue(poured == 2 && keg.servings.isEmpty()
                            && controller.inventory.getStackInSlot(0).isEmpty() && input.isEmpty(),
                    "Real hoppers route two mugs into two unique servings without stealing queued inputs");
            h.succeed();
        });
    }

    @GameTest(template = "climate_empty")
    public static void draftLinesCrossSealedRoomPorts(GameTestHelper h) {
        ClimateEntity climate = climateRoom(h);
        // The keg is inside at (3,1,2), the port in the east wall at x = 4, the line outside at x
        // = 5 and the tap at x = 6.
        BlockPos keg = new BlockPos(3, 1, 2);
        BlockPos port = new BlockPos(4, 1, 2);
        BlockPos tap = new BlockPos(6, 1, 2);
        h.setBlock(keg, HypersDrinks.DRAFT_KEG.get());
        h.setBlock(port, HypersDrinks.TAP_LINE.get());
        h.setBlock(port.east(), HypersDrinks.TAP_LINE.get());
        h.setBlock(tap, HypersDrinks.DRAFT_TAP.get());
        // A plain tap line in the wall leaves the room unsealed.
        climate.roomStep();
        h.assertTrue(!climate.sealed, "Ordinary draft line leaves an opening through a room wall");
        // Replacing it with the sealed port restores the seal.
        h.setBlock(port, HypersDrinks.SEALED_FLUID_PORT.get());
        climate.roomStep();
        h.assertTrue(climate.sealed, "Sealed Fluid Port restores room boundary");
        DraftKegEntity source = (DraftKegEntity) h.getBlockEntity(keg);
        source.servings.add(draftDrink("sealed-port", 1));
        DraftTapEntity controller = (DraftTapEntity) h.getBlockEntity(tap);
        controller.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("empty_mug")));
        // The pour takes the indoor serving, and the room stays sealed.
        h.assertTrue(controller.pour() && source.servings.isEmpty()
                        && !controller.inventory.getStackInSlot(1).isEmpty() && climate.sealed,
                "Outdoor tap draws one indoor serving through sealed port without breaching climate");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void redstoneSealsFourServingDraftBatch(GameTestHelper h) {
        BlockPos machine = new BlockPos(1, 1, 1);
        h.setBlock(machine, HypersDrinks.KEGGING_MACHINE.get());
        KeggingMachineEntity brewery = (KeggingMachineEntity) h.getBlockEntity(machine);
        brewery.automation.insertItem(1, new ItemStack(HypersDrinks.item("draft_keg")), false);
        // Each of four fills has its returned bottle removed.
        for (int serving = 0; serving < 4; serving++) {
            fillDraft(h, brewery, draftDrink("four", serving));
            brewery.automation.extractItem(3, 64, false);
        }
        // Four servings give comparator level 8.
        h.assertTrue(brewery.count() == 4 && h.getBlockState(machine)
                        .getAnalogOutputSignal(h.getLevel(), h.absolutePos(machine)) == 8,
                "Half-full keg exposes comparator signal 8");
        // A drink from another batch is queued in slot 0.
        brewery.automation.insertItem(0, draftDrink("next-batch", 5), false);
        // A redstone block below the machine seals the keg on the next tick.
        h.setBlock(machine.below(), Blocks.REDSTONE_BLOCK);
        KeggingMachineEntity.tick(h.getLevel(), brewery.getBlockPos(), brewery.getBlockState(), brewery);
        // Count 0, sealed keg holds four, and the queued input is kept.
        h.assertTrue(brewery.count() == 0 && DraftKegs.read(brewery.inventory.getStackInSlot(2), h.getLevel().registryAccess()).size() == 4
                        && BatchQuality.data(brewery.inventory.getStackInSlot(0)).getString("BatchId").equals("next-batch"),
                "Redstone seals four original servings while preserving queued next-batch input");
        h.assertTrue(h.getBlockState(machine)
                        .getAnalogOutputSignal(h.getLevel(), h.absolutePos(machine)) == 8,
                "Sealed output continues reporting its actual serving count");
        BlockPos placed = new BlockPos(3, 1, 1);
        h.setBlock(placed, HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity kegEntity = (DraftKegEntity) h.getBlockEntity(placed);
        // place loads the sealed keg item into a placed keg entity, which then reports 8.
        kegEntity.place(brewery.inventory.getStackInSlot(2));
        h.assertTrue(kegEntity.getBlockState().getAnalogOutputSignal(h.getLevel(), kegEntity.getBlockPos()) == 8,
                "Placed reserve also exposes comparator stock level");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void draftTapFeedbackDistinguishesSuppliesAndRetainedOutput(GameTestHelper h) {
        BlockPos tap = new BlockPos(1, 1, 1);
        h.setBlock(tap, HypersDrinks.DRAFT_TAP.get());
        h.setBlock(tap.east(), HypersDrinks.DRAFT_KEG.get());
        DraftTapEntity controller = (DraftTapEntity) h.getBlockEntity(tap);
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(tap.east());
        // refresh connects the tap to the adjacent keg.
        controller.refresh();
        h.assertTrue(controller.status() == 1, "A connected empty keg must explain the missing drink");
        keg.servings.add(draftDrink("feedback", 1));
        // Adding a serving changes the status to 2, mugs missing.
        h.assertTrue(controller.status() == 2, "A stocked keg with no mugs must request mugs");
        controller.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("empty_mug")));
        // With a mug, status 3, and reading the status uses no mug or serving.
        h.assertTrue(controller.status() == 3 && keg.servings.size() == 1
                        && controller.inventory.getStackInSlot(0).getCount() == 1,
                "Status reads cannot consume supplies");
        // After pouring the last serving, status is 4.
        h.assertTrue(controller.pour() && controller.status() == 4,
                "Poured output remains the primary collect action even after the last serving empties its keg");
        // With the keg removed and the tap refreshed, the poured drink still gives status 4.
        h.setBlock(tap.east(), Blocks.AIR);
        controller.refresh();
        h.assertTrue(controller.status() == 4,
                "A disconnected source must not hide an already poured drink");
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        DraftMenu menu = new DraftMenu(7, player.getInventory(), controller);
        // The menu reports status 4, a value of 0 at index 5 and 1 at index 7.
        h.assertTrue(menu.value(1) == 4 && menu.value(5) == 0 && menu.value(7) == 1,
                "Live menu distinguishes retained output from a missing connection");
        // Once the output is collected, status 0 points at the missing connection.
        controller.automation.extractItem(1, 1, false);
        h.assertTrue(controller.status() == 0,
                "After collecting output, the missing connection becomes actionable");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void naturalKegConditioningConservesRecordsAndReloads(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(pos);

        ItemStack first = draftDrink("natural", 1);
        ItemStack second = draftDrink("natural", 2);
        // The second serving's tag is captured; it is recaptured below before the take.
        CompoundTag original = BatchQuality.data(second);
        keg.servings.add(first);
        keg.servings.add(second);

        // prime succeeds once and fails the second time.
        h.assertTrue(keg.prime() && !keg.prime(), "Priming begins once");

        // 6000 work is set, and an unstable step keeps it at 6000 with status 2.
        keg.conditioningWork = 6000;
        keg.conditioningStep(false);
        h.assertTrue(keg.conditioningWork == 6000 && keg.conditioningStatus() == 2,
                "Unstable room pauses rather than resets");

        // Save and load keep primed and the 6000 work.
        CompoundTag saved = keg.saveWithFullMetadata(h.getLevel().registryAccess());
        keg.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(keg.primed && keg.conditioningWork == 6000,
                "Reload retains only earned work");

        // Packing and placing the keg keeps primed, the work and both servings.
        ItemStack moved = keg.portable();
        keg.place(moved);
        h.assertTrue(keg.primed && keg.conditioningWork == 6000 && keg.servings.size() == 2,
                "Break/place retains progress and exact reserve");
        // Captured from index 1 because take removes the first serving, leaving this one to
        // finish.
        original = BatchQuality.data(keg.servings.get(1));
        // The early serving has no KegFinish key.
        ItemStack early = keg.take();
        h.assertTrue(!BatchQuality.data(early).contains("KegFinish") && keg.servings.size() == 1,
                "Early pouring consumes one unfinished serving");

        // Three hundred stable steps finish the remaining serving.
        for (int tick = 0; tick < 300; tick++) keg.conditioningStep(true);
        CompoundTag finished = BatchQuality.data(keg.peek());
        h.assertTrue(finished.getString("KegFinish").equals("natural") && keg.conditioningStatus() == 3 && !keg.prime(),
                "Remaining serving finishes once");
        // Apart from KegFinish, the finished tag equals the captured one.
        finished.remove("KegFinish");
        h.assertTrue(finished.equals(original), "Identity, proof, flavor and quality remain byte-for-byte unchanged");
        // A finished serving earns a premium of 2, the early one 0.
        h.assertTrue(KegConditioning.premium(keg.peek()) == 2 && KegConditioning.premium(early) == 0,
                "Natural reward requires actual completed work");

        // Taking the last serving leaves the keg empty and no longer primed.
        keg.take();
        h.assertTrue(keg.servings.isEmpty() && !keg.primed, "Only original servings can be extracted");
        // A keg item packed from a plain serving loads unprimed with 0 work.
        keg.place(DraftKegs.pack(List.of(first), h.getLevel().registryAccess()));
        h.assertTrue(!keg.primed && keg.conditioningWork == 0,
                "Old keg data remains unconditioned and usable");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void forcedKegCarbonationAutomatesAndConserves(GameTestHelper h) {
        BlockPos machine = new BlockPos(1, 1, 1);
        h.setBlock(machine, HypersDrinks.CARBONATION_TANK.get());
        SodaMachineEntity tank = (SodaMachineEntity) h.getBlockEntity(machine);
        ItemStack first = draftDrink("forced", 1);
        CompoundTag original = BatchQuality.data(first);
        // The keg item holds two servings from one batch.
        ItemStack keg = DraftKegs.pack(List.of(first, draftDrink("forced", 2)), h.getLevel().registryAccess());

        // A simulated insert leaves the ingredient empty.
        h.assertTrue(tank.items.insertItem(0, keg, true).isEmpty() && tank.ingredient.isEmpty(),
                "Simulated keg insertion does not consume it");
        tank.items.insertItem(0, keg, false);
        // With a keg loaded, sugar is handed back.
        h.assertTrue(tank.items.insertItem(1, new ItemStack(Items.SUGAR), false).getCount() == 1,
                "Keg pressure mode rejects soda sugar");
        // Redstone goes into slot 1 and a water bucket into slot 2.
        tank.items.insertItem(1, new ItemStack(Items.REDSTONE), false);
        tank.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
        // Keg mode needs 1200 ticks.
        h.assertTrue(tank.ready() && tank.processTicks() == 1200, "Transport loads keg, redstone and water");

        // Progress 1199 survives a reload.
        tank.progress = 1199;
        CompoundTag saved = tank.saveWithFullMetadata(h.getLevel().registryAccess());
        tank.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(tank.progress == 1199, "Pressure work survives reload beyond old soda duration");

        // One tick completes: pending, ingredient, slot 1 and water are all empty.
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        h.assertTrue(tank.pending.isEmpty() && tank.ingredient.isEmpty() && tank.sugar.isEmpty() && tank.water.isEmpty(),
                "One completion consumes one charge and water without a duplicate output");
        // A simulated extraction reads the output keg and leaves it.
        ItemStack output = tank.items.extractItem(3, 1, true);
        h.assertTrue(!tank.output.isEmpty(), "Simulated extraction preserves output");
        // The output holds the two servings, each with KegFinish "forced".
        List<ItemStack> finished = DraftKegs.read(output, h.getLevel().registryAccess());
        h.assertTrue(finished.size() == 2
                        && BatchQuality.data(finished.getFirst()).getString("KegFinish").equals("forced"),
                "Output contains exactly the two original finished drinks");
        // Apart from KegFinish, the first serving equals its original tag.
        CompoundTag material = BatchQuality.data(finished.getFirst());
        material.remove("KegFinish");
        h.assertTrue(material.equals(original),
                "Pressure finishing preserves identity, proof, flavor and quality");

        // The keg leaves slot 3 and the empty bucket leaves slot 4.
        tank.items.extractItem(3, 1, false);
        h.assertTrue(tank.items.extractItem(4, 1, false).is(Items.BUCKET) && tank.output.isEmpty(),
                "Output and bucket route separately");
        // A finished keg is handed back if inserted again.
        h.assertTrue(!tank.items.insertItem(0, output, false).isEmpty(),
                "Finished servings cannot be charged again");
        // The original keg item is marked primed with 500 work and is then refused.
        KegConditioning.write(keg, true, 500);
        h.assertTrue(!tank.items.insertItem(0, keg, false).isEmpty(),
                "Primed natural keg cannot switch paths mid-work");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void conditioningUsesRealColdRoomAndBlocksRefilling(GameTestHelper h) {
        ClimateEntity climate = climateRoom(h);
        climate.target = 50;
        climate.temperature = 50;
        climate.targetHumidity = 65;
        climate.humidity = 65;
        climate.stability = 100;

        BlockPos pos = new BlockPos(2, 1, 2);
        h.setBlock(pos, HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity keg = (DraftKegEntity) h.getBlockEntity(pos);
        keg.servings.add(draftDrink("climate-condition", 1));
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        // Two sugar are offered in two interactions; the second is refused.
        ItemStack sugar = new ItemStack(Items.SUGAR, 2);
        keg.interact(player, sugar);
        keg.interact(player, sugar);
        h.assertTrue(sugar.getCount() == 1 && keg.primed, "Interaction consumes one sugar once");

        long now = h.getLevel().getGameTime();
        // Wait until the next 20-tick boundary so the keg's periodic tick runs.
        h.runAfterDelay((int) (20L - now % 20L), () -> {
            // Readings are reset and observed set to now before the check.
            climate.temperature = 50;
            climate.humidity = 65;
            climate.stability = 100;
            climate.observed = h.getLevel().getGameTime();
            int before = keg.conditioningWork;
            // The keg's position has status 5 for the cold profile.
            h.assertTrue(ClimateRooms.condition(h.getLevel(), keg.getBlockPos(), ClimateProfile.COLD).status() == 5,
                    "Scanned cold room is ideal after stabilization");
            // One ideal tick adds 20 work.
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            h.assertTrue(keg.conditioningWork == before + 20,
                    "Actual ideal cold room awards twenty loaded ticks");

            // Stability 99 pauses work without removing it, status 2.
            climate.stability = 99;
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            h.assertTrue(keg.conditioningWork == before + 20 && keg.conditioningStatus() == 2,
                    "Recovering cold room pauses work without erasing it");

            ItemStack moved = keg.portable();
            BlockPos machinePos = new BlockPos(6, 1, 1);
            h.setBlock(machinePos, HypersDrinks.KEGGING_MACHINE.get());
            KeggingMachineEntity replacement = (KeggingMachineEntity) h.getBlockEntity(machinePos);
            // The primed keg goes into slot 1 of a new machine with a same-batch drink in slot 0.
            replacement.inventory.setStackInSlot(1, moved);
            replacement.inventory.setStackInSlot(0, draftDrink("climate-condition", 2));
            // Status 5 shows the machine refuses to add to the primed keg.
            h.assertTrue(replacement.status() == 5,
                    "Primed keg cannot acquire free extra servings during conditioning");
            h.succeed();
        });
    }
}
