package com.midatix.drinks;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the "hypersdrinks" namespace. Because the class prefix is turned off,
 * each test's "empty" template name is used exactly as written.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void menuInventoryAndQuality(GameTestHelper h) {
        BlockPos pos = new BlockPos(1, 1, 1);
        h.setBlock(pos, HypersDrinks.BARREL.get());
        BrewingBarrelEntity barrel = (BrewingBarrelEntity) h.getBlockEntity(pos);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // Gives the player exactly the level 6 mastery threshold, so mastery locks stay out of the
        // way of this menu test.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(6));
        BlockPos absolute = h.absolutePos(pos);
        p.setPos(absolute.getX() + 0.5, absolute.getY() + 0.5, absolute.getZ() + 0.5);
        ItemStack mash = new ItemStack(HypersDrinks.item("berry_mash"));
        CompoundTag batch = new CompoundTag();
        // An age of FERMENT plus AGED puts the batch in the Aged tier, which the output check
        // below expects as quality 1.
        batch.putLong("BrewAge", DrinksConfig.FERMENT.get() + DrinksConfig.AGED.get());
        // The batch yields four bottles, so the remaining count after starting must be 4.
        batch.putInt("Bottles", 4);
        mash.set(DataComponents.CUSTOM_DATA, CustomData.of(batch));
        barrel.inventory.setStackInSlot(0, mash);
        // Five empty bottles is one more than the batch can use, so running out of bottles never
        // ends the run early.
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 5));

        BrewingBarrelMenu menu = new BrewingBarrelMenu(1, p.getInventory(), barrel);
        // Slot 0 holds mash, slot 1 holds empty bottles and slot 2 is the output.
        h.assertTrue(!menu.getSlot(0).mayPlace(new ItemStack(Items.DIRT)), "Mash slot must reject unrelated ingredients");
        h.assertTrue(!menu.getSlot(2).mayPlace(mash), "Output slot must reject deposits");
        // Button 0 starts a batch and button 1 bottles one drink.
        h.assertTrue(menu.clickMenuButton(p, 0) && barrel.remaining == 4
                        && barrel.inventory.getStackInSlot(0).isEmpty(),
                "Start button must consume exactly one mash");
        h.assertTrue(!menu.clickMenuButton(p, 0), "Start button must not overwrite an active batch");
        h.assertTrue(menu.clickMenuButton(p, 1), "Aged batch must bottle through the menu");
        h.assertTrue(DrinkItem.quality(barrel.inventory.getStackInSlot(2)) == 1,
                "Menu output must preserve Aged quality");

        CompoundTag saved = barrel.saveWithFullMetadata(h.getLevel().registryAccess());
        // Overwrites the saved climate age so the reloaded barrel reaches the Reserve tier.
        // Bottles filled after this are quality 2 and will not stack with the quality 1 bottle
        // still in the output slot.
        saved.putLong("ClimateAge", DrinksConfig.FERMENT.get()
                + DrinksConfig.AGED.get() + DrinksConfig.RESERVE.get());
        barrel.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(barrel.inventory.getStackInSlot(1).getCount() == 4
                        && barrel.inventory.getStackInSlot(2).getCount() == 1,
                "Saving must preserve inputs and collected output");
        // The output slot still holds the Aged bottle, so this attempt must fail without touching
        // the batch or the empty bottles.
        h.assertTrue(!menu.clickMenuButton(p, 1), "Different quality bottles must not merge");
        h.assertTrue(barrel.remaining == 3 && barrel.inventory.getStackInSlot(1).getCount() == 4,
                "Blocked output must not consume the batch or bottles");
        // Shift-clicking moves the Aged bottle into the player inventory, which frees the output
        // slot.
        h.assertTrue(!menu.quickMoveStack(p, 2).isEmpty(), "Shift-click must collect output");
        Set<String> bottleIds = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            h.assertTrue(menu.clickMenuButton(p, 1), "Remaining reserve bottles must be collectable");
            ItemStack single = barrel.inventory.getStackInSlot(2);
            h.assertTrue(single.getCount() == 1 && DrinkItem.quality(single) == 2,
                    "Every output is a separate Reserve bottle");
            // Each Reserve bottle carries its own BottleId, so no two stack. The output slot
            // therefore holds one bottle at a time, and each must be collected before the next is
            // filled.
            bottleIds.add(BatchQuality.data(single).getString("BottleId"));
            // The last bottle is left in the output slot so the checks after the loop can inspect
            // it.
            if (i < 2) h.assertTrue(!menu.quickMoveStack(p, 2).isEmpty(), "Collect each bottle before the next");
        }
        h.assertTrue(bottleIds.size() == 3, "Reserve bottles need distinct identities");
        h.assertTrue(!menu.clickMenuButton(p, 1) && barrel.remaining == 0,
                "Menu must stop at exactly four bottles");
        h.assertTrue(barrel.inventory.getStackInSlot(2).getCount() == 1
                        && DrinkItem.quality(barrel.inventory.getStackInSlot(2)) == 2,
                "Final Reserve bottle remains separate");
        // The total covers all four bottles: one Aged and three Reserve. Awarding XP twice for any
        // bottle would push it past 29.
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
        // The player has no mastery points, so potato mash is refused. The stack keeps its single
        // item and no batch begins.
        h.assertTrue(!barrel.startBatch(p, potato) && potato.getCount() == 1
                        && barrel.remaining == 0,
                "Direct starting must enforce mastery without consuming mash");
        barrel.inventory.setStackInSlot(0, potato);
        BrewingBarrelMenu menu = new BrewingBarrelMenu(1, p.getInventory(), barrel);
        h.assertTrue(!menu.clickMenuButton(p, 0) && barrel.inventory.getStackInSlot(0).getCount() == 1,
                "Menu must not bypass mastery");
        // Potato mash requires level 2. The menu must report this for the viewing player before
        // any points are granted.
        h.assertTrue(menu.requiredMastery() == 2 && !menu.masteryAllowed(),
                "Menu must synchronize the viewer's recipe requirement");
        // Points are set to exactly the level 2 threshold, which tests the boundary rather than a
        // surplus.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(2));
        h.assertTrue(menu.masteryAllowed() && menu.clickMenuButton(p, 0),
                "Reaching the exact threshold must unlock potato brewing");
        CompoundTag saved = barrel.saveWithFullMetadata(h.getLevel().registryAccess());
        // A climate age of FERMENT alone makes the batch bottleable without reaching an aged tier.
        saved.putLong("ClimateAge", DrinksConfig.FERMENT.get());
        barrel.loadWithComponents(saved, h.getLevel().registryAccess());
        barrel.inventory.setStackInSlot(1, new ItemStack(Items.GLASS_BOTTLE, 2));
        // A fresh mock player with no points represents someone else using a barrel that another
        // player started.
        Player beginner = h.makeMockPlayer(GameType.SURVIVAL);
        h.assertTrue(!barrel.bottleToSlot(beginner) && barrel.remaining == 4
                        && barrel.inventory.getStackInSlot(1).getCount() == 2,
                "Sharing a barrel must not bypass its recipe requirement");
        int before = BrewingMastery.points(p);
        // Each successful advanced bottling adds exactly 5 mastery points.
        h.assertTrue(barrel.bottleToSlot(p) && BrewingMastery.points(p) == before + 5,
                "Successful advanced bottling must award mastery exactly once");

        CompoundTag playerSave = p.saveWithoutId(new CompoundTag());
        var restored = h.makeMockPlayer(GameType.SURVIVAL);
        restored.load(playerSave);
        h.assertTrue(BrewingMastery.points(restored) == BrewingMastery.points(p),
                "Mastery must survive player serialization");
        // The level 1 threshold is 25 points: 24 points is still level 0.
        h.assertTrue(BrewingMastery.levelForPoints(24) == 0
                        && BrewingMastery.levelForPoints(25) == 1,
                "Level threshold must be exact");
        // One point short of level 10, an award of 2 would overshoot. Points must clamp to
        // threshold(10) rather than exceed it.
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(10) - 1);
        BrewingMastery.award(p, "nether", 2);
        h.assertTrue(BrewingMastery.level(p) == 10
                        && BrewingMastery.points(p) == BrewingMastery.threshold(10),
                "Mastery must cap safely at level ten");
        // Instabuild is what lets mastery checks pass and also what stops points from being
        // earned.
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
        // Builds a complete NORTH-facing still around the boiler, with a condenser holding 4
        // coolant.
        assemble(h, pos, Direction.NORTH);
        ItemStack input = new ItemStack(HypersDrinks.item("grain_fermented"));
        // Distillation must carry this quality 2 through to the spirit it produces.
        DrinkItem.setQuality(input, 2);
        boiler.inventory.setStackInSlot(0, input);
        boiler.inventory.setStackInSlot(1, new ItemStack(Items.BLAZE_POWDER));
        // With no mastery, starting must fail before it takes the brew, the blaze powder or any
        // coolant.
        h.assertTrue(!boiler.start(p) && boiler.inventory.getStackInSlot(0).getCount() == 1
                        && boiler.inventory.getStackInSlot(1).getCount() == 1
                        && boiler.coolant() == 4,
                "Locked distillation must preserve brew, fuel, and coolant");
        p.setData(BrewingMastery.POINTS, BrewingMastery.threshold(2));
        StillMenu menu = new StillMenu(1, p.getInventory(), boiler);
        h.assertTrue(menu.clickMenuButton(p, 0), "Unlocked distillation must start through its menu");
        h.assertTrue(!boiler.working.isEmpty() && boiler.inventory.getStackInSlot(0).isEmpty()
                        && boiler.inventory.getStackInSlot(1).isEmpty() && boiler.coolant() == 3,
                "Starting consumes one brew, powder, and cooling charge");
        h.assertTrue(!menu.clickMenuButton(p, 0), "Active job must not restart");
        // Saving and reloading mid-job checks that the working stack and the progress survive
        // serialization.
        CompoundTag saved = boiler.saveWithFullMetadata(h.getLevel().registryAccess());
        boiler.loadWithComponents(saved, h.getLevel().registryAccess());
        // Exactly DISTILL ticks must be enough to finish the job.
        for (int i = 0; i < DrinksConfig.DISTILL.get(); i++) {
            StillBoilerEntity.tick(h.getLevel(), absolute, boiler.getBlockState(), boiler);
        }
        h.assertTrue(boiler.inventory.getStackInSlot(2).is(HypersDrinks.item("grain_spirit"))
                        && DrinkItem.quality(boiler.inventory.getStackInSlot(2)) == 2,
                "Timed output must survive saving and preserve Grand Reserve quality");
        h.assertTrue(!menu.getSlot(2).mayPlace(input) && !menu.quickMoveStack(p, 2).isEmpty(),
                "Output must reject deposits and allow collection");

        // A single-item stack is emptied by drinking it. The reward must still apply when nothing
        // is left in the stack.
        ItemStack nether = new ItemStack(HypersDrinks.item("nether_fermented"));
        ((DrinkItem) nether.getItem()).finishUsingItem(nether, h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE),
                "Last nether brew in a stack must grant its special reward");
        ItemStack glow = new ItemStack(HypersDrinks.item("glow_berry_milkshake"));
        ((DrinkItem) glow.getItem()).finishUsingItem(glow, h.getLevel(), p);
        h.assertTrue(p.hasEffect(MobEffects.NIGHT_VISION),
                "Last glowberry shake must preserve its effect");
        h.succeed();
    }

    /**
     * Places the boiler facing the given way, a lit campfire below it as heat, and the column, the
     * condenser (holding 4 coolant) and the receiver at their structure positions.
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
        // A creative player with instabuild passes the mastery checks, so any failure below comes
        // from the structure alone.
        Player p = h.makeMockPlayer(GameType.CREATIVE);
        p.getAbilities().instabuild = true;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            assemble(h, pos, direction);
            var b = (StillBoilerEntity) h.getBlockEntity(pos);
            // A structure status of 0 means the still is fully assembled.
            h.assertTrue(b.structureStatus() == 0, "Every horizontal orientation must assemble");
            h.assertTrue(StillStructure.findBoiler(h.getLevel(),
                            h.absolutePos(StillStructure.receiver(pos, direction))) == b,
                    "Receiver must find its linked boiler");
        }

        assemble(h, pos, Direction.NORTH);
        var b = (StillBoilerEntity) h.getBlockEntity(pos);
        b.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("grain_fermented")));
        b.inventory.setStackInSlot(1, new ItemStack(Items.BLAZE_POWDER));
        // Removes the column above the boiler so the structure is incomplete.
        h.setBlock(pos.above(), Blocks.AIR);
        h.assertTrue(!b.start(p) && b.inventory.getStackInSlot(0).getCount() == 1
                        && b.coolant() == 4,
                "Incomplete assembly must consume nothing");
        h.setBlock(pos.above(), HypersDrinks.STILL_COLUMN.get());
        // A condenser in its default state has no coolant, which must block starting before any
        // fuel is spent.
        h.setBlock(StillStructure.condenser(pos, Direction.NORTH), HypersDrinks.STILL_CONDENSER.get());
        h.assertTrue(!b.start(p) && b.inventory.getStackInSlot(1).getCount() == 1,
                "Empty condenser must consume no fuel");
        h.setBlock(StillStructure.condenser(pos, Direction.NORTH), HypersDrinks.STILL_CONDENSER.get()
                .defaultBlockState().setValue(StillPartBlock.COOLANT, 4));
        h.assertTrue(b.start(p), "Completed watered structure must start: status=" + b.structureStatus()
                + ", facing=" + b.facing() + ", water=" + b.coolant()
                + ", input=" + b.inventory.getStackInSlot(0) + ", fuel=" + b.inventory.getStackInSlot(1));
        // An unlit campfire supplies no heat. The tick must leave progress at 0 and keep the
        // working stack.
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        StillBoilerEntity.tick(h.getLevel(), h.absolutePos(pos), b.getBlockState(), b);
        h.assertTrue(b.progress == 0 && !b.working.isEmpty(),
                "Extinguished heat must pause without losing input");
        // Relighting the campfire lets a single tick advance progress to 1.
        h.setBlock(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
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
        // The press takes two crops per load, so two of the four wheat should be left in hand.
        ItemStack wheat = new ItemStack(Items.WHEAT, 4);
        press.interact(p, wheat);
        h.assertTrue(wheat.getCount() == 2 && press.input.getCount() == 2,
                "Press must consume exactly two crops");
        press.interact(p, wheat);
        h.assertTrue(wheat.getCount() == 2, "Busy press must not consume more ingredients");
        // 50 ticks is half of the 100-tick job, which is five seconds at 20 ticks per second.
        for (int i = 0; i < 50; i++) {
            IngredientPressEntity.tick(h.getLevel(), h.absolutePos(pos), press.getBlockState(), press);
        }
        CompoundTag save = press.saveWithFullMetadata(h.getLevel().registryAccess());
        press.loadWithComponents(save, h.getLevel().registryAccess());
        h.assertTrue(press.progress == 50 && press.output.isEmpty(),
                "Press must retain unfinished work across saving");
        for (int i = 0; i < 50; i++) {
            IngredientPressEntity.tick(h.getLevel(), h.absolutePos(pos), press.getBlockState(), press);
        }
        h.assertTrue(press.input.isEmpty() && press.output.is(HypersDrinks.item("grain_pressed")),
                "Press must produce one concentrate after five seconds");
        // Interacting with an empty hand collects the output. The second call finds nothing and
        // must not create a second item.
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
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // Clears parts left by the previous facing so each orientation starts from an
                // empty space.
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
            for (String name : new String[]{"still_receiver", "still_condenser", "still_column"}) {
                ItemStack held = new ItemStack(HypersDrinks.item(name), 2);
                p.setItemInHand(InteractionHand.MAIN_HAND, held);
                // The hit side is NORTH for every facing, so part placement has to follow the
                // boiler's facing, not the clicked face.
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.NORTH,
                        absolute, false);
                StillBoilerBlock boiler = (StillBoilerBlock) HypersDrinks.DISTILLER.get();
                // The boiler must skip its own interaction so the held part's useOn handles the
                // click instead of the menu opening.
                h.assertTrue(boiler.useItemOn(held, h.getLevel().getBlockState(absolute), h.getLevel(),
                                absolute, p, InteractionHand.MAIN_HAND, hit)
                                == ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION,
                        "Boiler must allow attachment instead of opening the menu");
                InteractionResult result = ((StillPartItem) held.getItem())
                        .useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
                h.assertTrue(result.consumesAction() && held.getCount() == 1,
                        "Snapping consumes exactly one part");
                BlockPos target = name.equals("still_column") ? StillStructure.column(absolute)
                        : name.equals("still_condenser") ? StillStructure.condenser(absolute, facing)
                        : StillStructure.receiver(absolute, facing);
                h.assertTrue(h.getLevel().getBlockState(target).getValue(StillPartBlock.FACING) == facing,
                        "Every part must face the boiler immediately, even when the player looks sideways");
                // The target position is now taken, so the second use must return FAIL and leave
                // one item in hand.
                h.assertTrue(((StillPartItem) held.getItem()).useOn(new UseOnContext(p,
                                InteractionHand.MAIN_HAND, hit)) == InteractionResult.FAIL
                                && held.getCount() == 1,
                        "Repeated snapping must not overwrite a part or spend another item");
            }
            var b = (StillBoilerEntity) h.getBlockEntity(pos);
            h.assertTrue(b.structureStatus() == 0, "Snapped still must assemble in all directions");
        }
        h.succeed();
    }
}
