package com.midatix.drinks;
import java.util.List;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Templates are named without a class prefix, so "empty" and "climate_empty" resolve as written.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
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
        bar.interact(player, mug);
        h.assertTrue(mug.isEmpty() && bar.draftMug && bar.draftSource() == keg, "One reusable mug installs direct keg service");
        Villager customer = EntityType.VILLAGER.create(h.getLevel());
        // The expected total is built from the same stack before serve removes it from the keg.
        // The trailing 2 is the amount this test expects for the Chilled flag set above.
        int expected = TavernCounterEntity.payout(drink, 0)
                + TavernCounterEntity.tastingTip(drink, customer.getUUID(), 0)
                + TavernCounterEntity.cellaringBonus(drink)
                + bar.discoveryBonus(drink)
                + 2;
        bar.order = "ale";
        bar.customer = customer.getUUID();
        bar.serve(customer, -1);
        h.assertTrue(keg.servings.isEmpty() && bar.served == 1 && bar.earnings == expected
                && bar.draftMug, "Draft sale consumes one serving, adds chilled reward, reuses installed mug");
        // Reload into a fresh entity, so persistence is checked without disturbing the live
        // counter.
        TavernCounterEntity loadedBar = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loadedBar.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loadedBar.draftMug && loadedBar.earnings == expected, "Mug and sales persist");
        // A second order against the now empty keg must leave served and earnings exactly as they
        // were.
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
        keg.cold = true;
        // The drink and the saved keg are both backdated 10,000 ticks. The zero WarmExposure
        // asserted later shows that this unloaded gap is not charged while the keg was saved cold.
        long then = h.getLevel().getGameTime() - 10_000L;
        CompoundTag data = BatchQuality.data(drink);
        data.putLong("StorageTime", then);
        data.putBoolean("Chilled", true);
        BatchQuality.write(drink, data);
        CompoundTag saved = keg.saveWithFullMetadata(h.getLevel().registryAccess());
        // ColdSavedAt goes into the saved tag rather than the entity, so only the load path can
        // pick it up.
        saved.putLong("ColdSavedAt", then);
        keg.loadWithComponents(saved, h.getLevel().registryAccess());
        // Example: at game time 1234, 1234 % 20 = 14, so the delay is 6 and the check runs at
        // 1240. At an exact boundary the delay is a full 20, never 0.
        long unchunk = h.getLevel().getGameTime();
        // Wait until the next 20-tick boundary so the keg's periodic tick runs.
        h.runAfterDelay((int) (20L - unchunk % 20L), () -> {
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            h.assertTrue(keg.cold && !DrinkStorage.tainted(keg.peek())
                    && BatchQuality.data(keg.peek()).getInt("WarmExposure") == 0,
                    "Cold reload resumes protected storage without charging unloaded time");
            ItemStack carried = keg.portable();
            List<ItemStack> items = DraftKegs.read(carried, h.getLevel().registryAccess());
            CompoundTag warm = BatchQuality.data(items.getFirst());
            warm.putBoolean("Chilled", false);
            // Unchilled with StorageTime 200 ticks back, one inventory tick must charge at least
            // those 200 ticks as warm exposure.
            warm.putLong("StorageTime", h.getLevel().getGameTime() - 200L);
            BatchQuality.write(items.getFirst(), warm);
            // The edited list is written back into the carried item before that item ticks.
            DraftKegs.write(carried, items, h.getLevel().registryAccess());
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
        // This fills a 3 x 8 x 3 volume, 72 tap lines, plus the tap. Status 3 is the result the
        // scan must give for a network this large.
        for (BlockPos lead : BlockPos.betweenClosed(1, 1, 1, 3, 8, 3))
            h.setBlock(lead, HypersDrinks.TAP_LINE.get());
        // connect works in level coordinates, so the test-relative tap position is converted
        // first.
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
        // Both hoppers face down. The upper one feeds mugs from the chest into the tap, and the
        // lower one drains the tap into the chest below.
        h.setBlock(tap.above(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(tap.above(2), Blocks.CHEST);
        h.setBlock(tap.below(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(tap.below(2), Blocks.CHEST);
        ChestBlockEntity input = (ChestBlockEntity) h.getBlockEntity(tap.above(2));
        // Two mugs match the two servings in the keg.
        input.setItem(0, new ItemStack(HypersDrinks.item("empty_mug"), 2));
        // Tick 120 leaves margin inside the 180-tick timeout for both mugs to pass through.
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
            h.assertTrue(poured == 2 && keg.servings.isEmpty()
                            && controller.inventory.getStackInSlot(0).isEmpty() && input.isEmpty(),
                    "Real hoppers route two mugs into two unique servings without stealing queued inputs");
            h.succeed();
        });
    }

    @GameTest(template = "climate_empty")
    public static void draftLinesCrossSealedRoomPorts(GameTestHelper h) {
        ClimateEntity climate = climateRoom(h);
        BlockPos keg = new BlockPos(3, 1, 2);
        BlockPos port = new BlockPos(4, 1, 2);
        BlockPos tap = new BlockPos(6, 1, 2);
        h.setBlock(keg, HypersDrinks.DRAFT_KEG.get());
        h.setBlock(port, HypersDrinks.TAP_LINE.get());
        h.setBlock(port.east(), HypersDrinks.TAP_LINE.get());
        h.setBlock(tap, HypersDrinks.DRAFT_TAP.get());
        // The room is rescanned after each change to the line, so the sealed flag reflects the
        // current blocks.
        climate.roomStep();
        h.assertTrue(!climate.sealed, "Ordinary draft line leaves an opening through a room wall");
        h.setBlock(port, HypersDrinks.SEALED_FLUID_PORT.get());
        climate.roomStep();
        h.assertTrue(climate.sealed, "Sealed Fluid Port restores room boundary");
        DraftKegEntity source = (DraftKegEntity) h.getBlockEntity(keg);
        source.servings.add(draftDrink("sealed-port", 1));
        DraftTapEntity controller = (DraftTapEntity) h.getBlockEntity(tap);
        controller.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("empty_mug")));
        // pour is called directly. The drink lands in slot 1, and the room must stay sealed.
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
        // Four fills give four servings. Slot 3 is cleared after every fill.
        for (int serving = 0; serving < 4; serving++) {
            fillDraft(h, brewery, draftDrink("four", serving));
            brewery.automation.extractItem(3, 64, false);
        }
        // Four servings must read as comparator signal 8.
        h.assertTrue(brewery.count() == 4 && h.getBlockState(machine)
                        .getAnalogOutputSignal(h.getLevel(), h.absolutePos(machine)) == 8,
                "Half-full keg exposes comparator signal 8");
        // A next batch is queued in slot 0 before sealing. It must survive the seal untouched.
        brewery.automation.insertItem(0, draftDrink("next-batch", 5), false);
        // The redstone block below powers the machine. The tick is then run by hand so sealing
        // happens once.
        h.setBlock(machine.below(), Blocks.REDSTONE_BLOCK);
        KeggingMachineEntity.tick(h.getLevel(), brewery.getBlockPos(), brewery.getBlockState(), brewery);
        h.assertTrue(brewery.count() == 0 && DraftKegs.read(brewery.inventory.getStackInSlot(2), h.getLevel().registryAccess()).size() == 4
                        && BatchQuality.data(brewery.inventory.getStackInSlot(0)).getString("BatchId").equals("next-batch"),
                "Redstone seals four original servings while preserving queued next-batch input");
        h.assertTrue(h.getBlockState(machine)
                        .getAnalogOutputSignal(h.getLevel(), h.absolutePos(machine)) == 8,
                "Sealed output continues reporting its actual serving count");
        BlockPos placed = new BlockPos(3, 1, 1);
        h.setBlock(placed, HypersDrinks.DRAFT_KEG.get());
        DraftKegEntity kegEntity = (DraftKegEntity) h.getBlockEntity(placed);
        // The sealed keg from slot 2 is placed and must keep reporting the same four-serving
        // signal.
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
        // The tap has not scanned yet, so refresh runs before the first status read.
        controller.refresh();
        h.assertTrue(controller.status() == 1, "A connected empty keg must explain the missing drink");
        keg.servings.add(draftDrink("feedback", 1));
        h.assertTrue(controller.status() == 2, "A stocked keg with no mugs must request mugs");
        controller.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("empty_mug")));
        // Reading status with a mug loaded must neither pour nor use up the mug or the serving.
        h.assertTrue(controller.status() == 3 && keg.servings.size() == 1
                        && controller.inventory.getStackInSlot(0).getCount() == 1,
                "Status reads cannot consume supplies");
        h.assertTrue(controller.pour() && controller.status() == 4,
                "Poured output remains the primary collect action even after the last serving empties its keg");
        // The source keg is removed while poured output is still in slot 1. Status must keep
        // reporting 4.
        h.setBlock(tap.east(), Blocks.AIR);
        controller.refresh();
        h.assertTrue(controller.status() == 4,
                "A disconnected source must not hide an already poured drink");
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        DraftMenu menu = new DraftMenu(7, player.getInventory(), controller);
        h.assertTrue(menu.value(1) == 4 && menu.value(5) == 0 && menu.value(7) == 1,
                "Live menu distinguishes retained output from a missing connection");
        // Collecting the output is what lets the status fall through to 0 for the missing
        // connection.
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
        CompoundTag original = BatchQuality.data(second);
        keg.servings.add(first);
        keg.servings.add(second);

        // The first prime() call must succeed and a second must report false.
        h.assertTrue(keg.prime() && !keg.prime(), "Priming begins once");

        // Work is set directly. Passing false to conditioningStep models an unstable room.
        keg.conditioningWork = 6000;
        keg.conditioningStep(false);
        h.assertTrue(keg.conditioningWork == 6000 && keg.conditioningStatus() == 2,
                "Unstable room pauses rather than resets");

        CompoundTag saved = keg.saveWithFullMetadata(h.getLevel().registryAccess());
        keg.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(keg.primed && keg.conditioningWork == 6000,
                "Reload retains only earned work");

        ItemStack moved = keg.portable();
        keg.place(moved);
        h.assertTrue(keg.primed && keg.conditioningWork == 6000 && keg.servings.size() == 2,
                "Break/place retains progress and exact reserve");
        // This snapshot is taken after the portable/place round trip. take() removes the front
        // serving, so index 1 is the one that remains. The later comparison therefore isolates
        // what conditioning alone changed.
        original = BatchQuality.data(keg.servings.get(1));
        ItemStack early = keg.take();
        h.assertTrue(!BatchQuality.data(early).contains("KegFinish") && keg.servings.size() == 1,
                "Early pouring consumes one unfinished serving");

        // 300 stable steps are enough to finish the remaining serving. Afterwards prime() must
        // still refuse.
        for (int tick = 0; tick < 300; tick++) keg.conditioningStep(true);
        CompoundTag finished = BatchQuality.data(keg.peek());
        h.assertTrue(finished.getString("KegFinish").equals("natural") && keg.conditioningStatus() == 3 && !keg.prime(),
                "Remaining serving finishes once");
        // KegFinish is the only key conditioning may add. Removing it must leave a tag equal to
        // the snapshot.
        finished.remove("KegFinish");
        h.assertTrue(finished.equals(original), "Identity, proof, flavor and quality remain byte-for-byte unchanged");
        h.assertTrue(KegConditioning.premium(keg.peek()) == 2 && KegConditioning.premium(early) == 0,
                "Natural reward requires actual completed work");

        keg.take();
        h.assertTrue(keg.servings.isEmpty() && !keg.primed, "Only original servings can be extracted");
        // A pack made from plain servings carries no conditioning data, so it loads unprimed with
        // zero work.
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
        ItemStack keg = DraftKegs.pack(List.of(first, draftDrink("forced", 2)), h.getLevel().registryAccess());

        // simulate=true must report acceptance while leaving the tank's ingredient empty.
        h.assertTrue(tank.items.insertItem(0, keg, true).isEmpty() && tank.ingredient.isEmpty(),
                "Simulated keg insertion does not consume it");
        tank.items.insertItem(0, keg, false);
        // A returned count of 1 means the sugar was refused in keg mode.
        h.assertTrue(tank.items.insertItem(1, new ItemStack(Items.SUGAR), false).getCount() == 1,
                "Keg pressure mode rejects soda sugar");
        tank.items.insertItem(1, new ItemStack(Items.REDSTONE), false);
        tank.items.insertItem(2, new ItemStack(Items.WATER_BUCKET), false);
        h.assertTrue(tank.ready() && tank.processTicks() == 1200, "Transport loads keg, redstone and water");

        // One tick short of the 1200-tick process, so a single tick after reload must complete it.
        tank.progress = 1199;
        CompoundTag saved = tank.saveWithFullMetadata(h.getLevel().registryAccess());
        tank.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(tank.progress == 1199, "Pressure work survives reload beyond old soda duration");

        // The tick is called directly rather than waited for, so exactly one completion happens.
        SodaMachineEntity.tick(h.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
        h.assertTrue(tank.pending.isEmpty() && tank.ingredient.isEmpty() && tank.sugar.isEmpty() && tank.water.isEmpty(),
                "One completion consumes one charge and water without a duplicate output");
        // This is a simulated extraction, so the output must still be in the tank afterwards.
        ItemStack output = tank.items.extractItem(3, 1, true);
        h.assertTrue(!tank.output.isEmpty(), "Simulated extraction preserves output");
        List<ItemStack> finished = DraftKegs.read(output, h.getLevel().registryAccess());
        h.assertTrue(finished.size() == 2
                        && BatchQuality.data(finished.getFirst()).getString("KegFinish").equals("forced"),
                "Output contains exactly the two original finished drinks");
        CompoundTag material = BatchQuality.data(finished.getFirst());
        material.remove("KegFinish");
        h.assertTrue(material.equals(original),
                "Pressure finishing preserves identity, proof, flavor and quality");

        tank.items.extractItem(3, 1, false);
        h.assertTrue(tank.items.extractItem(4, 1, false).is(Items.BUCKET) && tank.output.isEmpty(),
                "Output and bucket route separately");
        // A finished keg returned as input must be refused, not carbonated twice.
        h.assertTrue(!tank.items.insertItem(0, output, false).isEmpty(),
                "Finished servings cannot be charged again");
        // The keg is marked primed with 500 work. A keg in that state must be refused by the tank.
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
        ItemStack sugar = new ItemStack(Items.SUGAR, 2);
        // The same two-sugar stack is used twice. Only the first interaction may prime and consume
        // sugar.
        keg.interact(player, sugar);
        keg.interact(player, sugar);
        h.assertTrue(sugar.getCount() == 1 && keg.primed, "Interaction consumes one sugar once");

        long now = h.getLevel().getGameTime();
        // Wait until the next 20-tick boundary so the keg's periodic tick runs.
        h.runAfterDelay((int) (20L - now % 20L), () -> {
            // Climate values are set again right before the manual tick, and observed is stamped
            // with the current time. The room is then ideal and freshly observed, whatever
            // happened during the wait.
            climate.temperature = 50;
            climate.humidity = 65;
            climate.stability = 100;
            climate.observed = h.getLevel().getGameTime();
            int before = keg.conditioningWork;
            h.assertTrue(ClimateRooms.condition(h.getLevel(), keg.getBlockPos(), ClimateProfile.COLD).status() == 5,
                    "Scanned cold room is ideal after stabilization");
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            // One periodic keg tick in an ideal room adds exactly 20 work.
            h.assertTrue(keg.conditioningWork == before + 20,
                    "Actual ideal cold room awards twenty loaded ticks");

            // Dropping stability by a single point is enough to pause work. Earned work must stay.
            climate.stability = 99;
            DraftKegEntity.tick(h.getLevel(), keg.getBlockPos(), keg.getBlockState(), keg);
            h.assertTrue(keg.conditioningWork == before + 20 && keg.conditioningStatus() == 2,
                    "Recovering cold room pauses work without erasing it");

            ItemStack moved = keg.portable();
            BlockPos machinePos = new BlockPos(6, 1, 1);
            h.setBlock(machinePos, HypersDrinks.KEGGING_MACHINE.get());
            KeggingMachineEntity replacement = (KeggingMachineEntity) h.getBlockEntity(machinePos);
            // Slot 1 holds the primed keg and slot 0 an extra serving. Status 5 is the refusal to
            // top up a keg under conditioning.
            replacement.inventory.setStackInSlot(1, moved);
            replacement.inventory.setStackInSlot(0, draftDrink("climate-condition", 2));
            h.assertTrue(replacement.status() == 5,
                    "Primed keg cannot acquire free extra servings during conditioning");
            h.succeed();
        });
    }

}
