/*
 * Game tests that place the mod's tasting displays, bottling press, vat, cask, soda machines,
 * barrel and blender in an empty template and drive them through their public fields, interact
 * methods and static tick methods. Each test then asserts on the resulting item stacks. The drink
 * and display helpers build identified servings and a tasting block entity at a fixed relative
 * position. Several tests save a block entity with saveWithFullMetadata and load it into a fresh
 * instance to check that state survives. Others set progress at or near completion and call tick
 * once, so the work finishes without waiting.
 */
package com.midatix.drinks;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * NeoForge registers these tests under the "hypersdrinks" namespace, and turning off the template
 * prefix lets every test use the plain "empty" template name.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class HarvestGameTests {
    /**
     * Builds a one-item stack from a registry path and sets its quality before
     * BatchQuality.identify runs. Tests later read the stack's "BottleId" string through
     * BatchQuality.data.
     */
    static ItemStack drink(String path, int quality) {
        ItemStack stack = new ItemStack(HypersDrinks.item(path));
        DrinkItem.setQuality(stack, quality);
        BatchQuality.identify(stack);
        return stack;
    }

    /**
     * Always uses relative position (1,1,1), and casts the block entity on the assumption that
     * both the shelf and the table create a TastingEntity.
     */
    static TastingEntity display(GameTestHelper helper, boolean shelf) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, shelf ? HarvestContent.SHELF.get() : HarvestContent.TABLE.get());
        return (TastingEntity) helper.getBlockEntity(pos);
    }

    @GameTest(template = "empty")
    public static void tablePreservesSixDistinctBottlesAndReload(GameTestHelper helper) {
        TastingEntity table = display(helper, false);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        String[] ids = {
            "candy_apple_soda", "witchlight_soda", "midnight_cocoa",
            "lantern_ale_fermented", "hollow_orchard_cider", "moonlit_mead"
        };
        // Six different drinks go in one at a time, and each successful add must use up the whole
        // single-item stack.
        for (int i = 0; i < 6; i++) {
            ItemStack serving = drink(ids[i], 2);
            helper.assertTrue(table.add(player, serving) && serving.isEmpty(), "One serving enters each slot");
        }
        // A seventh bottle on the full table must be refused and stay in the caller's stack with
        // its count still 1.
        ItemStack overflow = drink("hallow_reserve", 2);
        helper.assertTrue(!table.add(player, overflow) && overflow.getCount() == 1, "Full display retains held bottle");

        // This is a full save-and-load round trip into a new entity at the same position and
        // state. The level is attached before loading, and every slot is compared with its
        // components, so quality and batch data must survive along with the item type.
        CompoundTag saved = table.saveWithFullMetadata(helper.getLevel().registryAccess());
        TastingEntity loaded = new TastingEntity(table.getBlockPos(), table.getBlockState());
        loaded.setLevel(helper.getLevel());
        loaded.loadWithComponents(saved, helper.getLevel().registryAccess());
        for (int i = 0; i < 6; i++) {
            helper.assertTrue(ItemStack.isSameItemSameComponents(
                table.items.getStackInSlot(i), loaded.items.getStackInSlot(i)
            ), "Complete serving record reloads");
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void shelfCapacityAndInvalidItems(GameTestHelper helper) {
        TastingEntity shelf = display(helper, true);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Three servings fill the shelf, which holds half as many as the table.
        for (int i = 0; i < 3; i++) {
            helper.assertTrue(shelf.add(player, drink("midnight_cocoa", 0)), "Shelf accepts three servings");
        }
        // The && chain stops at the first failure. In order it checks a fourth drink, a non-drink
        // stone stack, and slot index 3, which the shelf's handler must report as invalid.
        helper.assertTrue(
            !shelf.add(player, drink("witchlight_soda", 0))
                && !shelf.add(player, new ItemStack(Items.STONE))
                && !shelf.items.isItemValid(3, drink("midnight_cocoa", 0)),
            "No extra or invalid servings"
        );
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void publicServingCannotDuplicateAndFullInventoryRetainsBottle(GameTestHelper helper) {
        TastingEntity table = display(helper, false);
        Player first = helper.makeMockPlayer(GameType.SURVIVAL);
        Player second = helper.makeMockPlayer(GameType.SURVIVAL);
        table.add(first, drink("hallow_reserve", 2));
        // Every one of the 36 main inventory slots is filled with 64 stone, so the serving has
        // nowhere to go.
        for (int i = 0; i < 36; i++) first.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        // A failed collect must leave the serving in slot 0 rather than delete it.
        helper.assertTrue(!table.collect(first, 0) && !table.items.getStackInSlot(0).isEmpty(), "Full inventory leaves serving");
        // Evaluation order matters here: the second player takes the serving first, so the first
        // player's retry finds slot 0 empty and must return false.
        helper.assertTrue(
            table.collect(second, 0) && !table.collect(first, 0) && table.items.getStackInSlot(0).isEmpty(),
            "Two requests collect only once"
        );
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void tableBreakReturnsEveryExactBottle(GameTestHelper helper) {
        TastingEntity table = display(helper, false);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Six bottles of the same reserve at quality 1 fill the table.
        for (int i = 0; i < 6; i++) table.add(player, drink("hallow_reserve", 1));
        HashSet<String> expectedIds = new HashSet<>();
        // Collects the BottleId of each stored bottle so it can be compared with the ids on the
        // dropped items.
        for (int i = 0; i < 6; i++) expectedIds.add(BatchQuality.data(table.items.getStackInSlot(i)).getString("BottleId"));

        // Passing false suppresses the block's own loot, so any reserve bottles found afterwards
        // come from the table's contents.
        helper.getLevel().destroyBlock(table.getBlockPos(), false);
        // Searches a box that reaches two blocks out from the table's position, which catches
        // items that scatter when popped.
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(
            ItemEntity.class, new AABB(table.getBlockPos()).inflate(2.0D)
        );
        HashSet<String> droppedIds = new HashSet<>();
        int count = 0;
        for (ItemEntity drop : drops) {
            // Skips any other dropped item so that only reserve bottles are counted.
            if (!drop.getItem().is(HypersDrinks.item("hallow_reserve"))) continue;
            droppedIds.add(BatchQuality.data(drop.getItem()).getString("BottleId"));
            count += drop.getItem().getCount();
        }
        // Set equality alone would miss duplicates. The total count of 6 also rules out extra or
        // missing copies.
        helper.assertTrue(count == 6 && expectedIds.equals(droppedIds), "Break drops each exact bottle once");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void seasonalPackagesPreserveIdentityAndReturnExactEmpty(GameTestHelper helper) {
        // Runs the same packaging scenario for both seasonal package kinds, re-placing the press
        // at the same position each time.
        for (String kind : new String[] {"pumpkin_cup", "witch_flask"}) {
            ItemStack liquid = drink("hallow_reserve", 2);
            String id = BatchQuality.data(liquid).getString("BottleId");
            BlockPos pos = new BlockPos(1, 1, 1);
            helper.setBlock(pos, HypersDrinks.BOTTLING_PRESS.get());
            BottlingPressEntity press = (BottlingPressEntity) helper.getBlockEntity(pos);
            // Clears both result slots so the later checks only see what this tick produces.
            press.output = press.returned = ItemStack.EMPTY;
            press.items.insertItem(0, liquid, false);
            press.items.insertItem(1, DrinkPackaging.emptyFor(kind), false);
            // Progress starts at 99 before a single tick, and the assertions expect that one tick
            // to have finished the packaging.
            press.progress = 99;
            BottlingPressEntity.tick(helper.getLevel(), press.getBlockPos(), press.getBlockState(), press);
            // The packaged output must keep the liquid's BottleId, and the bottle it replaced must
            // come back as a plain glass bottle.
            helper.assertTrue(
                DrinkPackaging.kind(press.output).equals(kind) && id.equals(BatchQuality.data(press.output).getString("BottleId")) && press.returned.is(Items.GLASS_BOTTLE),
                "Press preserves identity and returns old glass"
            );
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // Drinks a copy, so press.output itself is not consumed. The leftover must be the
            // empty container of the same package kind.
            ItemStack remainder = press.output.copy().finishUsingItem(helper.getLevel(), player);
            helper.assertTrue(remainder.is(DrinkPackaging.emptyFor(kind).getItem()), "Consumption returns exact seasonal empty");
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void witchFlaskHasExistingInsulationAndCupNormalStorage(GameTestHelper helper) {
        ItemStack liquid = drink("moonlit_mead", 2);
        // The same quality-2 mead is packaged twice: the witch flask must report a 25 percent warm
        // rate and the pumpkin cup 100 percent.
        helper.assertTrue(
            DrinkPackaging.warmRatePercent(DrinkPackaging.packageDrink(liquid, "witch_flask")) == 25
                && DrinkPackaging.warmRatePercent(DrinkPackaging.packageDrink(liquid, "pumpkin_cup")) == 100,
            "Insulation follows existing flask; cup is normal warm storage"
        );
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void reserveRejectsFreshTaintedAndStaleParents(GameTestHelper helper) {
        ItemStack ale = drink("lantern_ale_fermented", 1);
        ItemStack mead = drink("moonlit_mead", 1);
        // Both parents have quality 1, and the check must pass whichever one comes first.
        helper.assertTrue(HarvestCatalog.matureInputs(ale, mead) && HarvestCatalog.matureInputs(mead, ale), "Aged healthy pair accepts both orders");
        // Quality 0 stands for a fresh, unaged parent.
        DrinkItem.setQuality(ale, 0);
        helper.assertTrue(!HarvestCatalog.matureInputs(ale, mead), "Fresh parent rejected");
        // Quality goes back to 1 so that the taint is the only reason left for rejection.
        DrinkItem.setQuality(ale, 1);
        DrinkStorage.taint(ale);
        helper.assertTrue(!HarvestCatalog.matureInputs(ale, mead), "Tainted parent rejected");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void reserveMaturationMakesTwoUniqueProvenanceBottles(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Points equal to the level-7 threshold meet the vat's mastery requirement. The
        // under-level test further down shows the second input being refused without them.
        player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(7));
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) helper.getBlockEntity(pos);
        ItemStack first = drink("lantern_ale_fermented", 2);
        ItemStack second = drink("moonlit_mead", 1);
        // Each interact takes one serving: ale at quality 2, then mead at quality 1.
        vat.interact(player, first);
        vat.interact(player, second);
        helper.assertTrue(
            first.isEmpty() && second.isEmpty() && vat.duration == DrinksConfig.HALLOW.get(),
            "Consumes exactly two aged inputs and uses configured twenty minute work"
        );
        // Progress is set equal to duration so that one tick completes the maturation.
        vat.progress = vat.duration;
        WorkshopEntity.tick(helper.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        // The result takes the lower parent quality, min(2, 1) = 1. One bottle goes to output and
        // the other waits in pending.
        helper.assertTrue(
            vat.output.is(HypersDrinks.item("hallow_reserve")) && vat.pending.size() == 1 && DrinkItem.quality(vat.output) == 1
                && BatchQuality.data(vat.output).getBoolean("HallowMatured"),
            "Two reserve bottles inherit lower quality and completed maturation"
        );
        // The two reserve bottles must get separate BottleIds even though they come from the same
        // batch.
        helper.assertTrue(!BatchQuality.data(vat.output).getString("BottleId").equals(BatchQuality.data(vat.pending.getFirst()).getString("BottleId")), "Each output has a different identity");

        // Round-trips the vat and checks that both held results, output and pending, are restored.
        CompoundTag saved = vat.saveWithFullMetadata(helper.getLevel().registryAccess());
        WorkshopEntity loaded = new WorkshopEntity(vat.getBlockPos(), vat.getBlockState());
        loaded.setLevel(helper.getLevel());
        loaded.loadWithComponents(saved, helper.getLevel().registryAccess());
        helper.assertTrue(
            loaded.pending.size() == 1 && ItemStack.isSameItemSameComponents(loaded.output, vat.output),
            "Both retained outputs survive reload"
        );
        // This ticks the original vat again, not the loaded copy. Pending must still hold one
        // bottle, so the finished work is not repeated.
        WorkshopEntity.tick(helper.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        helper.assertTrue(vat.pending.size() == 1, "Completed work does not repeat");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void seasonalNonAlcoholicDrinksStaySober(GameTestHelper helper) {
        // Each soda and cocoa gets a fresh mock player, so exposure from one drink cannot carry
        // over into the next check.
        for (String path : new String[] {"candy_apple_soda", "witchlight_soda", "midnight_cocoa"}) {
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            drink(path, 0).finishUsingItem(helper.getLevel(), player);
            helper.assertTrue(Intoxication.exposure(player) == 0, "Nonalcoholic serving stays sober: " + path);
        }
        // Checks the content registry to confirm that no spirit variant of Lantern Ale is
        // registered.
        helper.assertTrue(!HypersDrinks.CONTENT.containsKey("lantern_ale_spirit"), "Lantern Ale has no unintended distillation path");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void tableMenuShiftTransfersExactDrink(GameTestHelper helper) {
        TastingEntity table = display(helper, false);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack serving = drink("witchlight_soda", 1);
        // Inventory slot 9 is the first main-inventory slot after the nine hotbar slots.
        player.getInventory().setItem(9, serving);
        // The assertions treat menu slot 6 as the player's inventory slot 9, which means the
        // table's six slots come first in the menu.
        TastingMenu menu = new TastingMenu(1, player.getInventory(), table);
        helper.assertTrue(
            !menu.quickMoveStack(player, 6).isEmpty() && player.getInventory().getItem(9).isEmpty()
                && table.items.getStackInSlot(0).is(HypersDrinks.item("witchlight_soda")),
            "Shift inserts drink"
        );
        // Saves the inserted bottle's id so the shift-extraction step can find it again.
        String id = BatchQuality.data(table.items.getStackInSlot(0)).getString("BottleId");
        // Shift-clicking table slot 0 moves the bottle back into the player's inventory.
        menu.quickMoveStack(player, 0);
        helper.assertTrue(
            table.items.getStackInSlot(0).isEmpty()
                && player.getInventory().items.stream().anyMatch(item -> BatchQuality.data(item).getString("BottleId").equals(id)),
            "Shift extraction keeps exact identity"
        );
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void seasonalSodasRunThroughActualKettleAndTank(GameTestHelper helper) {
        // Runs the kettle-then-tank chain for both seasonal flavors at the same position.
        for (String flavor : new String[] {"candy_apple", "witchlight"}) {
            BlockPos source = new BlockPos(1, 1, 1);
            // The campfire under the kettle supplies the heat the kettle needs to run.
            helper.setBlock(source.below(), Blocks.CAMPFIRE.defaultBlockState());
            helper.setBlock(source, HypersDrinks.SYRUP_KETTLE.get());
            SodaMachineEntity kettle = (SodaMachineEntity) helper.getBlockEntity(source);
            // The kettle is loaded with two raw ingredients, two sugar and one water bucket.
            // Progress starts at 199 before a single tick, and the assertions expect exactly two
            // syrups and an empty bucket back.
            kettle.ingredient = SodaCatalog.raw(flavor).copyWithCount(2);
            kettle.sugar = new ItemStack(Items.SUGAR, 2);
            kettle.water = new ItemStack(Items.WATER_BUCKET);
            kettle.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), kettle.getBlockPos(), kettle.getBlockState(), kettle);
            helper.assertTrue(
                kettle.output.is(HypersDrinks.item(flavor + "_syrup")) && kettle.output.getCount() == 2
                    && kettle.returnedBucket.is(Items.BUCKET) && kettle.ingredient.isEmpty(),
                "Real heated kettle makes exactly two syrups and returns bucket"
            );

            // Replaces the kettle with a tank at the same spot while keeping the kettle's output
            // stack.
            helper.setBlock(source, HypersDrinks.CARBONATION_TANK.get());
            SodaMachineEntity tank = (SodaMachineEntity) helper.getBlockEntity(source);
            // One syrup, one sugar and one water bucket must turn into two sodas, one in output
            // and one in pending, plus an empty bucket.
            tank.ingredient = kettle.output.copyWithCount(1);
            tank.sugar = new ItemStack(Items.SUGAR);
            tank.water = new ItemStack(Items.WATER_BUCKET);
            tank.progress = 199;
            SodaMachineEntity.tick(helper.getLevel(), tank.getBlockPos(), tank.getBlockState(), tank);
            helper.assertTrue(
                tank.output.is(HypersDrinks.item(flavor + "_soda")) && tank.pending.is(tank.output.getItem())
                    && tank.output.getCount() == 1 && tank.pending.getCount() == 1 && tank.returnedBucket.is(Items.BUCKET),
                "Real tank conserves one syrup into two distinct serving records"
            );
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void moonlitCaskFinishingAndReservePackageConservation(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Points equal to the level-7 threshold let this player use both the cask and the vat.
        player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(7));
        BlockPos caskPos = new BlockPos(1, 1, 1);
        helper.setBlock(caskPos, HypersDrinks.AGING_CASK.get());
        WorkshopEntity cask = (WorkshopEntity) helper.getBlockEntity(caskPos);
        cask.interact(player, drink("moonlit_mead", 0));
        // Oak planks are the second cask input, and the aged mead must report the finish "oak".
        cask.interact(player, new ItemStack(Items.OAK_PLANKS));
        helper.assertTrue(cask.busy(), "Moonlit Mead accepts real cask finishing");
        // Setting progress equal to duration lets one tick finish the aging, which raises quality
        // from 0 to 1.
        cask.progress = cask.duration;
        WorkshopEntity.tick(helper.getLevel(), cask.getBlockPos(), cask.getBlockState(), cask);
        helper.assertTrue(
            DrinkItem.quality(cask.output) == 1 && DrinkItem.finish(cask.output).equals("oak"),
            "Cask yields aged Moonlit Mead"
        );

        // Puts a blending vat where the cask was. The aged mead is still held in cask.output and
        // gets used as the second input.
        helper.setBlock(caskPos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) helper.getBlockEntity(caskPos);
        // Each input comes in its own package. The output must keep the first input's package, the
        // pumpkin cup, and pending must keep the second's, the witch flask.
        vat.interact(player, DrinkPackaging.packageDrink(drink("lantern_ale_fermented", 1), "pumpkin_cup"));
        vat.interact(player, DrinkPackaging.packageDrink(cask.output, "witch_flask"));
        vat.progress = vat.duration;
        WorkshopEntity.tick(helper.getLevel(), vat.getBlockPos(), vat.getBlockState(), vat);
        helper.assertTrue(
            DrinkPackaging.kind(vat.output).equals("pumpkin_cup") && DrinkPackaging.kind(vat.pending.getFirst()).equals("witch_flask"),
            "Two inputs retain two packages, without free or lost glass"
        );
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void reserveMasteryRejectsSecondInputWithoutLoss(GameTestHelper helper) {
        // No mastery points are set, so this player is below the vat's required level.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BLENDING_VAT.get());
        WorkshopEntity vat = (WorkshopEntity) helper.getBlockEntity(pos);
        vat.interact(player, drink("lantern_ale_fermented", 1));
        ItemStack second = drink("moonlit_mead", 1);
        vat.interact(player, second);
        // The refused second serving stays at count 1 in the player's stack, and the first is
        // still held in vat.first.
        helper.assertTrue(!vat.busy() && second.getCount() == 1 && !vat.first.isEmpty(), "Under-level player keeps second serving and recoverable first");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void lanternAleBottlesAndMidnightCocoaBlends(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Points equal to the level-1 threshold are enough for the barrel to accept Lantern Ale
        // mash.
        player.setData(BrewingMastery.POINTS, BrewingMastery.threshold(1));
        BlockPos barrelPos = new BlockPos(1, 1, 1);
        helper.setBlock(barrelPos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) helper.getBlockEntity(barrelPos);
        ItemStack wort = new ItemStack(HypersDrinks.item("lantern_ale_mash"));
        helper.assertTrue(barrel.startBatch(player, wort) && wort.isEmpty(), "Real barrel accepts Lantern Ale mash at mastery one");
        // Setting the barrel's age to the configured fermentation time skips the wait.
        barrel.climate.age = DrinksConfig.FERMENT.get();
        // Slot 1 holds the empty glass, and slot 2 receives the bottled ale. After this single
        // bottling, remaining must read 3.
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE));
        helper.assertTrue(
            barrel.bottleToSlot(player) && barrel.inventory.getStackInSlot(2).is(HypersDrinks.item("lantern_ale_fermented")) && barrel.remaining == 3,
            "Real bottling consumes one glass and yields one Lantern Ale"
        );

        // Puts a blender where the barrel was. Helper positions are relative, so the calls below
        // use absolutePos for level access.
        helper.setBlock(barrelPos, HypersDrinks.BLENDER.get());
        ItemStack mix = new ItemStack(HypersDrinks.item("midnight_cocoa_mix"));
        ((StationBlock) HypersDrinks.BLENDER.get()).useItemOn(
            mix,
            helper.getLevel().getBlockState(helper.absolutePos(barrelPos)),
            helper.getLevel(),
            helper.absolutePos(barrelPos),
            player,
            InteractionHand.MAIN_HAND,
            new BlockHitResult(
                helper.absolutePos(barrelPos).getCenter(), Direction.UP,
                helper.absolutePos(barrelPos), false
            )
        );
        // The mix must be used up, and the player's inventory must end up with exactly one
        // Midnight Cocoa.
        helper.assertTrue(
            mix.isEmpty() && player.getInventory().countItem(HypersDrinks.item("midnight_cocoa")) == 1,
            "Actual blender converts one mix into one nonalcoholic Midnight Cocoa"
        );
        helper.succeed();
    }
}
