package com.midatix.drinks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Templates are not prefixed with the class name, so "empty" is looked up directly in the
 * hypersdrinks namespace.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {

	@GameTest(template = "empty")
	public static void kettleWaitsForFullAutomatedRecipeAndOneWaterSource(GameTestHelper h) {
		BlockPos pos = new BlockPos(1, 1, 1);
		h.setBlock(pos, HypersDrinks.SYRUP_KETTLE.get());
		h.setBlock(pos.below(), Blocks.CAMPFIRE);
		SodaMachineEntity kettle = (SodaMachineEntity) h.getBlockEntity(pos);
		var player = h.makeMockPlayer(GameType.SURVIVAL);
		// Slots 0, 1 and 2 feed ingredient, sugar and water; only one apple goes in, which is
		// short of the recipe amount.
		kettle.items.insertItem(0, new ItemStack(Items.APPLE), false);
		kettle.items.insertItem(1, new ItemStack(Items.SUGAR, 2), false);
		kettle.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
		// The tick has to leave progress at 0 and produce nothing while the fruit count is short.
		SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
		h.assertTrue(!kettle.ready() && kettle.progress == 0 && kettle.output.isEmpty(),
		        "A single transported fruit cannot start a two-fruit syrup recipe");

		FluidStack fluid = new FluidStack(Fluids.WATER, 1000);
		var execute = IFluidHandler.FluidAction.EXECUTE;
		// A loaded water bucket and pipe water never mix, so the fill reports 0 mB accepted and
		// the buffer stays at 0.
		h.assertTrue(kettle.waterInput.fill(fluid, execute) == 0 && kettle.waterMb == 0,
		        "A cached pipe handler refuses water while a filled bucket is loaded");

		// Progress is set before saving so the reload can show that a partial recipe keeps it.
		kettle.progress = 75;
		CompoundTag saved = kettle.saveWithFullMetadata(h.getLevel().registryAccess());
		// The restored copy is separate; the steps after the save check continue on the original
		// kettle, which still holds one apple.
		SodaMachineEntity restored = new SodaMachineEntity(kettle.getBlockPos(), kettle.getBlockState());
		restored.setLevel(h.getLevel());
		restored.loadWithComponents(saved, h.getLevel().registryAccess());
		// Topping up the reloaded kettle must make it ready without resetting progress from 75.
		h.assertTrue(restored.items.insertItem(0, new ItemStack(Items.APPLE), false).isEmpty()
		        && restored.ready() && restored.progress == 75,
		        "A legacy partial recipe can be topped up without losing saved progress");

		kettle.interact(player, new ItemStack(Items.APPLE));
		h.assertTrue(kettle.ready() && kettle.ingredient.getCount() == 2,
		        "Hand loading completes a partial automated input");
		// 199 is one short of completion, so a single tick finishes the batch.
		kettle.progress = 199;
		SodaMachineEntity.tick(h.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
		// One batch yields two outputs and empties all three input slots exactly once.
		h.assertTrue(kettle.output.getCount() == 2
		        && kettle.ingredient.isEmpty() && kettle.sugar.isEmpty() && kettle.water.isEmpty(),
		        "A full batch consumes the advertised ingredients once");

		// While output sits in the machine, pipe water is refused so inputs do not pile up behind
		// it.
		h.assertTrue(kettle.waterInput.fill(fluid, execute) == 0,
		        "Pipe backpressure holds while output is waiting");
		// Clearing slots 3 and 4 frees the kettle to take new inputs.
		kettle.items.extractItem(3, 2, false);
		kettle.items.extractItem(4, 1, false);
		// Half a bucket arrives by pipe, leaving 500 mB in the buffer.
		kettle.waterInput.fill(new FluidStack(Fluids.WATER, 500), execute);
		ItemStack bucket = new ItemStack(Items.WATER_BUCKET);
		// The held bucket must be refused: its count stays 1 and the buffer stays at 500 mB.
		kettle.interact(player, bucket);
		h.assertTrue(bucket.getCount() == 1 && kettle.water.isEmpty() && kettle.waterMb == 500,
		        "Hand loading cannot mix a bucket into a partial pipe fill");
		// The second 500 mB completes the pipe water.
		kettle.waterInput.fill(new FluidStack(Fluids.WATER, 500), execute);
		kettle.items.insertItem(0, new ItemStack(Items.HONEY_BOTTLE), false);
		kettle.items.insertItem(1, new ItemStack(Items.SUGAR), false);
		// A hand-held sugar is added to the transported one, giving a count of 2.
		kettle.interact(player, new ItemStack(Items.SUGAR));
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
		// getCapability takes world coordinates, so the helper's relative position is converted
		// with absolutePos.
		IItemHandler sodaItems = (IItemHandler) h.getLevel().getCapability(
		        Capabilities.ItemHandler.BLOCK, h.absolutePos(sodaPos), Direction.UP);
		IItemHandler pressItems = (IItemHandler) h.getLevel().getCapability(
		        Capabilities.ItemHandler.BLOCK, h.absolutePos(pressPos), Direction.WEST);
		h.assertTrue(sodaItems != null && pressItems != null,
		        "External item transport finds both handlers");

		// simulate=true reports the stack as accepted but must leave the ingredient slot empty.
		h.assertTrue(sodaItems.insertItem(0, new ItemStack(HypersDrinks.item("apple_syrup")), true).isEmpty()
		                && soda.ingredient.isEmpty(),
		        "Simulating syrup insertion does not consume it");
		sodaItems.insertItem(0, new ItemStack(HypersDrinks.item("apple_syrup")), false);
		sodaItems.insertItem(1, new ItemStack(Items.SUGAR), false);
		sodaItems.insertItem(2, new ItemStack(HypersDrinks.item("sterile_water_bucket")), false);
		h.assertTrue(soda.ready(), "Automated inputs start carbonation with purified water");
		soda.progress = 199;
		SodaMachineEntity.tick(h.getLevel(), soda.getBlockPos(), soda.getBlockState(), soda);
		// Extracting one at a time gives two stacks, and each must carry its own BottleId.
		ItemStack first = sodaItems.extractItem(3, 1, false);
		ItemStack second = sodaItems.extractItem(3, 1, false);
		h.assertTrue(first.is(HypersDrinks.item("apple_soda")) && second.is(HypersDrinks.item("apple_soda"))
		                && !BatchQuality.data(first).getString("BottleId")
		                        .equals(BatchQuality.data(second).getString("BottleId")),
		        "Automated extraction preserves separate soda bottle identities");

		h.assertTrue(pressItems.insertItem(0, first, true).isEmpty() && press.drink.isEmpty(),
		        "Simulated bottling insertion leaves input unchanged");
		pressItems.insertItem(0, first, false);
		pressItems.insertItem(1, new ItemStack(HypersDrinks.item("empty_can")), false);
		// 99 is one short of completion, so a single tick fills the can.
		press.progress = 99;
		BottlingPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
		// Slot 2 is the press output; the canned drink keeps the BottleId of the soda that went
		// in.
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
		purifier.output = new ItemStack(HypersDrinks.item("filtered_water_bucket"));

		// refresh rescans the cable network; with one cable both neighbours are reached.
		hub.refresh();
		h.assertTrue(hub.value(0) == 2 && hub.value(2) == 1 && hub.value(7) == 1,
		        "One cable connects purifier and climate controller to the hub");
		var player = h.makeMockPlayer(GameType.SURVIVAL);
		player.setPos(hub.getBlockPos().getX() + 0.5D, hub.getBlockPos().getY() + 1,
		        hub.getBlockPos().getZ() + 0.5D);
		// Only the purifier has finished output, so exactly one stack is collected into the
		// player's inventory.
		h.assertTrue(hub.collectReady(player) == 1
		                && player.getInventory().countItem(HypersDrinks.item("filtered_water_bucket")) == 1
		                && purifier.output.isEmpty(),
		        "Hub collection transfers only finished output");
		// setClimate returns how many controllers it reached: 1 while linked, 0 after the cable is
		// gone.
		h.assertTrue(hub.setClimate(110, 70) == 1 && climate.target == 110
		                && climate.targetHumidity == 70,
		        "Hub climate preset reaches connected controller");

		// Without the cable the hub finds nothing, and the controller keeps its earlier 110
		// target.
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
		// Fluids are queried from the top face and items from the west face.
		IFluidHandler fluid = (IFluidHandler) h.getLevel().getCapability(
		        Capabilities.FluidHandler.BLOCK, h.absolutePos(pos), Direction.UP);
		IItemHandler items = (IItemHandler) h.getLevel().getCapability(
		        Capabilities.ItemHandler.BLOCK, h.absolutePos(pos), Direction.WEST);
		h.assertTrue(fluid != null && items != null,
		        "Public NeoForge fluid and item capabilities are exposed to external automation");

		FluidStack water = new FluidStack(Fluids.WATER, 1000);
		// SIMULATE reports the full 1000 mB but must not change the purifier.
		h.assertTrue(fluid.fill(water, IFluidHandler.FluidAction.SIMULATE) == 1000 && purifier.water.isEmpty(),
		        "Simulation does not fill the purifier");
		// Pipe water is held as waterMb; the water slot stays empty.
		h.assertTrue(fluid.fill(water, IFluidHandler.FluidAction.EXECUTE) == 1000
		                && purifier.water.isEmpty() && purifier.waterMb == 1000,
		        "Pipe water is buffered without creating a bucket");

		// Slot 3 takes the empty container and slot 1 the filter media.
		h.assertTrue(items.insertItem(3, new ItemStack(Items.BUCKET), true).isEmpty()
		                && purifier.container.isEmpty(),
		        "Simulated bucket insertion changes nothing");
		items.insertItem(3, new ItemStack(Items.BUCKET), false);
		h.assertTrue(items.insertItem(1, new ItemStack(Items.GRAVEL), true).isEmpty()
		                && purifier.media.isEmpty(),
		        "Simulated item insertion does not consume filter media");
		h.assertTrue(items.insertItem(1, new ItemStack(Items.GRAVEL), false).isEmpty()
		                && purifier.ready(),
		        "A Create-style item handler can load filter media");
		// Setting progress to duration() - 1 lets a single tick finish the pass.
		purifier.progress = purifier.duration() - 1;
		WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
		// A simulated extract returns the bucket while output stays in place.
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
		purifier.interact(player, water);
		purifier.interact(player, new ItemStack(Items.GRAVEL));
		purifier.progress = purifier.duration() - 1;
		WaterPurifierEntity.tick(h.getLevel(), purifier.getBlockPos(), purifier.getBlockState(), purifier);
		h.assertTrue(purifier.output.is(HypersDrinks.item("filtered_water_bucket"))
		        && purifier.getBlockState().getValue(WaterPurifierBlock.STAGE) == 3,
		        "Gravel produces filtered water and ready status");

		// Output is copied before the slot is cleared, then fed back in as the input for the next
		// pass.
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
		// With no heat source below, the final pass must neither finish nor advance progress.
		h.assertTrue(purifier.output.isEmpty()
		        && purifier.progress == purifier.duration() - 1,
		        "Sterilization pauses without heat");
		// A campfire under the purifier supplies heat, so the next tick completes the pass.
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
		// Fields are set directly, skipping the item handler, to test only the grade carried into
		// the soda.
		tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"));
		tank.sugar = new ItemStack(Items.SUGAR);
		tank.water = new ItemStack(HypersDrinks.item("sterile_water_bucket"));
		tank.progress = 199;
		SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
		// Sterile water must carry through as WaterPurity 3 on the soda.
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
			// The leading slash resolves the path from the classpath root; getResource returns
			// null when the file is absent.
			if (HypersDrinks.class.getResource("/assets/hypersdrinks/models/item/" + name + ".json") == null) {
				missing.add(name);
			}
		}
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
		p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4));
		cask.interact(p, new ItemStack(HypersDrinks.item("apple_wine_fermented")));
		cask.interact(p, new ItemStack(Items.OAK_PLANKS));
		vat.interact(p, new ItemStack(HypersDrinks.item("apple_wine_fermented")));
		vat.interact(p, new ItemStack(HypersDrinks.item("pear_wine_fermented")));
		CompoundTag caskSave = cask.saveWithFullMetadata(h.getLevel().registryAccess());
		CompoundTag vatSave = vat.saveWithFullMetadata(h.getLevel().registryAccess());

		// Reset the visible stage so only the loaded entities can restore it
		h.getLevel().setBlock(cask.getBlockPos(), cask.getBlockState().setValue(AgingCaskBlock.STAGE, 0), 3);
		h.getLevel().setBlock(vat.getBlockPos(), vat.getBlockState().setValue(BlendingVatBlock.STAGE, 0), 3);
		// The loaded entities are built from the reset block state, so any stage seen later comes
		// from them.
		WorkshopEntity loadedCask = new WorkshopEntity(cask.getBlockPos(), h.getBlockState(caskPos));
		WorkshopEntity loadedVat = new WorkshopEntity(vat.getBlockPos(), h.getBlockState(vatPos));
		loadedCask.setLevel(h.getLevel());
		loadedVat.setLevel(h.getLevel());
		loadedCask.loadWithComponents(caskSave, h.getLevel().registryAccess());
		loadedVat.loadWithComponents(vatSave, h.getLevel().registryAccess());
		// One tick after load must restore the stage: 2 for the cask and 1 for the vat.
		WorkshopEntity.tick(h.getLevel(), loadedCask.getBlockPos(), loadedCask.getBlockState(), loadedCask);
		WorkshopEntity.tick(h.getLevel(), loadedVat.getBlockPos(), loadedVat.getBlockState(), loadedVat);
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
		p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
		ItemStack drink = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
		ItemStack oak = new ItemStack(Items.OAK_PLANKS);
		cask.interact(p, drink);
		cask.interact(p, oak);
		// A fresh cask job shows stage 2 at once, before any climate progress.
		h.assertTrue(cask.busy() && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 2,
		        "New cask job shows climate-paused status until a suitable cellar advances it");

		// Both progress and climate age must reach duration for the tick to finish the job.
		cask.progress = cask.duration;
		cask.climate.age = cask.duration;
		WorkshopEntity.tick(h.getLevel(), cask.getBlockPos(), cask.getBlockState(), cask);
		h.assertTrue(cask.output.is(HypersDrinks.item("apple_wine_fermented"))
		                && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 3,
		        "Finished cask shows ready status");

		// Interacting with an empty hand collects the output and resets the stage to 0.
		cask.interact(p, ItemStack.EMPTY);
		h.assertTrue(cask.output.isEmpty()
		                && h.getBlockState(pos).getValue(AgingCaskBlock.STAGE) == 0,
		        "Collecting the last bottle clears the indicator");
		h.succeed();
	}

}
