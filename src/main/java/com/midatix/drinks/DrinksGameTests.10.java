package com.midatix.drinks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Templates are looked up by their bare names, "empty" and "climate_empty", because the class-name
 * prefix is turned off.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {

    @GameTest(template = "empty")
    public static void cultureMenuReportsMissingSupplies(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // The jar is built without placing a block or setting a level, so the menu reads only the
        // fields the test assigns.
        var jar = new CultureJarEntity(h.absolutePos(new BlockPos(1, 1, 1)),
                HypersDrinks.CULTURE_JAR.get().defaultBlockState());
        var menu = new MachineStatusMenu(14, player.getInventory(), jar);
        // The hints follow a fixed order: starter first, then sugar, then water, then climate.
        h.assertTrue(menu.cultureHint().equals("Add one yeast starter"), "Empty jar asks for starter");

        jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
        jar.progress = 1200;
        jar.stress = 400;
        // Stored progress of 1200 still reports 200 in value(2) while state value(1) stays 1 until
        // sugar arrives; stress reads through unchanged in value(7).
        h.assertTrue(menu.value(1) == 1 && menu.value(2) == 200 && menu.value(7) == 400
                        && menu.cultureHint().equals("Add sugar: 0/2"),
                "Saved progress does not imply processing without sugar; stress remains visible");
        jar.sugar = 2;
        // With water still 0, a remainder of 500 is shown as 500 of 1000 mB still to fill.
        jar.waterRemainder = 500;
        h.assertTrue(menu.cultureHint().equals("Add water: 500/1000 mB") && menu.value(1) == 1,
                "Partial pipe fill asks for remaining water");
        jar.water = 1;
        jar.waterRemainder = 0;
        h.assertTrue(menu.value(1) == 2 && menu.cultureHint().equals("Needs suitable room climate"),
                "Complete inputs give climate guidance");

        // climateRate 0 counts as a sampled pause, 20 as a recovered sample, and -1 as no sample
        // held.
        jar.climateRate = 0;
        h.assertTrue(menu.climatePaused(), "Full culture inputs show sampled room-climate pause");
        jar.climateRate = 20;
        h.assertTrue(!menu.climatePaused(), "Culture pause clears after sampled climate recovers");
        jar.ready = true;
        jar.harvested = 2;
        // Remaining portions in value(6) are 4 minus harvested, so 2 harvested leaves 2.
        h.assertTrue(menu.value(1) == 3 && menu.value(6) == 2
                        && menu.cultureHint().contains("glass bottle"),
                "Ready culture shows remaining portions and bottle requirement");
        jar.spoiled = true;
        h.assertTrue(menu.value(1) == 4 && menu.cultureHint().contains("clean"),
                "Contamination takes priority over harvest guidance");
        // A spoiled jar is inactive, so one step drops the cached climate sample back to -1.
        jar.step();
        h.assertTrue(jar.climateRate == -1,
                "Inactive culture clears cached climate sample");

        jar.climateRate = 0;
        // A stale 0 is set before the save and load round trip so the test shows the sample is not
        // restored.
        jar.loadWithComponents(jar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(jar.climateRate == -1,
                "Reload does not retain stale climate telemetry");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void statusMenusTrackMissingHeat(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        var pos = new BlockPos(1, 2, 1);
        h.setBlock(pos, HypersDrinks.WATER_PURIFIER.get());
        var purifier = (WaterPurifierEntity) h.getBlockEntity(pos);
        purifier.water = WaterPurification.output(1);
        purifier.media = new ItemStack(Items.BLAZE_POWDER);
        purifier.progress = 120;
        var menu = new MachineStatusMenu(12, player.getInventory(), purifier);
        h.assertTrue(menu.heatPaused() && menu.value(2) == 200,
                "Sterilizing reports heat pause and preserves progress");
        // heatPaused() checks the block below on each call, so placing or removing the campfire
        // flips it without a tick.
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        h.assertTrue(!menu.heatPaused(), "Live menu clears pause when heat returns");
        h.setBlock(pos.below(), Blocks.AIR);
        h.assertTrue(menu.heatPaused(), "Live menu reports removed heat");
        // A finished output reports ready (state 3) and never paused, whatever the heat.
        purifier.output = WaterPurification.output(2);
        h.assertTrue(!menu.heatPaused() && menu.value(1) == 3,
                "Finished output stays ready even without heat");
        purifier.output = ItemStack.EMPTY;
        purifier.water = new ItemStack(Items.WATER_BUCKET);
        // Gravel media runs without heat, unlike the blaze powder pass above.
        purifier.media = new ItemStack(Items.GRAVEL);
        h.assertTrue(!menu.heatPaused(), "Sediment pass needs no heat");

        var kettlePos = new BlockPos(3, 2, 1);
        h.setBlock(kettlePos, HypersDrinks.SYRUP_KETTLE.get());
        var kettle = (SodaMachineEntity) h.getBlockEntity(kettlePos);
        kettle.ingredient = new ItemStack(Items.APPLE, 2);
        kettle.sugar = new ItemStack(Items.SUGAR, 2);
        kettle.waterMb = 1000;
        var kettleMenu = new MachineStatusMenu(13, player.getInventory(), kettle);
        h.assertTrue(kettleMenu.heatPaused(), "Full kettle waits for heat");
        // This shrinks the kettle's own stack to 1 apple, so the recipe becomes incomplete and
        // must report state 1 rather than a heat pause.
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
        soda.output = new ItemStack(HypersDrinks.item("apple_soda"));
        var sodaMenu = new MachineStatusMenu(1, player.getInventory(), soda);
        h.assertTrue(sodaMenu.value(0) == 1 && sodaMenu.value(1) == 3
                        && sodaMenu.getSlot(3).getItem().is(HypersDrinks.item("apple_soda")),
                "Carbonation GUI shows a ready soda bottle");
        // Each collect goes through the machine's own interaction, so the player is placed at that
        // block's centre first.
        player.setPos(soda.getBlockPos().getX() + 0.5, soda.getBlockPos().getY(),
                soda.getBlockPos().getZ() + 0.5);
        h.assertTrue(sodaMenu.clickMenuButton(player, 0) && soda.output.isEmpty(),
                "The collect button retrieves soda through the existing machine interaction");

        var tray = (MaltingTrayEntity) h.getBlockEntity(trayPos);
        tray.output = new ItemStack(HypersDrinks.item("malted_grain"), 2);
        var trayMenu = new MachineStatusMenu(2, player.getInventory(), tray);
        player.setPos(tray.getBlockPos().getX() + 0.5, tray.getBlockPos().getY(),
                tray.getBlockPos().getZ() + 0.5);
        h.assertTrue(trayMenu.value(0) == 2 && trayMenu.value(6) == 2
                        && trayMenu.clickMenuButton(player, 0) && tray.output.isEmpty(),
                "Malting GUI shows and collects completed grain");

        var jar = (CultureJarEntity) h.getBlockEntity(jarPos);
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
        // Slot 9 is in the main inventory, not the hotbar, so harvest has to find the bottle there
        // while the hand stays empty.
        player.getInventory().setItem(9, new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(jarMenu.canCollect(player),
                "Culture collect enables when a glass bottle arrives");
        h.assertTrue(jarMenu.clickMenuButton(player, 0) && jar.harvested == 1,
                "Culture GUI harvests one yeast portion from inventory while the player opens it empty-handed");

        var press = (BottlingPressEntity) h.getBlockEntity(pressPos);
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
        // The villager stands one block south of the counter, at block centre.
        var visitor = EntityType.VILLAGER.create(h.getLevel());
        visitor.setPos(bar.getBlockPos().getX() + 0.5, bar.getBlockPos().getY(),
                bar.getBlockPos().getZ() + 1.5);
        h.getLevel().addFreshEntity(visitor);
        var drink = new ItemStack(HypersDrinks.item("vanilla_milkshake"));
        BatchQuality.identify(drink);
        var tasting = BatchQuality.data(drink);
        var wanted = TavernCounterEntity.preferredTaste(visitor.getUUID());
        tasting.putString("Note", wanted);
        BatchQuality.write(drink, tasting);
        // The base payout is taken before serving, while reputation is still 0.
        var normal = TavernCounterEntity.payout(drink, 0);
        var tip = TavernCounterEntity.tastingTip(drink, visitor.getUUID(), 0);
        h.assertTrue(tip >= 2 && tip <= 16,
                "A matching individual tasting note earns a bounded optional tip");

        tasting.putString("Note", "different");
        BatchQuality.write(drink, tasting);
        h.assertTrue(TavernCounterEntity.tastingTip(drink, visitor.getUUID(), 0) == 0,
                "A different note still serves normally without a tip");
        tasting.putString("Note", wanted);
        BatchQuality.write(drink, tasting);
        bar.stock.setStackInSlot(0, drink);
        bar.order = "milkshake";
        bar.customer = visitor.getUUID();
        bar.serve(visitor, 0);
        // Earnings on the first serve are base + tip + the fixed 5 discovery bonus, and the sale
        // lifts reputation to 4.
        h.assertTrue(bar.served == 1
                        && bar.earnings == normal + tip + 5 && bar.lastTip == tip
                        && bar.lastDiscoveryBonus == 5 && bar.reputation == 4,
                "Matching taste adds emeralds and one reputation without blocking ordinary service");

        // A fresh entity gets its level before loading, as a real chunk reload would.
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
        // cold; line 240 shows that a temperature of 200 alone ends the chill.
        room.roomStep();
        room.temperature = 50;
        room.humidity = 70;
        room.stability = 100;
        var bar = (TavernCounterEntity) h.getBlockEntity(pos);
        h.assertTrue(bar.chilled(),
                "A sealed stable cold room chills the tavern counter");

        var drink = new ItemStack(HypersDrinks.item("grain_fermented"));
        DrinkItem.setQuality(drink, 2);
        DrinkStorage.initialize(drink, h.getLevel());
        var data = BatchQuality.data(drink);
        // This storage time lies two WARM periods in the past, so stock left unprotected would
        // have been warm-exposed.
        var old = h.getLevel().getGameTime() - (long) DrinksConfig.WARM.get() * 2L;
        data.putLong("StorageTime", old);
        BatchQuality.write(drink, data);
        bar.stock.setStackInSlot(0, drink);
        var saved = bar.saveWithFullMetadata(h.getLevel().registryAccess());
        // Back-dating ColdSavedAt to the same time stands for a counter unloaded while chilled for
        // the whole span. assessStock must then keep quality 2 and leave the drink untainted.
        saved.putLong("ColdSavedAt", old);
        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(saved, h.getLevel().registryAccess());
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
        // Quality tiers 0 to 5 each get a slot; the flagship's tier 6 is checked on its own below.
        var value = new int[6];
        for (int quality = 0; quality <= 5; quality++) {
            DrinkItem.setQuality(spirit, quality);
            value[quality] = TavernCounterEntity.payout(spirit, 0);
        }
        h.assertTrue(value[0] < value[1] && value[1] < value[2] && value[2] < value[3]
                        && value[3] < value[4] && value[4] < value[5],
                "Every aging tier raises the tavern sale value");
        h.assertTrue(value[5] - value[2] >= 30,
                "Legacy pays a major premium over short reserve aging");
        // Even at reputation 100, an ordinary sale pays at most 60.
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
        traits.putString("Note", TavernCounterEntity.preferredTaste(visitor.getUUID()));
        BatchQuality.write(bottle, traits);

        var firstBase = TavernCounterEntity.payout(bottle, 0);
        var firstTip = TavernCounterEntity.tastingTip(bottle, visitor.getUUID(), 0);
        // Copies keep the template bottle unchanged, so both serves sell identical drinks.
        bar.stock.setStackInSlot(0, bottle.copy());
        bar.serve(visitor, 0);
        // The first favourite-note sale sets loyalty to 2 but pays no regular bonus; the 5 is the
        // discovery bonus.
        h.assertTrue(bar.loyalty(visitor.getUUID()) == 2
                        && bar.lastRegularBonus == 0
                        && bar.earnings == firstBase + firstTip + 5,
                "First favorite-note sale creates a regular without a retroactive bonus");

        // The second payout uses the reputation earned from the first sale, matching what serve()
        // applies.
        var secondBase = TavernCounterEntity.payout(bottle, bar.reputation);
        var secondTip = TavernCounterEntity.tastingTip(bottle, visitor.getUUID(), bar.reputation);
        bar.stock.setStackInSlot(0, bottle.copy());
        bar.serve(visitor, 0);
        // On a repeat sale, a regular bonus of 4 replaces the discovery bonus, and loyalty rises
        // to 4.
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
        // Specials repeat every six days, so day 6 matches day 0.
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
        // The "none" note keeps a taste tip out of the expected earnings.
        traits.putString("Note", "none");
        BatchQuality.write(drink, traits);
        h.assertTrue(TavernCounterEntity.matches("ale", drink),
                "Featured ale still requires a matching order category");
        var base = TavernCounterEntity.payout(drink, 0);
        // The special bonus is a third of base, held between 3 and 20 (integer division): base 30
        // gives 10, base 6 gives 3, base 90 gives 20.
        var bonus = Math.clamp(base / 3, 3, 20);
        bar.stock.setStackInSlot(0, drink);
        bar.order = "ale";
        bar.orderSpecial = true;
        bar.customer = visitor.getUUID();
        var loaded = new TavernCounterEntity(bar.getBlockPos(), bar.getBlockState());
        loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        h.assertTrue(loaded.orderSpecial, "Special-order status survives reload");
        loaded.serve(visitor, 0);
        // After paying, orderSpecial is cleared so the bonus cannot be paid twice.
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
        var visitor = UUID.randomUUID();
        var sovereign = new ItemStack(HypersDrinks.item("sovereign_reserve"));
        DrinkItem.setQuality(sovereign, 6);
        var ordinary = new ItemStack(HypersDrinks.item("fruit_wine_fermented"));
        BatchQuality.identify(ordinary);
        var ordinaryData = BatchQuality.data(ordinary);
        ordinaryData.putString("Note", "none");
        BatchQuality.write(ordinary, ordinaryData);
        var legacy = ordinary.copy();
        DrinkItem.setQuality(legacy, 5);

        bar.stock.setStackInSlot(0, sovereign);
        bar.stock.setStackInSlot(1, ordinary);
        bar.stock.setStackInSlot(2, legacy);
        // For a generic order, the quality-5 bottle in slot 2 wins and the flagship in slot 0 is
        // passed over.
        h.assertTrue(bar.selectedSlot("wine", visitor) == 2,
                "A generic wine order chooses the best ordinary bottle and saves Sovereign");
        h.assertTrue(bar.selectedSlot("reserve", visitor) == 0,
                "A reserve order chooses the flagship");

        bar.stock.setStackInSlot(2, ItemStack.EMPTY);
        // Slot 2 copies slot 1 except for the tasting note, so the visitor's preferred note is the
        // only tiebreaker.
        var preferred = BatchQuality.data(ordinary);
        preferred.putString("Note", TavernCounterEntity.preferredTaste(visitor));
        var matching = ordinary.copy();
        BatchQuality.write(matching, preferred);
        bar.stock.setStackInSlot(2, matching);
        h.assertTrue(bar.selectedSlot("wine", visitor) == 2,
                "A matching tasting note breaks equal-quality choices");

        bar.stock.setStackInSlot(1, ItemStack.EMPTY);
        bar.stock.setStackInSlot(2, ItemStack.EMPTY);
        // With no other wine left, the flagship is chosen rather than leaving the order unfilled.
        h.assertTrue(bar.selectedSlot("wine", visitor) == 0,
                "Flagship can fill a generic order when it is the only match");
        h.succeed();
    }
}
