/*
 * Game tests for the beverage system: round-tripping drinks and syrups through fluid records,
 * pouring and bottling in beverage ports with partial and blocked transfers, recovery samples,
 * warm exposure during transport, and the intoxication state kept on players. Each test builds its
 * own ports, items or mock players inside the "empty" template, checks outcomes with
 * helper.assertTrue, and ends with helper.succeed. namedDrink is the shared fixture; several tests
 * compare its fixed metadata field by field after transport. The intoxication tests change global
 * DrinksConfig flags and restore them in a finally block, so later tests see the original
 * settings.
 */
package com.midatix.drinks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the "hypersdrinks" namespace, and PrefixGameTestTemplate(false) makes
 * "empty" resolve as a plain template name rather than one prefixed by the class name.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class BeverageGameTests {
    /**
     * Builds a honey_fermented drink carrying every metadata key the transport tests check
     * afterwards, plus a custom name; the id becomes BottleId, so two calls with different ids
     * give servings that ports refuse to mix.
     */
    public static ItemStack namedDrink(String id) {
        ItemStack drink = new ItemStack(HypersDrinks.item("honey_fermented"));
        // The tag is read, edited and then stored back through BatchQuality.write before the name
        // is added, so the stack holds both the batch record and the name component.
        CompoundTag data = BatchQuality.data(drink);
        data.putString("BatchId", "transport-batch");
        data.putString("BottleId", id);
        data.putInt("Quality", 2);
        data.putInt("ProofTenths", 140);
        data.putInt("Craftsmanship", 3);
        data.putString("KegFinish", "natural");
        data.putLong("ClimateAge", 12_345L);
        BatchQuality.write(drink, data);
        // The custom name is checked via getHoverName after bottling, proving that components
        // outside the batch record also survive.
        drink.set(DataComponents.CUSTOM_NAME, Component.literal("Founder's Reserve"));
        return drink;
    }

    @GameTest(template = "empty")
    public static void everyDrinkAndSyrupFluidRecordRoundTrips(GameTestHelper helper) {
        // Walks all registered content, but only items BeverageFluids.supported accepts are
        // round-tripped; the rest are skipped.
        for (var entry : HypersDrinks.CONTENT.values()) {
            ItemStack item = new ItemStack(entry.get());
            if (!BeverageFluids.supported(item)) continue;
            // A per-item name, quality, batch and bottle id make the round trip carry custom
            // components, not just the item type.
            item.set(DataComponents.CUSTOM_NAME, Component.literal("Named " + HypersDrinks.name(item)));
            CompoundTag tag = BatchQuality.data(item);
            tag.putInt("Quality", 2);
            tag.putString("BatchId", "test");
            tag.putString("BottleId", "record-" + HypersDrinks.name(item));
            BatchQuality.write(item, tag);
            FluidStack encoded = BeverageFluids.encode(item, helper.getLevel().registryAccess());
            // Saving the encoded fluid to NBT and parsing it back imitates a disk reload, so the
            // check covers serialization as well as encoding.
            FluidStack restored = FluidStack.parseOptional(helper.getLevel().registryAccess(), (CompoundTag) encoded.save(helper.getLevel().registryAccess()));
            // One serving encodes to exactly 250 mB, and the decoded stack must match the original
            // in item and every component.
            helper.assertTrue(encoded.getAmount() == 250
                            && ItemStack.isSameItemSameComponents(item, BeverageFluids.decode(restored, helper.getLevel().registryAccess())),
                    "All item components survive fluid save/reload: " + HypersDrinks.name(item));
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void splitFluidReassemblesOnlyOneExactServing(GameTestHelper helper) {
        // The plain port at sourcePos pours items into fluid; the port at targetPos has BOTTLING
        // set and turns fluid back into items.
        BlockPos sourcePos = new BlockPos(1, 1, 1);
        BlockPos targetPos = new BlockPos(3, 1, 1);
        helper.setBlock(sourcePos, HypersDrinks.BEVERAGE_PORT.get());
        helper.setBlock(targetPos, HypersDrinks.BEVERAGE_PORT.get().defaultBlockState().setValue(BeveragePortBlock.BOTTLING, true));
        BeveragePortEntity source = (BeveragePortEntity) helper.getBlockEntity(sourcePos);
        BeveragePortEntity target = (BeveragePortEntity) helper.getBlockEntity(targetPos);

        // In these ports slot 0 takes drinks to pour, slot 1 empty packages, slot 2 bottled
        // output, and slot 3 returned packages.
        ItemStack drink = DrinkPackaging.packageDrink(namedDrink("original-bottle"), "flask");
        source.items.insertItem(0, drink, false);
        // One step pours the single flask: 250 mB enters the tank and the empty insulated flask
        // appears in slot 3.
        source.step();
        helper.assertTrue(source.tank.getFluidAmount() == 250 && source.items.getStackInSlot(3).is(HypersDrinks.item("insulated_flask")),
                "Pouring consumes one drink and returns its exact package");
        // Draining 100 of the 250 mB leaves 150 mB in the source for the second transfer below.
        FluidStack first = source.fluids.drain(100, IFluidHandler.FluidAction.EXECUTE);
        // The simulated fill must report the full 100 mB while leaving the target tank empty.
        helper.assertTrue(target.fluids.fill(first, IFluidHandler.FluidAction.SIMULATE) == 100
                        && target.tank.isEmpty(),
                "Simulated transport never mutates the destination");
        target.fluids.fill(first, IFluidHandler.FluidAction.EXECUTE);
        // A fresh entity is loaded from the target's saved data to show that a 100 mB partial
        // persists; the level is set before loading.
        BeveragePortEntity restored = new BeveragePortEntity(target.getBlockPos(), target.getBlockState());
        restored.setLevel(helper.getLevel());
        restored.loadWithComponents(target.saveWithFullMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess());
        // With an empty flask available but only 100 mB stored, a step must leave slot 2 empty and
        // the tank unchanged.
        restored.items.insertItem(1, new ItemStack(HypersDrinks.item("insulated_flask")), false);
        restored.step();
        helper.assertTrue(restored.items.getStackInSlot(2).isEmpty() && restored.tank.getFluidAmount() == 100,
                "Partial saved fluid cannot create a whole drink");

        // A different BottleId gives a fluid with different components, so a tank already holding
        // this serving accepts 0 mB of it.
        FluidStack other = BeverageFluids.encode(DrinkPackaging.packageDrink(namedDrink("different-bottle"), "flask"), helper.getLevel().registryAccess());
        helper.assertTrue(restored.fluids.fill(other, IFluidHandler.FluidAction.EXECUTE) == 0,
                "Distinct serving identities never mix");
        // The remaining 150 mB joins the stored 100 mB, making exactly 250 mB, one whole serving.
        restored.fluids.fill(source.fluids.drain(150, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        restored.step();
        ItemStack result = restored.items.getStackInSlot(2);
        CompoundTag data = BatchQuality.data(result);
        // Every field set by namedDrink is compared on the bottled result, along with the item and
        // the display name.
        helper.assertTrue(result.is(drink.getItem())
                        && result.getHoverName().equals(drink.getHoverName())
                        && data.getString("BottleId").equals("original-bottle")
                        && data.getInt("Quality") == 2 && data.getInt("ProofTenths") == 140
                        && data.getInt("Craftsmanship") == 3 && data.getString("KegFinish").equals("natural")
                        && data.getLong("ClimateAge") == 12_345L,
                "Names, quality, proof, craftsmanship, finishing and age metadata survive splitting");
        // A further step with an empty tank must not produce a second drink, and the flask from
        // slot 1 must have been used.
        restored.step();
        helper.assertTrue(source.tank.isEmpty() && restored.tank.isEmpty()
                        && result.getCount() == 1
                        && restored.items.getStackInSlot(1).isEmpty(),
                "Exactly 250 mB and one empty package make one drink");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void beverageTransportBackpressureAndPartialRecovery(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BEVERAGE_PORT.get().defaultBlockState().setValue(BeveragePortBlock.BOTTLING, true));
        BeveragePortEntity target = (BeveragePortEntity) helper.getBlockEntity(pos);
        // A bare still beverage fluid with no serving record is refused outright; fill returns 0.
        helper.assertTrue(target.fluids.fill(new FluidStack(BeverageFluids.STILL.get(), 250), IFluidHandler.FluidAction.EXECUTE) == 0,
                "Fluid without its serving record is rejected");
        FluidStack fluid = BeverageFluids.encode(namedDrink("blocked"), helper.getLevel().registryAccess());
        target.fluids.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        // Stone in slot 2 blocks the output, so a bottling step has nowhere to place a drink.
        target.items.setStackInSlot(2, new ItemStack(Items.STONE));
        target.items.insertItem(1, new ItemStack(Items.GLASS_BOTTLE), false);
        target.step();
        // While blocked, the fluid and the glass bottle both stay, and a second serving is refused
        // while the first is still stored.
        helper.assertTrue(target.tank.getFluidAmount() == 250
                        && target.items.getStackInSlot(1).getCount() == 1
                        && target.fluids.fill(fluid, IFluidHandler.FluidAction.EXECUTE) == 0,
                "Blocked output preserves fluid and empty package");
        // Removing the stone unblocks slot 2; the next step empties the tank into a single
        // serving.
        target.items.extractItem(2, 1, false);
        target.step();
        helper.assertTrue(target.tank.isEmpty() && target.items.getStackInSlot(2).getCount() == 1,
                "Opening output produces exactly one serving");

        // 73 mB is not a multiple of 250, which tests that a sample keeps a partial amount rather
        // than rounding to servings.
        FluidStack partial = fluid.copyWithAmount(73);
        ItemStack sample = BeverageFluids.sample(partial, helper.getLevel().registryAccess());
        // The sample item goes through NBT save and parse before its fluid is recovered, so
        // persistence is covered too.
        ItemStack sampleReload = ItemStack.parseOptional(helper.getLevel().registryAccess(), (CompoundTag) sample.save(helper.getLevel().registryAccess()));
        FluidStack recovered = BeverageFluids.sampleFluid(sampleReload, helper.getLevel().registryAccess());
        helper.assertTrue(recovered.getAmount() == 73
                        && FluidStack.isSameFluidSameComponents(recovered, partial),
                "Portable sample preserves an odd partial amount and all components");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void transportedDrinkPaysWarmExposureWithoutPackageInsulation(GameTestHelper helper) {
        ItemStack drink = DrinkPackaging.packageDrink(namedDrink("warm"), "flask");
        CompoundTag data = BatchQuality.data(drink);
        // Setting StorageTime to the current game time minus DrinksConfig.WARM makes the elapsed
        // time exactly the warm threshold, with no chill and no prior exposure.
        data.putLong("StorageTime", helper.getLevel().getGameTime() - DrinksConfig.WARM.get());
        data.putBoolean("Chilled", false);
        data.putInt("WarmExposure", 0);
        BatchQuality.write(drink, data);
        // Encoding and bottling in one pass; the expected quality drop from 2 to 1 shows warm
        // exposure was charged.
        ItemStack result = BeverageFluids.bottle(BeverageFluids.encode(drink, helper.getLevel().registryAccess()), helper.getLevel());
        helper.assertTrue(DrinkItem.quality(result) == 1
                        && DrinkPackaging.kind(result).equals("flask")
                        && result.getHoverName().equals(drink.getHoverName()),
                "Time in fluid transport incurs full warm exposure without stripping original package/name metadata");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void intoxicationAccumulatesDecaysAndPersistsWithoutNausea(GameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The current flags are saved so the finally block can restore them even if an assertion
        // throws.
        boolean custom = DrinksConfig.CUSTOM_DRUNKENNESS.get();
        boolean movement = DrinksConfig.DRUNK_MOVEMENT.get();
        try {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(true);
            DrinksConfig.DRUNK_MOVEMENT.set(false);
            ItemStack beer = namedDrink("sip");
            // Consuming the fixture drink in survival mode records 28 exposure, which
            // Intoxication.stage places at stage 1.
            beer.finishUsingItem(helper.getLevel(), player);
            helper.assertTrue(Intoxication.exposure(player) == 28
                            && Intoxication.stage(28) == 1
                            && player.hasEffect(Intoxication.EFFECT)
                            && !player.hasEffect(MobEffects.CONFUSION)
                            && !player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                    "First drink has a custom warm-glow status without nausea or duplicated slowdown");
            // A dose of 1,000 takes accumulated exposure to stage 3.
            Intoxication.drink(player, 1_000);
            helper.assertTrue(Intoxication.stage(Intoxication.exposure(player)) == 3, "Strong alcohol escalates accumulated exposure");
            // The duration before another equal dose is kept so the refresh can be compared even
            // though the stage stays at 3.
            int previousDuration = player.getEffect(Intoxication.EFFECT).getDuration();
            Intoxication.drink(player, 1_000);
            helper.assertTrue(player.getEffect(Intoxication.EFFECT).getDuration() > previousDuration,
                    "Another drink refreshes the sober-up timer even within the same stage");
            // Player data saved without an id and loaded into a second mock player must carry the
            // same exposure.
            CompoundTag saved = player.saveWithoutId(new CompoundTag());
            Player restored = helper.makeMockPlayer(GameType.SURVIVAL);
            restored.load(saved);
            helper.assertTrue(Intoxication.exposure(restored) == Intoxication.exposure(player), "Exposure survives entity save/load");
            // decay is called on the stored state; with these arguments the returned tag holds
            // exactly one less than the player's current exposure.
            CompoundTag state = Intoxication.decay(player.getData(Intoxication.STATE), 100, 100);
            helper.assertTrue(state.getInt("Exposure") == Intoxication.exposure(player) - 1, "Only elapsed loaded ticks decay exposure");
            helper.assertTrue(Intoxication.exposure(helper.makeMockPlayer(GameType.SURVIVAL)) == 0, "Fresh/death-reset state starts sober");

            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            double normal = speed.getValue();
            DrinksConfig.DRUNK_MOVEMENT.set(true);
            // Applying twice with movement enabled: the first call gives normal × 0.88 (a 12%
            // cut), and the second must leave that value unchanged.
            Intoxication.apply(player);
            double slowed = speed.getValue();
            Intoxication.apply(player);
            helper.assertTrue(Math.abs(slowed - normal * 0.88) < 1.0e-5
                            && Math.abs(speed.getValue() - slowed) < 1.0e-5,
                    "Optional Unsteady balance penalty is twelve percent and cannot stack");
            // An empty state tag stands for sobriety; apply must then remove the custom effect and
            // bring speed back to its normal value.
            player.setData(Intoxication.STATE, new CompoundTag());
            Intoxication.apply(player);
            helper.assertTrue(!player.hasEffect(Intoxication.EFFECT)
                            && Math.abs(speed.getValue() - normal) < 1.0e-5,
                    "Sobriety clears only our own status and penalty");
        } finally {
            // Restoring both flags in finally stops this test's changes from leaking into other
            // tests that read DrinksConfig.
            DrinksConfig.CUSTOM_DRUNKENNESS.set(custom);
            DrinksConfig.DRUNK_MOVEMENT.set(movement);
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void brokenPortRecoversExactPartialFluid(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        helper.setBlock(pos, HypersDrinks.BEVERAGE_PORT.get());
        BeveragePortEntity port = (BeveragePortEntity) helper.getBlockEntity(pos);
        port.tank.setFluid(BeverageFluids.encode(namedDrink("break-partial"), helper.getLevel().registryAccess()).copyWithAmount(73));
        helper.getLevel().destroyBlock(helper.absolutePos(pos), false);
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(pos)).inflate(2.0));
        List<ItemStack> samples = drops.stream().map(ItemEntity::getItem)
                .filter(stack -> stack.is(HypersDrinks.item("sealed_beverage_sample")))
                .toList();
        helper.assertTrue(samples.size() == 1 && samples.getFirst().getCount() == 1,
                "Breaking the actual port creates one recovery sample");
        helper.setBlock(pos, HypersDrinks.BEVERAGE_PORT.get());
        BeveragePortEntity recovered = (BeveragePortEntity) helper.getBlockEntity(pos);
        recovered.items.insertItem(0, samples.getFirst(), false);
        recovered.step();
        helper.assertTrue(recovered.tank.getFluidAmount() == 73
                        && BatchQuality.data(BeverageFluids.decode(recovered.tank.getFluid(), helper.getLevel().registryAccess()))
                            .getString("BottleId").equals("break-partial")
                        && recovered.items.getStackInSlot(0).isEmpty(),
                "Reinserting the sample restores exactly its partial volume and identity");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void syrupTransportCreatesAndConsumesNoGlass(GameTestHelper helper) {
        for (String flavor : SodaCatalog.FLAVORS) {
            // Ports are built directly as entities with a level set rather than placed as blocks,
            // and new ones are made for each flavor so no fluid carries over.
            BeveragePortEntity source = new BeveragePortEntity(helper.absolutePos(new BlockPos(1, 1, 1)), HypersDrinks.BEVERAGE_PORT.get().defaultBlockState());
            BeveragePortEntity target = new BeveragePortEntity(helper.absolutePos(new BlockPos(3, 1, 1)), HypersDrinks.BEVERAGE_PORT.get().defaultBlockState().setValue(BeveragePortBlock.BOTTLING, true));
            source.setLevel(helper.getLevel());
            target.setLevel(helper.getLevel());
            ItemStack syrup = new ItemStack(HypersDrinks.item(flavor + "_syrup"));
            source.items.insertItem(0, syrup, false);
            // Pouring a syrup fills 250 mB but, unlike the flask, returns nothing to slot 3.
            source.step();
            helper.assertTrue(source.tank.getFluidAmount() == 250 && source.items.getStackInSlot(3).isEmpty(),
                    "Syrup pouring cannot create a free glass bottle: " + flavor);
            // Three glass bottles are offered; afterwards all three must remain, since the syrup
            // comes back as its own item.
            target.items.insertItem(1, new ItemStack(Items.GLASS_BOTTLE, 3), false);
            target.fluids.fill(source.fluids.drain(250, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
            target.step();
            helper.assertTrue(ItemStack.isSameItemSameComponents(target.items.getStackInSlot(2), syrup)
                            && target.items.getStackInSlot(1).getCount() == 3
                            && target.tank.isEmpty() && source.tank.isEmpty(),
                    "One syrup returns as one syrup without consuming glass: " + flavor);
        }
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void intoxicationMilkDeathAndDisabledConsumption(GameTestHelper helper) {
        boolean custom = DrinksConfig.CUSTOM_DRUNKENNESS.get();
        boolean movement = DrinksConfig.DRUNK_MOVEMENT.get();
        try {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(true);
            DrinksConfig.DRUNK_MOVEMENT.set(true);
            Player player = helper.makeMockPlayer(GameType.SURVIVAL);
            // A dose of 1,000 on a fresh player gives 180 exposure, the value checked after
            // drinking milk.
            Intoxication.drink(player, 1_000);
            new ItemStack(Items.MILK_BUCKET).finishUsingItem(helper.getLevel(), player);
            helper.assertTrue(Intoxication.exposure(player) == 180,
                    "Milk/effect removal does not erase server exposure");
            // A post-tick event re-adds the status effect that milk removed, because exposure is
            // still active.
            Intoxication.tick(new PlayerTickEvent.Post(player));
            helper.assertTrue(player.hasEffect(Intoxication.EFFECT),
                    "Active exposure restores its status after effect removal");

            // The replacement copies the state and is slowed by apply, so the death clone below
            // has a penalty to clear.
            Player replacement = helper.makeMockPlayer(GameType.SURVIVAL);
            replacement.setData(Intoxication.STATE, player.getData(Intoxication.STATE).copy());
            Intoxication.apply(replacement);
            double slowed = replacement.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
            // Clone takes the new player first, then the old one; true marks the clone as coming
            // from a death.
            Intoxication.cloned(new PlayerEvent.Clone(replacement, player, true));
            helper.assertTrue(Intoxication.exposure(replacement) == 0
                            && !replacement.hasEffect(Intoxication.EFFECT)
                            && replacement.getAttribute(Attributes.MOVEMENT_SPEED).getValue() > slowed,
                    "Death clone explicitly clears exposure, status and our transient penalty");

            // With the custom system off, a drink adds no exposure and no custom effect but still
            // gives vanilla nausea.
            DrinksConfig.CUSTOM_DRUNKENNESS.set(false);
            Player disabled = helper.makeMockPlayer(GameType.SURVIVAL);
            namedDrink("legacy").finishUsingItem(helper.getLevel(), disabled);
            helper.assertTrue(Intoxication.exposure(disabled) == 0
                            && !disabled.hasEffect(Intoxication.EFFECT)
                            && disabled.hasEffect(MobEffects.CONFUSION),
                    "Disabled custom system gates consumption and preserves the legacy fallback");
            // Ticking a player who still has exposure while the system is disabled clears the
            // state and brings movement speed back to 0.1, the player's default base value.
            Intoxication.tick(new PlayerTickEvent.Post(player));
            helper.assertTrue(Intoxication.exposure(player) == 0
                            && !player.hasEffect(Intoxication.EFFECT)
                            && Math.abs(player.getAttribute(Attributes.MOVEMENT_SPEED).getValue() - 0.1) < 1.0e-5,
                    "Disabling clears existing custom state and movement penalty");
        } finally {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(custom);
            DrinksConfig.DRUNK_MOVEMENT.set(movement);
        }
        helper.succeed();
    }
}
