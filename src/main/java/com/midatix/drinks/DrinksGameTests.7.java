package com.midatix.drinks;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Game tests for the brewing, aging, blending, distilling and climate-room features, with helpers that build and prepare their test scenes. */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void hopWaterAndFruitPress(GameTestHelper h) {
        // Fixes the time of day so growth does not depend on when the test runs.
        h.getLevel().setDayTime(1000L);
        BlockPos pos = new BlockPos(2, 2, 2); h.setBlock(pos.below(), Blocks.FARMLAND); h.setBlock(pos, HypersDrinks.FARMS.get("hop").get());
        FarmBlock hop = (FarmBlock) HypersDrinks.FARMS.get("hop").get(); Player p = h.makeMockPlayer(GameType.SURVIVAL); ItemStack meal = new ItemStack(Items.BONE_MEAL);
        // The hop is not irrigated yet, so bone meal must be neither used nor able to advance
        // growth.
        hop.useItemOn(meal, h.getBlockState(pos), h.getLevel(), h.absolutePos(pos), p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.ZERO, Direction.UP, h.absolutePos(pos), false));
        h.assertTrue(meal.getCount() == 1 && h.getBlockState(pos).getValue(FarmBlock.AGE) == 0, "Bone meal cannot bypass irrigation");
        // A filled sprinkler next to the crop supplies the irrigation the growth calls need.
        BlockPos spr = new BlockPos(3, 2, 2); h.setBlock(spr, HypersDrinks.SPRINKLER.get()); ((WorkshopEntity) h.getBlockEntity(spr)).water.fill(new FluidStack(Fluids.WATER, 300), IFluidHandler.FluidAction.EXECUTE);
        // Three growth steps bring the hop from age 0 to ripe. Harvesting must then drop it back
        // to age 1 instead of removing it.
        for (int i = 0; i < 3; i++) hop.grow(h.getLevel(), h.absolutePos(pos), h.getBlockState(pos));
        hop.useWithoutItem(h.getBlockState(pos), h.getLevel(), h.absolutePos(pos), p, new BlockHitResult(Vec3.ZERO, Direction.UP, h.absolutePos(pos), false));
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("hops")) == 3 && h.getBlockState(pos).getValue(FarmBlock.AGE) == 1, "Ripe hops harvest and regrow");
        // Changing the farmland to dirt after planting must not break the trellis above it.
        h.setBlock(pos.below(), Blocks.DIRT);
        h.assertTrue(h.getBlockState(pos).is(hop), "A drying farmland block must not destroy the established trellis");
        BlockPos pressPos = new BlockPos(1, 1, 1); h.setBlock(pressPos, HypersDrinks.PRESS.get()); IngredientPressEntity press = (IngredientPressEntity) h.getBlockEntity(pressPos);
        for (String f : ExpansionCatalog.FRUITS) {
            ItemStack fruit = new ItemStack(ExpansionCatalog.fruit(f), 2); press.interact(p, fruit);
            // 100 ticks is enough for the press to finish a two-fruit load.
            for (int i = 0; i < 100; i++) IngredientPressEntity.tick(h.getLevel(), press.getBlockPos(), press.getBlockState(), press);
            // An empty-hand interaction collects the pulp so the next fruit can start.
            h.assertTrue(fruit.isEmpty() && press.output.is(HypersDrinks.item(f + "_pressed")), "Each fruit has its own pulp"); press.interact(p, ItemStack.EMPTY);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void caskFinishingPersistsAndCannotRepeat(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get()); WorkshopEntity c = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL); p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
        ItemStack brew = new ItemStack(HypersDrinks.item("apple_wine_fermented")); c.interact(p, brew);
        ItemStack oak = new ItemStack(Items.OAK_PLANKS); c.interact(p, oak);
        h.assertTrue(brew.isEmpty() && oak.isEmpty() && c.busy(), "Cask consumes a bottle and finishing ingredient");
        // Skipping straight to the end, then saving and reloading, shows the finished state
        // survives a reload. The tick then runs on the reloaded copy, not the original.
        c.progress = c.duration; climateReady(c); WorkshopEntity saved = new WorkshopEntity(c.getBlockPos(), c.getBlockState()); saved.setLevel(h.getLevel()); saved.loadWithComponents(c.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        h.assertTrue(DrinkItem.quality(saved.output) == 1 && DrinkItem.finish(saved.output).equals("oak"), "Saved elapsed cask upgrades and preserves finish");
        // Puts the finished bottle back into the cask. A second finishing ingredient must then be
        // refused and left in hand.
        ItemStack done = saved.output.copy(); saved.output = ItemStack.EMPTY; saved.interact(p, done);
        ItemStack apple = new ItemStack(Items.APPLE); saved.interact(p, apple);
        h.assertTrue(!saved.busy() && apple.getCount() == 1, "A finished bottle cannot receive repeated upgrades"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void blendingQualityMasteryAndConservation(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.BLENDING_VAT.get()); WorkshopEntity v = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        ItemStack a = new ItemStack(HypersDrinks.item("apple_wine_fermented")); DrinkItem.setQuality(a, 2); DrinkStorage.initialize(a, h.getLevel());
        ItemStack b = new ItemStack(HypersDrinks.item("pear_wine_fermented")); DrinkItem.setQuality(b, 1); DrinkStorage.initialize(b, h.getLevel());
        // Without enough mastery the vat takes the first bottle but leaves the second in hand.
        v.interact(p, a); v.interact(p, b); h.assertTrue(b.getCount() == 1 && !v.busy(), "Locked blend preserves second bottle");
        // Mastery level 4 unlocks blending, so the same second bottle is now accepted.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(4)); v.interact(p, b);
        h.assertTrue(b.isEmpty() && v.busy(), "Unlocked blend starts");
        WorkshopEntity saved = new WorkshopEntity(v.getBlockPos(), v.getBlockState()); saved.setLevel(h.getLevel()); saved.loadWithComponents(v.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        saved.progress = saved.duration; climateReady(saved); WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        // Quality 2 blended with quality 1 gives quality 1 for both bottles. Each bottle must
        // carry its own BottleId.
        h.assertTrue(saved.output.is(HypersDrinks.item("orchard_cuvee")) && saved.output.getCount() == 1 && saved.pending.size() == 1
                        && DrinkItem.quality(saved.output) == 1 && DrinkItem.quality(saved.pending.get(0)) == 1
                        && !BatchQuality.data(saved.output).getString("BottleId").equals(BatchQuality.data(saved.pending.get(0)).getString("BottleId")),
                "Two inputs yield two individually identified bottles at lower quality");
        // Extra ticks after completion must not make the vat produce again.
        for (int i = 0; i < 10; i++) WorkshopEntity.tick(h.getLevel(), saved.getBlockPos(), saved.getBlockState(), saved);
        h.assertTrue(saved.output.getCount() == 1 && saved.pending.size() == 1, "Completed vat does not duplicate bottles");
        // A second reload checks that the pending bottle is stored too, not only the output.
        WorkshopEntity reopened = new WorkshopEntity(saved.getBlockPos(), saved.getBlockState()); reopened.setLevel(h.getLevel());
        reopened.loadWithComponents(saved.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // An empty hand collects the output and promotes the pending bottle into the output slot.
        reopened.interact(p, ItemStack.EMPTY);
        h.assertTrue(reopened.output.getCount() == 1 && reopened.pending.isEmpty(), "First collection must reveal saved second bottle");
        reopened.interact(p, ItemStack.EMPTY);
        h.assertTrue(reopened.output.isEmpty() && p.getInventory().countItem(HypersDrinks.item("orchard_cuvee")) == 2, "Second collection must deliver exactly two unique blends"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void expandedRecipeChoicesAndFinishDistillation(GameTestHelper h) {
        // Fixed totals; adding or removing brews, mash recipes or blends means updating these
        // numbers.
        h.assertTrue(HypersDrinks.BREWS.length == 35 && MashRecipes.ALL.size() == 26 && ExpansionCatalog.BLEND_RECIPES.size() == 16, "Content counts match available paths");
        // Adding each brew to the set fails on a repeat, so no two recipes may produce the same
        // brew.
        Set<String> outputs = new HashSet<>();
        for (MashRecipes.Recipe r : MashRecipes.ALL) {
            // The ingredient and yeast pair must resolve back to this exact recipe, so no earlier
            // recipe can shadow it.
            h.assertTrue(outputs.add(r.brew()) && MashRecipes.find(new ItemStack(MashRecipes.item(r.ingredient())), new ItemStack(HypersDrinks.item(r.yeast()))).equals(r), "Every mash choice is unambiguous");
        }
        // Built directly rather than placed. result() is read without ticking the boiler.
        StillBoilerEntity boiler = new StillBoilerEntity(h.absolutePos(new BlockPos(1, 1, 1)), HypersDrinks.DISTILLER.get().defaultBlockState());
        boiler.working = new ItemStack(HypersDrinks.item("plum_wine_fermented")); DrinkItem.setQuality(boiler.working, 2); DrinkItem.setFinish(boiler.working, "smoke");
        ItemStack result = boiler.result(); h.assertTrue(result.is(HypersDrinks.item("plum_wine_spirit")) && DrinkItem.quality(result) == 2 && DrinkItem.finish(result).equals("smoke"), "Distillation retains cask finish and quality");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void caskBatchCostAndFinishedEffect(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get()); WorkshopEntity c = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL); p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(3));
        ItemStack drinks = new ItemStack(HypersDrinks.item("grain_fermented"), 6); DrinkItem.setQuality(drinks, 2);
        // Six bottles offered, four loaded, two left in hand.
        c.interact(p, drinks); h.assertTrue(drinks.getCount() == 2 && c.first.getCount() == 4, "Cask loads at most four identical bottles");
        // Three charcoal for four bottles is refused, and the stack stays intact.
        ItemStack tooFew = new ItemStack(Items.CHARCOAL, 3); c.interact(p, tooFew);
        h.assertTrue(!c.busy() && tooFew.getCount() == 3, "Finishing ingredients must match batch size");
        ItemStack fuel = new ItemStack(Items.CHARCOAL, 4); c.interact(p, fuel); c.progress = c.duration; climateReady(c);
        WorkshopEntity.tick(h.getLevel(), c.getBlockPos(), c.getBlockState(), c);
        // Quality stays 2 after aging. The other three bottles wait in pending.
        h.assertTrue(fuel.isEmpty() && c.output.getCount() == 1 && c.pending.size() == 3 && DrinkItem.quality(c.output) == 2, "Reserve cask delivers four separate capped bottles");
        // A single copy is drunk so the cask's own output is not changed.
        ItemStack one = c.output.copyWithCount(1); one.finishUsingItem(h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE), "The final bottle's finish effect survives consumption"); h.succeed();
    }

    /**
     * Marks the climate exposure as long enough for the whole job, so only the station's own
     * progress decides completion.
     */
    private static void climateReady(WorkshopEntity e) { e.climate.age = e.duration; }

    private static ClimateEntity climateRoom(GameTestHelper h) {
        // Clears a wider box first so leftovers from the template cannot close or breach the
        // shell. The box also covers the airlock space at x -3..-1.
        for (BlockPos p : BlockPos.betweenClosed(-4, 0, -2, 6, 7, 6)) h.setBlock(p, Blocks.AIR);
        // Builds a 5x5x5 shell of insulated panels around a 3x3x3 air interior. The controller
        // sits at the interior corner (1,1,1).
        for (BlockPos p : BlockPos.betweenClosed(0, 0, 0, 4, 4, 4))
            h.setBlock(p, p.getX() != 0 && p.getY() != 0 && p.getZ() != 0 && p.getX() != 4 && p.getY() != 4 && p.getZ() != 4 ? Blocks.AIR : HypersDrinks.INSULATED_PANEL.get());
        h.setBlock(new BlockPos(1, 1, 1), HypersDrinks.CLIMATE_CONTROLLER.get()); ClimateEntity c = (ClimateEntity) h.getBlockEntity(new BlockPos(1, 1, 1));
        // The first roomStep scans the shell with target already equal to the current values, and
        // only then is stability forced to full, so each test starts from a sealed, settled room.
        c.initialized = true; c.target = 190; c.temperature = 190; c.targetHumidity = 70; c.humidity = 70; c.roomStep(); c.stability = 100; return c;
    }

    private static void climateDoor(GameTestHelper h, BlockPos pos, boolean open) {
        BlockState state = Blocks.IRON_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST).setValue(BlockStateProperties.OPEN, open);
        // Flag 2 updates clients without neighbour updates, so placing one door half does not make
        // the other half break or pop off before both halves exist.
        h.getLevel().setBlock(h.absolutePos(pos), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), 2);
        h.getLevel().setBlock(h.absolutePos(pos.above()), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 2);
    }

    @GameTest(template = "climate_empty")
    public static void sealedRoomDoorRecoveryAndAirlock(GameTestHelper h) {
        ClimateEntity c = climateRoom(h); BlockPos door = new BlockPos(0, 1, 2); climateDoor(h, door, false); c.roomStep();
        h.assertTrue(c.sealed && c.insulation >= 95, "Full panels and closed doors seal an insulated room"); climateDoor(h, door, true); c.roomStep();
        // A single open door counts as one opening and drops stability to zero.
        h.assertTrue(!c.sealed && c.openings == 1 && c.stability == 0, "Open door creates a counted breach and resets stability"); climateDoor(h, door, false); c.roomStep();
        h.assertTrue(c.sealed && c.stability < 100, "Closing door requires stability recovery");
        // Adds an airlock chamber west of the room: panel walls at x=-3, y 0 and 3, and z 0 and 4.
        // The east side is the room's own west wall at x=0.
        for (BlockPos p : BlockPos.betweenClosed(-3, 0, 0, -1, 3, 4))
            h.setBlock(p, p.getX() != -3 && p.getY() != 0 && p.getY() != 3 && p.getZ() != 0 && p.getZ() != 4 ? Blocks.AIR : HypersDrinks.INSULATED_PANEL.get());
        // The outer door sits in the airlock's west wall. Only with both doors open does the room
        // reach outside.
        BlockPos outer = new BlockPos(-3, 1, 2); climateDoor(h, outer, false); climateDoor(h, door, true); c.roomStep();
        h.assertTrue(c.sealed, "Opening only the inner airlock door keeps the room sealed"); climateDoor(h, outer, true); c.roomStep();
        h.assertTrue(!c.sealed, "Opening both airlock doors leaks to outside"); h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void sealedFluidPortFeedsHumidity(GameTestHelper h) {
        ClimateEntity c = climateRoom(h); BlockPos port = new BlockPos(0, 1, 2), humid = new BlockPos(1, 1, 2), pipe = new BlockPos(-1, 1, 2), pumpPos = new BlockPos(-2, 1, 2);
        // A plain pipe in the wall counts as a gap in the boundary.
        h.setBlock(humid, HypersDrinks.HUMIDIFIER.get()); h.setBlock(port, HypersDrinks.FLUID_PIPE.get()); c.roomStep();
        h.assertTrue(!c.sealed, "Ordinary pipe through wall leaves a gap");
        h.setBlock(port, HypersDrinks.SEALED_FLUID_PORT.get()); h.setBlock(pipe, HypersDrinks.FLUID_PIPE.get()); h.setBlock(pumpPos, HypersDrinks.WATER_PUMP.get()); c.roomStep();
        h.assertTrue(c.sealed, "Sealed port preserves the room boundary");
        WorkshopEntity pump = (WorkshopEntity) h.getBlockEntity(pumpPos); ClimateEntity humidifier = (ClimateEntity) h.getBlockEntity(humid);
        pump.water.fill(new FluidStack(Fluids.WATER, 500), IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(Irrigation.distribute(pump, 500) == 500 && humidifier.water.getFluidAmount() == 500, "Pumped water crosses the sealed port into the humidifier");
        // Queried from the WEST face, the side outside the room, where an external pipe would
        // connect.
        IFluidHandler fluid = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK, h.absolutePos(port), Direction.WEST);
        h.assertTrue(fluid != null, "Other mods can discover the port's fluid handler from outside");
        h.assertTrue(fluid.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE) == 1000, "An external pump can push a water bucket into the sealed port");
        SealedFluidPortEntity inlet = (SealedFluidPortEntity) h.getBlockEntity(port);
        // 500 mB from the pump plus 200 mB from the port gives 700 mB in the humidifier.
        h.assertTrue(Irrigation.distribute(inlet, 200) == 200 && humidifier.water.getFluidAmount() == 700 && c.sealed, "Water reaches the humidifier without opening the room");
        SealedFluidPortEntity restored = new SealedFluidPortEntity(inlet.getBlockPos(), inlet.getBlockState()); restored.loadWithComponents(inlet.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // 1000 mB pushed in minus 200 mB passed on leaves 800 mB, which must survive the save and
        // load.
        h.assertTrue(restored.water.getFluidAmount() == 800, "The sealed port retains external water across reloads"); h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void climateEquipmentControlAndFuel(GameTestHelper h) {
        ClimateEntity c = climateRoom(h);
        h.setBlock(new BlockPos(2, 1, 1), HypersDrinks.ROOM_COOLER.get()); h.setBlock(new BlockPos(3, 1, 1), HypersDrinks.ROOM_HEATER.get());
        h.setBlock(new BlockPos(2, 1, 2), HypersDrinks.HUMIDIFIER.get()); h.setBlock(new BlockPos(3, 1, 2), HypersDrinks.DEHUMIDIFIER.get());
        ClimateEntity cooler = (ClimateEntity) h.getBlockEntity(new BlockPos(2, 1, 1)), heater = (ClimateEntity) h.getBlockEntity(new BlockPos(3, 1, 1)), wet = (ClimateEntity) h.getBlockEntity(new BlockPos(2, 1, 2)), dry = (ClimateEntity) h.getBlockEntity(new BlockPos(3, 1, 2));
        // 100 charges of 1000 each fill every device to 100000. Later checks treat that number as
        // untouched.
        for (ClimateEntity e : new ClimateEntity[]{cooler, heater, wet, dry}) for (int n = 0; n < 100; n++) e.energy.receiveEnergy(1000, false);
        c.temperature = 300; c.target = 110; c.humidity = 90; c.targetHumidity = 70;
        for (int i = 0; i < 10; i++) c.roomStep();
        h.assertTrue(c.temperature <= 110 && c.humidity <= 70 && cooler.energy.getEnergyStored() < 100000 && dry.energy.getEnergyStored() < 100000, "Cooling and drying reach targets with consumed charges");
        // The room never needed heat in this phase, so the heater's charge must stay at 100000.
        h.assertTrue(heater.energy.getEnergyStored() == 100000, "Unneeded heater does not waste fuel"); c.target = 260;
        for (int i = 0; i < 8; i++) c.roomStep();
        // Humidity is dropped below the 70 target to make the humidifier run.
        h.assertTrue(c.temperature >= 260 && heater.energy.getEnergyStored() < 100000, "Heater reaches warmer fermentation target"); c.humidity = 50;
        wet.water.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE);
        for (int i = 0; i < 8; i++) c.roomStep();
        // Started at 100 mB, so more than 80 mB left after 8 steps means fewer than 20 mB were
        // used.
        h.assertTrue(c.humidity >= 70 && wet.water.getFluidAmount() > 80, "Humidifier uses at most 1 mB each active second, giving a bucket over ten minutes of operation"); h.assertTrue(dry.items.getStackInSlot(0).isEmpty(), "No consumable fuel is required"); h.succeed();
    }
}
