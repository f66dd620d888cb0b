package com.midatix.drinks;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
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
 * With the prefix disabled, template names such as climate_empty are used without the class name
 * before them.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {

    @GameTest(template = "climate_empty")
    public static void recipeClimateProgressStressAndPackedHistory(GameTestHelper h) {
        ClimateEntity c = climateRoom(h);
        c.temperature = 190; c.humidity = 70; c.stability = 100;
        // Both profiles are read at the same position, so only the profile differs between ale and
        // lager.
        var ale = ClimateRooms.condition(h.getLevel(), h.absolutePos(new BlockPos(2, 1, 1)), ClimateProfile.fermentation("pale_ale"));
        var lager = ClimateRooms.condition(h.getLevel(), h.absolutePos(new BlockPos(2, 1, 1)), ClimateProfile.fermentation("lager"));
        h.assertTrue(ale.rate() == 20 && lager.rate() == 0, "The same room suits ale but is too warm for lager");
        ClimateBatch batch = new ClimateBatch();
        for (int i = 0; i < 100; i++) batch.apply(ale);
        // 100 applications at a rate of 20 give an age of 2,000.
        h.assertTrue(batch.age == 2_000 && batch.stress == 0, "Stable climate advances effective progress without stress");
        // (TAINT + 39) / 40 is TAINT divided by 40 rounded up, so a TAINT of 100 gives 3
        // applications and the loop never stops one short.
        for (int i = 0; i < (DrinksConfig.TAINT.get() + 39) / 40; i++) batch.apply(new ClimateRooms.Condition(1, 0, 40, 300, 90, 0));
        h.assertTrue(batch.age == 2_000 && batch.tainted && batch.qualityCap() == 0, "Open-room neglect taints without progressing the batch");

        BlockPos barrelPos = new BlockPos(2, 1, 1);
        h.setBlock(barrelPos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity b = (BrewingBarrelEntity) h.getBlockEntity(barrelPos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        b.startBatch(p, new ItemStack(HypersDrinks.item("grain_mash")));
        // Age is set past FERMENT plus AGED directly, so the barrel counts as fully aged without
        // ticking.
        b.climate.age = DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get(); b.climate.stress = batch.stress; b.climate.tainted = true;
        ItemStack packed = b.packBatch();
        // The moved barrel is built off-world at an absolute position. It gets the level before
        // startBatch unpacks the item into it.
        BrewingBarrelEntity moved = new BrewingBarrelEntity(h.absolutePos(new BlockPos(3, 1, 1)), HypersDrinks.BARREL.get().defaultBlockState());
        moved.setLevel(h.getLevel());
        moved.startBatch(p, packed);
        h.assertTrue(moved.climate.age == b.climate.age && moved.climate.tainted && moved.climate.stress == b.climate.stress,
                "Moving a barrel retains effective age and damage");
        moved.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE)); moved.bottleToSlot(p);
        ItemStack result = moved.inventory.getStackInSlot(2);
        h.assertTrue(DrinkStorage.tainted(result) && DrinkItem.quality(result) == 0, "Tainted aged batch yields marked Fresh bottles");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void coldStorageWarmDamageAndSpoiledEffects(GameTestHelper h) {
        ItemStack brew = new ItemStack(HypersDrinks.item("apple_wine_fermented"));
        DrinkItem.setQuality(brew, 2); DrinkStorage.update(brew, h.getLevel(), false);
        CompoundTag tag = brew.get(DataComponents.CUSTOM_DATA).copyTag();
        // Backdating StorageTime by WARM ticks simulates that much warm storage with no waiting.
        tag.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get());
        brew.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        DrinkStorage.update(brew, h.getLevel(), false);
        h.assertTrue(DrinkItem.quality(brew) == 1, "Ten warm minutes permanently lose one quality step");

        ItemStack shake = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        DrinkStorage.update(shake, h.getLevel(), false);
        tag = shake.get(DataComponents.CUSTOM_DATA).copyTag();
        tag.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get());
        shake.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        DrinkStorage.update(shake, h.getLevel(), false);
        h.assertTrue(DrinkStorage.stale(shake), "Unchilled shake becomes stale");
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        shake.finishUsingItem(h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.WEAKNESS) && p.hasEffect(MobEffects.HUNGER), "Spoiled drinks deliver warnings and negative effects");

        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos);
        fridge.temperature = 50; fridge.initialized = true;
        fridge.items.setStackInSlot(0, brew);
        fridge.energy.receiveEnergy(1_000, false); fridge.cabinetStep();
        // One cabinetStep with 1,000 stored must leave 920, so a single step costs 80 energy.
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
        // Button 4 sets the target to 50 and the target humidity to 55.
        h.assertTrue(menu.clickMenuButton(p, 4) && c.target == 50 && c.targetHumidity == 55, "Cold preset changes server-controlled targets");
        h.assertTrue(!menu.clickMenuButton(p, 99), "Invalid climate buttons are rejected");

        ClimateEntity saved = new ClimateEntity(c.getBlockPos(), c.getBlockState());
        saved.loadWithComponents(c.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        // Targets come back from the tag, but the scanned cells do not.
        h.assertTrue(saved.target == 50 && saved.targetHumidity == 55 && saved.cells.isEmpty(), "Targets persist but rooms must be rescanned after loading");

        BlockPos pos = new BlockPos(2, 1, 1); h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos); ColdCabinetMenu cold = new ColdCabinetMenu(2, p.getInventory(), fridge);
        p.getInventory().setItem(9, new ItemStack(Items.PACKED_ICE));
        // Menu slot 10 has to be the player's inventory slot 9. That depends on the cabinet's own
        // slots coming first in the menu. Cabinet slot 9 must stay empty for packed ice.
        h.assertTrue(!cold.quickMoveStack(p, 10).isEmpty() && fridge.items.getStackInSlot(9).isEmpty(), "Cabinet does not load consumable fuel");
        p.getInventory().setItem(9, new ItemStack(HypersDrinks.item("pear_juice")));
        h.assertTrue(!cold.quickMoveStack(p, 10).isEmpty() && fridge.items.getStackInSlot(0).is(HypersDrinks.item("pear_juice")),
                "Cabinet shift-click routes drinks correctly");

        // The boiler is never placed; result() is read straight from the working stack.
        StillBoilerEntity boiler = new StillBoilerEntity(h.absolutePos(pos), HypersDrinks.DISTILLER.get().defaultBlockState());
        boiler.working = new ItemStack(HypersDrinks.item("grain_fermented"));
        DrinkStorage.taint(boiler.working);
        h.assertTrue(DrinkStorage.tainted(boiler.result()), "Distillation cannot erase taint");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void climateCaskPausesAndLegacyBarrelMigration(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.AGING_CASK.get());
        WorkshopEntity cask = (WorkshopEntity) h.getBlockEntity(pos);
        cask.first = new ItemStack(HypersDrinks.item("grain_fermented")); cask.second = new ItemStack(Items.OAK_PLANKS); cask.duration = DrinksConfig.CASK.get();
        // The empty template gives the cask no controlled room. One tick must leave age at 0 while
        // stress rises.
        cask.climate.tick(h.getLevel(), cask.getBlockPos(), ClimateProfile.CELLAR);
        h.assertTrue(cask.climate.age == 0 && cask.climate.stress > 0, "Uncontrolled cask pauses and accumulates stress");

        CompoundTag old = new CompoundTag(); old.putString("Brew", "grain");
        // Started is backdated by exactly FERMENT, so the legacy batch has earned a full
        // fermentation.
        old.putLong("Started", h.getLevel().getGameTime() - DrinksConfig.FERMENT.get()); old.putInt("Remaining", 4);
        BrewingBarrelEntity barrel = new BrewingBarrelEntity(h.absolutePos(pos), HypersDrinks.BARREL.get().defaultBlockState());
        barrel.loadWithComponents(old, h.getLevel().registryAccess());
        // The legacy Started stamp is a game time. The level is attached before packing so it can
        // be turned into elapsed age.
        barrel.setLevel(h.getLevel());
        ItemStack packed = barrel.packBatch();
        // The check uses >= rather than == so the conversion may credit at least the full FERMENT
        // period.
        h.assertTrue(packed.get(DataComponents.CUSTOM_DATA).copyTag().getLong("ClimateAge") >= DrinksConfig.FERMENT.get(),
                "Legacy elapsed fermentation converts once without losing earned progress");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void coldReloadAndBottleHistoryMerging(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.COLD_CABINET.get());
        ClimateEntity fridge = (ClimateEntity) h.getBlockEntity(pos);
        fridge.initialized = true; fridge.temperature = 50; fridge.sealed = true;
        ItemStack a = new ItemStack(HypersDrinks.item("grain_fermented")); DrinkItem.setQuality(a, 2);
        DrinkStorage.initialize(a, h.getLevel());
        CompoundTag oldClock = a.get(DataComponents.CUSTOM_DATA).copyTag();
        // One WARM period costs one quality step in the storage test above, so two periods would
        // show a loss if exposure were counted.
        oldClock.putLong("StorageTime", h.getLevel().getGameTime() - DrinksConfig.WARM.get() * 2L);
        a.set(DataComponents.CUSTOM_DATA, CustomData.of(oldClock));
        fridge.items.setStackInSlot(0, a);

        CompoundTag saved = fridge.saveWithFullMetadata(h.getLevel().registryAccess());
        // The save stamp is backdated by the same two WARM periods as the bottle's clock. Quality
        // staying at 2 shows the unloaded gap is not counted as warm time. The 2L keeps the
        // product in long arithmetic.
        saved.putLong("ColdSavedAt", h.getLevel().getGameTime() - DrinksConfig.WARM.get() * 2L);
        ClimateEntity loaded = new ClimateEntity(fridge.getBlockPos(), fridge.getBlockState());
        loaded.setLevel(h.getLevel()); loaded.loadWithComponents(saved, h.getLevel().registryAccess());
        loaded.cabinetStep();
        h.assertTrue(DrinkItem.quality(loaded.items.getStackInSlot(0)) == 2 && !DrinkStorage.tainted(loaded.items.getStackInSlot(0)),
                "A saved cold cabinet pauses exposure while unloaded");

        ItemStack b = a.copy(); CompoundTag t = b.get(DataComponents.CUSTOM_DATA).copyTag();
        // Only the clock and exposure differ from a. sameBottle must ignore both.
        t.putInt("WarmExposure", 100); t.putLong("StorageTime", h.getLevel().getGameTime() - 20);
        b.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        h.assertTrue(DrinkStorage.sameBottle(a, b), "Freshness timestamps do not block machine output stacking");
        DrinkStorage.merge(a, b);
        // a started with less exposure, so the 100 can only come from b.
        h.assertTrue(a.get(DataComponents.CUSTOM_DATA).copyTag().getInt("WarmExposure") == 100,
                "Merging keeps the worse exposure rather than refreshing bottles");
        // b is tainted after the merge so the earlier stacking check stays independent of taint.
        DrinkStorage.taint(b); h.assertTrue(!DrinkStorage.sameBottle(a, b), "Tainted bottles must not merge with healthy bottles");
        h.succeed();
    }

    @GameTest(template = "climate_empty")
    public static void doorFacingAndTrapdoorSealing(GameTestHelper h) {
        ClimateEntity c = climateRoom(h); BlockPos door = new BlockPos(0, 1, 2);
        climateDoor(h, door, false); c.roomStep(); h.assertTrue(c.sealed, "A closed door facing across its wall opening seals");
        for (int y = 1; y <= 2; y++) {
            BlockPos p = h.absolutePos(new BlockPos(0, y, 2));
            // Both door halves (y 1 and 2) are turned. Flag 2 only sends the client update, so
            // neighbour updates do not re-validate the door between the two writes.
            h.getLevel().setBlock(p, h.getLevel().getBlockState(p).setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 2);
        }
        c.roomStep(); h.assertTrue(!c.sealed, "A perpendicular closed door cannot falsely seal a wall opening");
        // Panels fill the door gap so the next check depends on the hatch alone.
        h.setBlock(door, HypersDrinks.INSULATED_PANEL.get()); h.setBlock(door.above(), HypersDrinks.INSULATED_PANEL.get());
        BlockPos hatch = new BlockPos(2, 4, 2); h.setBlock(hatch, Blocks.OAK_TRAPDOOR.defaultBlockState());
        c.roomStep(); h.assertTrue(c.sealed, "A closed horizontal roof hatch seals vertically");
        h.setBlock(door, Blocks.OAK_TRAPDOOR.defaultBlockState()); c.roomStep();
        h.assertTrue(!c.sealed, "A horizontal trapdoor does not seal a vertical wall gap");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void maximumConfiguredSpiritStorageTolerance(GameTestHelper h) {
        // WARM is shared config, so the finally block restores it even if an assertion throws and
        // stops the test.
        int original = DrinksConfig.WARM.get(); try {
            DrinksConfig.WARM.set(1_200_000); ItemStack spirit = new ItemStack(HypersDrinks.item("grain_spirit")); DrinkItem.setQuality(spirit, 1);
            DrinkStorage.initialize(spirit, h.getLevel());
            // 3,600,000 ticks is three times the 1,200,000 WARM setting. The spirit still loses
            // its single quality step at that ceiling.
            CompoundTag t = spirit.get(DataComponents.CUSTOM_DATA).copyTag(); t.putLong("StorageTime", h.getLevel().getGameTime() - 3_600_000L);
            spirit.set(DataComponents.CUSTOM_DATA, CustomData.of(t)); DrinkStorage.update(spirit, h.getLevel(), false);
            h.assertTrue(DrinkItem.quality(spirit) == 0, "Spirit multiplier remains functional at the highest configured tolerance");
        } finally { DrinksConfig.WARM.set(original); }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void upgradedBarrelsKeepLongAgeAndFlavor(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.OAK_RESERVE_BARREL.get());
        BrewingBarrelEntity oak = (BrewingBarrelEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.CREATIVE); p.getAbilities().instabuild = true;
        h.assertTrue(oak.startBatch(p, new ItemStack(HypersDrinks.item("grain_mash"))), "Oak barrel accepts mash");
        // The age sits exactly at the tier-5 threshold, and menu data index 1 reports 6.
        oak.climate.age = DrinksConfig.threshold(5); h.assertTrue(oak.outputQuality() == 5 && oak.menuData.get(1) == 6 && oak.bottlingRequired() >= 6, "24-hour upgraded batch reaches Legacy with level-six bottling");
        ItemStack packed = oak.packBatch();
        CompoundTag traits = BatchQuality.data(packed); h.assertTrue(traits.getInt("LongAging") == 5, "Packed mash records earned long-aging tier");
        BatchQuality.observeBarrel(traits, "Oak", 43200); BatchQuality.write(packed, traits);
        h.setBlock(pos, HypersDrinks.HONEYWOOD_BARREL.get());
        BrewingBarrelEntity honey = (BrewingBarrelEntity) h.getBlockEntity(pos);
        h.assertTrue(honey.startBatch(p, packed) && honey.outputQuality() == 5, "A new material preserves the old batch's Legacy quality");
        ItemStack repacked = honey.packBatch(); CompoundTag mixed = BatchQuality.data(repacked);
        BatchQuality.observeBarrel(mixed, "Honey", 86400); BatchQuality.observeBarrel(mixed, "Copper", 86400);
        ItemStack drink = new ItemStack(HypersDrinks.item("grain_fermented"));
        BatchQuality.bottle(drink, mixed, "grain", honey.climate.age, 0, 1);
        CompoundTag flavor = BatchQuality.data(drink);
        h.assertTrue(flavor.getInt("Body") > mixed.getInt("Body") && flavor.getInt("Sweetness") > BatchQuality.sweetness(mixed, honey.climate.age) && flavor.getString("Note").equals("floral"), "Material history changes the finished bottle's body, sweetness and dominant note");
        h.setBlock(pos, HypersDrinks.BARREL.get()); BrewingBarrelEntity plain = (BrewingBarrelEntity) h.getBlockEntity(pos);
        h.assertTrue(plain.startBatch(p, repacked) && plain.outputQuality() == 5, "Already earned Legacy survives moving to a basic barrel");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void sovereignReserveRequiresTwoLegacyBatches(GameTestHelper h) {
        ItemStack nether = new ItemStack(HypersDrinks.item("nether_spirit")), glow = new ItemStack(HypersDrinks.item("glow_mead_spirit"));
        BatchQuality.identify(nether); BatchQuality.identify(glow); DrinkItem.setQuality(nether, 5); DrinkItem.setQuality(glow, 5);
        h.assertTrue(WorkshopEntity.sovereignInputs(nether, glow), "Distinct healthy Legacy spirits can begin the flagship brew");
        DrinkItem.setQuality(glow, 4); h.assertTrue(!WorkshopEntity.sovereignInputs(nether, glow), "Heritage cannot replace Legacy");
        // Copying nether's BatchId onto glow makes the two look like bottles of one batch.
        DrinkItem.setQuality(glow, 5); CompoundTag same = BatchQuality.data(glow); same.putString("BatchId", BatchQuality.data(nether).getString("BatchId"));
        BatchQuality.write(glow, same); h.assertTrue(!WorkshopEntity.sovereignInputs(nether, glow), "Two bottles from one batch cannot fake the recipe");
        // Re-identifying and then forcing a random UUID guarantees the two ids differ before the
        // vat is loaded.
        BatchQuality.identify(glow); same = BatchQuality.data(glow); same.putString("BatchId", UUID.randomUUID().toString()); BatchQuality.write(glow, same);

        BlockPos pos = new BlockPos(1, 1, 1); h.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.CREATIVE); p.getAbilities().instabuild = true;
        vat.interact(p, nether); vat.interact(p, glow);
        h.assertTrue(vat.busy() && vat.duration == DrinksConfig.SOVEREIGN.get(), "Flagship maturation takes one effective loaded cellar hour");
        // Setting progress to the full duration lets one static tick finish the blend.
        vat.progress = vat.duration; WorkshopEntity.tick(h.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        // The output plus one pending stack make the two bottles.
        h.assertTrue(vat.output.is(HypersDrinks.item("sovereign_reserve")) && DrinkItem.quality(vat.output) == 6 && vat.pending.size() == 1, "Matured blend yields two sovereign bottles");
        h.assertTrue(!BatchQuality.data(vat.output).getString("BottleId").equals(BatchQuality.data(vat.pending.get(0)).getString("BottleId")), "The two reward bottles have separate identities");
        h.succeed();
    }
}
