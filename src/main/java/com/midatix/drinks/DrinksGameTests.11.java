package com.midatix.drinks;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void coldStorageAccountsForElapsedState(GameTestHelper h) {
        // A chilled bottle recovers exposure across long gaps between updates; a warm
        // bottle moved into a cooler counts its previous warm interval before chilling.
        java.util.function.Function<String, ItemStack> bottle = drink -> {
            ItemStack s = new ItemStack(HypersDrinks.item(drink));
            // Quality 2 is the baseline the first check uses to show that chilled recovery causes
            // no loss.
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
        // The third argument marks the bottle as being in cold storage for this update.
        DrinkStorage.update(cooler, h.getLevel(), true);
        // The tag is read again because update writes new data. The earlier copy no longer matches
        // the stack.
        t = BatchQuality.data(cooler);
        // 1000 chilled ticks easily cover 500 exposure, so exposure ends at 0 and quality stays at
        // its starting 2.
        h.assertTrue(t.getInt("WarmExposure") == 0 && DrinkItem.quality(cooler) == 2,
                "Chilled drinks must recover exposure even after more than 40 ticks between updates");

        // With Chilled false, the 100 ticks since StorageTime count as warm, giving exactly 100
        // exposure. The call then flips Chilled to true because the bottle is in cold storage.
        t.putLong("StorageTime", h.getLevel().getGameTime() - 100); // 5s warm prelude, same call
        t.putBoolean("Chilled", false);
        BatchQuality.write(cooler, t);
        DrinkStorage.update(cooler, h.getLevel(), true);
        t = BatchQuality.data(cooler);
        h.assertTrue(t.getInt("WarmExposure") == 100 && t.getBoolean("Chilled"),
                "Moving a warm bottle into a cooler must count its previous warm interval before chilling");

        // A further 100 chilled ticks cancel the 100 warm exposure just recorded.
        t.putLong("StorageTime", h.getLevel().getGameTime() - 100);
        BatchQuality.write(cooler, t);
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
        // Aging is set straight to the quality-5 threshold, which puts the menu in phase 3. The
        // bottle drawn below comes out at quality 5.
        barrel.climate.age = DrinksConfig.threshold(5);
        BrewingBarrelMenu menu = new BrewingBarrelMenu(99, player.getInventory(), barrel);
        h.assertTrue(menu.fermentationPhase() == 3 && menu.cellaringCarePercent() == 70,
                "The barrel menu syncs the cellaring care percentage during aging");
        ItemStack core = barrel.packBatch();
        h.assertTrue(BatchQuality.cellaringCarePercent(BatchQuality.data(core)) == 70,
                "Packed batches retain their cellaring record");

        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(barrel.bottleToSlot(player), "Legacy bottle completes");
        ItemStack bottle = barrel.inventory.getStackInSlot(2);
        // The premium needs both quality 5 and at least 70 percent care. Here that pays 20.
        h.assertTrue(DrinkItem.quality(bottle) == 5 && TavernCounterEntity.cellaringBonus(bottle) == 20,
                "Well-kept Legacy bottle earns a 20-emerald premium");
        // A lower ideal-interval record keeps the score below 70%.
        ItemStack poor = bottle.copy();
        CompoundTag poorData = BatchQuality.data(poor);
        poorData.putLong("CellarIdeal", 138L);
        BatchQuality.write(poor, poorData);
        h.assertTrue(TavernCounterEntity.cellaringBonus(poor) == 0, "Below 70 percent care earns no premium");

        // The reward is paid once, added to sales, and persisted.
        BlockPos counterPos = new BlockPos(2, 1, 1);
        h.setBlock(counterPos, HypersDrinks.TAVERN_COUNTER.get());
        TavernCounterEntity counter = (TavernCounterEntity) h.getBlockEntity(counterPos);
        Villager tourist = EntityType.VILLAGER.create(h.getLevel());
        // Stands the tourist centered one block south of the counter.
        tourist.setPos(counter.getBlockPos().getX() + 0.5, counter.getBlockPos().getY(), counter.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(tourist);
        counter.stock.setStackInSlot(0, bottle);
        // Expected amounts are taken before serving, for the same tourist and slot.
        int base = TavernCounterEntity.payout(bottle, 0), tasting = TavernCounterEntity.tastingTip(bottle, tourist.getUUID(), 0);
        counter.serve(tourist, 0);
        // 20 is the cellar premium. 5 is the discovery bonus, because this is the first pale ale
        // sold at this counter.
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
        CompoundTag plainNote = new CompoundTag(); plainNote.putString("Note", "none");
        BatchQuality.write(vanilla, plainNote);
        h.assertTrue(counter.discoveryBonus(vanilla) == 5, "An unserved recipe advertises its first-sale reward");
        // A copy is stocked, so the original stack can still be passed to discoveryBonus
        // afterwards.
        counter.stock.setStackInSlot(0, vanilla.copy());
        counter.serve(tourist, 0);
        h.assertTrue(counter.discoveredCount() == 1
                && counter.lastDiscoveryBonus == 5
                && counter.earnings == TavernCounterEntity.payout(vanilla, 0) + 5
                && counter.reputation == 3,
                "First sale adds five emeralds and two reputation");

        // Serving a second copy of the same recipe tests that the bonus does not repeat.
        counter.stock.setStackInSlot(0, vanilla.copy());
        counter.serve(tourist, 0);
        h.assertTrue(counter.discoveredCount() == 1
                && counter.lastDiscoveryBonus == 0
                && counter.discoveryBonus(vanilla) == 0,
                "Repeating the same drink cannot farm discovery rewards");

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
        room.initialized = true; room.sealed = true;
        // Every reading starts on target. Each later change then isolates a single cause of the
        // alarm.
        room.temperature = room.target; room.humidity = room.targetHumidity; room.stability = 100;
        BlockPos controllerPos = room.getBlockPos();
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        ClimateMenu menu = new ClimateMenu(42, player.getInventory(), room);

        // One packet field carries the exact server-side redstone level to the GUI.
        h.assertTrue(menu.value(13) == 0, "The controller menu synchronizes a healthy redstone level");
        h.assertTrue(room.alarmSignal() == 0 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 0,
                "A stable sealed room emits no alarm");

        // Stability alone gives the lowest alarm level, 5.
        room.stability = 20;
        h.assertTrue(room.alarmSignal() == 5 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 5,
                "Low stability emits a weak warning");

        room.stability = 100;
        // Drift away from target outranks low stability and gives level 10.
        room.temperature = room.target + 30;
        h.assertTrue(room.alarmSignal() == 10 && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 10,
                "Temperature drift emits a stronger warning");

        room.temperature = room.target;
        // Humidity is still off target when the seal is removed below. The level of 15 there shows
        // that the leak outranks drift.
        room.humidity = room.targetHumidity + 11;
        h.assertTrue(room.alarmSignal() == 10, "Humidity drift also triggers the warning");

        room.sealed = false; // The most urgent enclosure failure caps the level.
        // The menu field reports the same level that the block emits.
        h.assertTrue(menu.value(13) == 15 && room.alarmSignal() == 15
                && h.getLevel().getSignal(controllerPos, net.minecraft.core.Direction.NORTH) == 15,
                "A room leak emits the strongest alarm");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tavernUsesActualCabinetTemperature(GameTestHelper h) {
        // The cabinet sits right next to the counter, one block east.
        BlockPos counterPos = new BlockPos(1, 1, 1), cabinetPos = counterPos.east();
        h.setBlock(counterPos, HypersDrinks.TAVERN_COUNTER.get());
        h.setBlock(cabinetPos, HypersDrinks.COLD_CABINET.get());
        TavernCounterEntity counter = (TavernCounterEntity) h.getBlockEntity(counterPos);
        ClimateEntity cabinet = (ClimateEntity) h.getBlockEntity(cabinetPos);
        // Charge is set to 0, so protection can only come from queued ice or measured temperature,
        // not stored charge.
        cabinet.initialized = true; cabinet.sealed = true; cabinet.temperature = 50;
        cabinet.charge = 0; cabinet.items.setStackInSlot(9, new ItemStack(Items.PACKED_ICE));
        h.assertTrue(counter.chilled(), "Queued ice and a still-cold closed cabinet protect tavern stock between fuel uses");
        // Without ice, the counter judges only by the cabinet's current temperature and seal.
        cabinet.items.setStackInSlot(9, ItemStack.EMPTY);
        h.assertTrue(counter.chilled(), "Residual measured cold protects drinks until the cabinet actually warms");

        // Only the measured temperature is raised. Cooling history and seal are left as they were.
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
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values())
            h.assertTrue(h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, h.absolutePos(pos), side) == climate.energy,
                    "Every side accepts standard FE");
        // A negative transfer is rejected outright and does not drain the store.
        h.assertTrue(climate.energy.receiveEnergy(-1, false) == 0 && !climate.consume(), "Empty power pauses safely");
        h.assertTrue(climate.energy.receiveEnergy(1000, true) == 1000 && climate.energy.getEnergyStored() == 0, "Simulated transfer does not mutate");
        climate.energy.receiveEnergy(59, false);
        // 59 FE is one short of the 60 FE cost, so consume fails and nothing is drained.
        h.assertTrue(!climate.consume() && climate.energy.getEnergyStored() == 59, "Insufficient FE does not partially drain");
        climate.energy.receiveEnergy(1, false);
        h.assertTrue(climate.consume() && climate.energy.getEnergyStored() == 0, "One operation spends exactly 60 FE");
        for (int i = 0; i < 101; i++) climate.energy.receiveEnergy(1000, false);
        // 101 transfers of 1000 offer 101000 FE, but storage stops at the 100000 capacity.
        // Input-only storage refuses any extraction.
        h.assertTrue(climate.energy.getEnergyStored() == 100000
                && climate.energy.receiveEnergy(1, false) == 0 && climate.energy.extractEnergy(100, false) == 0,
                "Capacity bounded; input-only power");
        // Unpowered appliances keep their reservoirs too.
        ClimateEntity humidifier = new ClimateEntity(climate.getBlockPos(), HypersDrinks.HUMIDIFIER.get().defaultBlockState());
        humidifier.water.fill(new net.neoforged.neoforge.fluids.FluidStack(Fluids.WATER, 1000),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(!humidifier.consume() && humidifier.water.getFluidAmount() == 1000,
                "Unpowered humidifier keeps water");

        ClimateEntity cabinet = new ClimateEntity(climate.getBlockPos(), HypersDrinks.COLD_CABINET.get().defaultBlockState());
        cabinet.setLevel(h.getLevel());
        for (int i = 0; i < 100; i++) cabinet.energy.receiveEnergy(1000, false);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        ColdCabinetMenu menu = new ColdCabinetMenu(7, player.getInventory(), cabinet);
        // 100000 FE does not fit in one 16-bit menu field, so this also checks that the menu keeps
        // the full value. Slot 9 is the cabinet's fuel slot, and here it refuses ice.
        h.assertTrue(menu.energyStored() == 100000 && !menu.getSlot(9).mayPlace(new ItemStack(Items.ICE)),
                "GUI preserves full FE and refuses fuel");
        CompoundTag saved = climate.saveWithFullMetadata(h.getLevel().registryAccess());
        ClimateEntity loaded = new ClimateEntity(climate.getBlockPos(), climate.getBlockState());
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(loaded.energy.getEnergyStored() == 100000, "Stored FE survives reload");

        // Without an "Energy" key, the "Charge" value is migrated at 60 FE per unit, the cost of
        // one operation: 600 * 60 = 36000. The charge field is then cleared to 0.
        saved.remove("Energy"); saved.putInt("Charge", 600);
        climate.items.setStackInSlot(0, new ItemStack(Items.SPONGE));
        saved.put("Items", climate.items.serializeNBT(h.getLevel().registryAccess()));
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(loaded.energy.getEnergyStored() == 36000 && loaded.charge == 0
                && loaded.items.getStackInSlot(0).is(Items.SPONGE), "Legacy charge converted once; old items preserved");
        // This round trip saves Energy=36000 and Charge=0, so a second load must not convert the
        // charge again.
        loaded.loadWithComponents(loaded.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // The sponge loaded from the save stays in slot 0, but the slot no longer accepts new fuel
        // of that kind.
        h.assertTrue(loaded.energy.getEnergyStored() == 36000
                && !loaded.items.isItemValid(0, new ItemStack(Items.SPONGE)), "Reload cannot duplicate power; new fuel refused");
        h.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 160)
    public static void breweryGeneratorPowersAdjacentClimate(GameTestHelper h) {
        BlockPos pos = new BlockPos(2, 1, 2);
        h.setBlock(pos, HypersDrinks.BREWERY_GENERATOR.get());
        Block[] controls = new Block[]{HypersDrinks.ROOM_COOLER.get(), HypersDrinks.ROOM_HEATER.get(),
                HypersDrinks.DEHUMIDIFIER.get(), HypersDrinks.HUMIDIFIER.get(), HypersDrinks.COLD_CABINET.get()};
        net.minecraft.core.Direction[] faces = {net.minecraft.core.Direction.NORTH,
                net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.EAST,
                net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.UP};
        // Faces and controls are matched by index: five devices on every side except down.
        for (int i = 0; i < faces.length; i++) h.setBlock(pos.relative(faces[i]), controls[i]);
        // Fuel is inserted through the bottom face, the one side without a device.
        net.neoforged.neoforge.items.IItemHandler fuel = h.getLevel().getCapability(
                net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
                h.absolutePos(pos), net.minecraft.core.Direction.DOWN);
        h.assertTrue(fuel != null && fuel.insertItem(0, new ItemStack(
                HypersDrinks.item("spent_grain"), 2), false).isEmpty(), "External item supply loads spent grain");
        // The fuel slot accepts input but gives nothing back to extraction.
        h.assertTrue(fuel.extractItem(0, 64, false).isEmpty(), "Output hopper cannot steal queued fuel");
        for (net.minecraft.core.Direction face : net.minecraft.core.Direction.values())
            h.assertTrue(h.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, h.absolutePos(pos), face) != null,
                    "FE output visible on every side");
        // By tick 100, all five neighbors must have received energy from the first item burning,
        // while the second item is still queued.
        h.runAtTickTime(100, () -> {
            for (net.minecraft.core.Direction face : faces) {
                ClimateEntity neighbor = (ClimateEntity) h.getBlockEntity(pos.relative(face));
                h.assertTrue(neighbor.energy.getEnergyStored() > 0,
                        "Rotating output supplies every touching climate device");
            }
            BreweryGeneratorEntity generator = (BreweryGeneratorEntity) h.getBlockEntity(pos);
            // One spent grain still burning at tick 100 shows that a single item outlasts that
            // span.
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
        // 250000 fills the generator's buffer. BurnTicks=37 is a reserve that is partly burned.
        saved.putInt("Energy", 250000); saved.putInt("BurnTicks", 37);
        generator.loadWithComponents(saved, h.getLevel().registryAccess());
        // A full buffer preserves both the current burn reserve and every queued item.
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        // While the buffer is full, the tick neither spends the burn reserve nor pulls queued
        // fuel.
        h.assertTrue(generator.burnTicks == 37 && generator.energy.getEnergyStored() == 250000
                && generator.items.getStackInSlot(0).getCount() == 2, "Full buffer preserves burn reserve and queued fuel");
        // The generator only outputs: it refuses input, while a simulated extract reports 1000 but
        // leaves the store unchanged.
        h.assertTrue(generator.energy.receiveEnergy(1000, false) == 0
                && generator.energy.extractEnergy(1000, true) == 1000 && generator.energy.getEnergyStored() == 250000,
                "Output-only FE simulates without mutation");
        // Removes 1000 FE so the next tick has room to generate.
        generator.energy.extractEnergy(1000, false);
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        // Freeing 1000 FE lets exactly one burn tick run: 250000 - 1000 + 80 = 249080, and the
        // reserve drops from 37 to 36.
        h.assertTrue(generator.burnTicks == 36 && generator.energy.getEnergyStored() == 249080,
                "Demand resumes exactly one 80 FE tick");
        // Client ContainerData carries the full capacity and unsigned fuel times directly.
        BreweryGeneratorMenu generatorSync = new BreweryGeneratorMenu(9,
                h.makeMockPlayer(GameType.SURVIVAL).getInventory());
        // Menu data travels as 16-bit values, so each signed short is read back unsigned. Energy
        // is split into a low field 0 and a high field 1: -12144 reads as 53392, and 3 * 65536 +
        // 53392 = 250000. Field 2 alone carries a fuel time: -5536 reads as 60000.
        generatorSync.setData(0, -12144); generatorSync.setData(1, 3); generatorSync.setData(2, -5536);
        h.assertTrue(generatorSync.energyStored() == 250000 && generatorSync.value(2) == 60000,
                "Unsigned packet fields preserve full buffer and long custom-fuel time");
        BreweryGeneratorEntity loaded = new BreweryGeneratorEntity(generator.getBlockPos(), generator.getBlockState());
        // Reloads after the partial burn, so the reserve, the stored energy and the coal are
        // checked together.
        loaded.loadWithComponents(generator.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.burnTicks == 36 && loaded.energy.getEnergyStored() == 249080
                && loaded.items.getStackInSlot(0).getCount() == 2, "Power and partial fuel persist together");
        saved = generator.saveWithFullMetadata(h.getLevel().registryAccess());
        // With an empty reserve and a full buffer, the queued coal must stay unlit.
        saved.putInt("Energy", 250000); saved.putInt("BurnTicks", 0);
        generator.loadWithComponents(saved, h.getLevel().registryAccess());
        BreweryGeneratorEntity.tick(h.getLevel(), generator.getBlockPos(), generator.getBlockState(), generator);
        h.assertTrue(generator.items.getStackInSlot(0).getCount() == 2 && generator.burnTicks == 0,
                "Full buffer never ignites a new item");
        h.succeed();
    }

}
