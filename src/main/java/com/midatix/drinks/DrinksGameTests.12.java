package com.midatix.drinks;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers these tests under the "hypersdrinks" namespace. Template names such as "empty" are
 * used as written, without the class-name prefix.
 */
@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty")
    public static void generatorFuelContainerRecovery(GameTestHelper h) {
        BlockPos gp = new BlockPos(1, 1, 1);
        h.setBlock(gp, HypersDrinks.BREWERY_GENERATOR.get());
        BreweryGeneratorEntity g = (BreweryGeneratorEntity) h.getBlockEntity(gp);

        // Slot 0 is the fuel input. A lava bucket inserted through automation must be taken whole,
        // with nothing handed back.
        h.assertTrue(g.automation.insertItem(0, new ItemStack(Items.LAVA_BUCKET), false).isEmpty(),
                "Vanilla furnace container fuel accepted");
        // Ticks are driven by hand rather than by waiting on the level, so each assertion sees an
        // exact number of steps.
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(0).isEmpty() && g.items.getStackInSlot(1).is(Items.BUCKET)
                        && g.burnTicks > 0,
                "Ignition retains exactly one bucket");

        // 400 FE is the total expected after the ignition tick plus these four. The return slot
        // must still hold a single bucket.
        for (int i = 0; i < 4; i++)
            BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(1).getCount() == 1 && g.energy.getEnergyStored() == 400,
                "Ongoing burn creates energy without duplicate containers");

        CompoundTag saved = g.saveWithFullMetadata(h.getLevel().registryAccess());
        // Zeroing BurnTicks in the saved tag and reloading imitates a burn that ended while the
        // bucket was never collected. It also proves the entity state comes back from the tag.
        saved.putInt("BurnTicks", 0);
        g.loadWithComponents(saved, h.getLevel().registryAccess());
        g.items.setStackInSlot(0, new ItemStack(Items.LAVA_BUCKET));
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        // While slot 1 still holds the returned bucket, the new lava bucket must stay in slot 0
        // and must not ignite.
        h.assertTrue(g.items.getStackInSlot(0).is(Items.LAVA_BUCKET) && g.burnTicks == 0,
                "Uncollected return blocks new container fuel");
        // A simulated extract must report the bucket without removing it from slot 1.
        h.assertTrue(g.automation.extractItem(1, 1, true).is(Items.BUCKET)
                        && g.items.getStackInSlot(1).getCount() == 1,
                "Return simulation preserves bucket");
        g.automation.extractItem(1, 1, false);
        BreweryGeneratorEntity.tick(h.getLevel(), g.getBlockPos(), g.getBlockState(), g);
        h.assertTrue(g.items.getStackInSlot(0).isEmpty() && g.items.getStackInSlot(1).getCount() == 1,
                "Extracting return reopens ignition");
        h.succeed();
    }

    private static void mashResidue(GameTestHelper h, boolean fruit) {
        BlockPos mp = new BlockPos(2, 1, 2);
        h.setBlock(mp, HypersDrinks.MASH_TUN.get());
        h.setBlock(mp.below(), Blocks.CAMPFIRE.defaultBlockState()
                .setValue(BlockStateProperties.LIT, true));
        MashTunEntity tun = (MashTunEntity) h.getBlockEntity(mp);
        tun.inventory.setStackInSlot(0, new ItemStack(fruit
                ? HypersDrinks.item("berry_pressed") : Items.WHEAT, 3));
        tun.inventory.setStackInSlot(1, new ItemStack(HypersDrinks.item(
                fruit ? "wine_yeast" : "brewers_yeast")));
        tun.inventory.setStackInSlot(2, new ItemStack(Items.WATER_BUCKET));
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        h.assertTrue(tun.start(player), "Complete mash starts");
        // Setting progress one short of the configured mash time lets the single tick below finish
        // the batch.
        tun.progress = DrinksConfig.MASH.get() - 1;
        MashTunEntity.tick(h.getLevel(), tun.getBlockPos(), tun.getBlockState(), tun);
        h.assertTrue(tun.working.isEmpty() && !tun.inventory.getStackInSlot(3).isEmpty()
                        && tun.residue.is(HypersDrinks.item(fruit ? "fruit_pomace" : "spent_grain")),
                "Completed mash yields one appropriate residue");
        // The residue sits behind appended automation slot 4, so automation exposes five slots.
        // Dirt offered there comes back with count 1, which means it was refused.
        h.assertTrue(tun.status() == 6 && tun.automation.getSlots() == 5
                        && tun.automation.insertItem(4, new ItemStack(Items.DIRT), false).getCount() == 1,
                "Residue blocks new batch and is extract-only appended slot");
        // A fresh entity loaded from the saved tag checks that residue survives persistence.
        MashTunEntity restored = new MashTunEntity(tun.getBlockPos(), tun.getBlockState());
        restored.loadWithComponents(tun.saveWithFullMetadata(h.getLevel().registryAccess()),
                h.getLevel().registryAccess());
        // Residue count is read before and after the simulated extract to show the simulation
        // leaves it at 1.
        h.assertTrue(restored.residue.getCount() == 1
                        && restored.automation.extractItem(4, 1, true).getCount() == 1
                        && restored.residue.getCount() == 1,
                "Residue persists and simulates safely");
        player.setPos(tun.getBlockPos().getX() + .5, tun.getBlockPos().getY(),
                tun.getBlockPos().getZ() + .5);
        MashTunMenu menu = new MashTunMenu(4, player.getInventory(), tun);
        // The second click must return false once the residue is gone, so the waste button can
        // never pay out twice.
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

    /**
     * The timeout of 360 ticks leaves room for the check that runs at tick 300.
     */
    @GameTest(template = "climate_empty", timeoutTicks = 360)
    public static void generatorRegulatesSealedBrewingRoom(GameTestHelper h) {
        ClimateEntity controller = climateRoom(h);
        BlockPos gp = new BlockPos(2, 2, 2);
        h.setBlock(gp, HypersDrinks.BREWERY_GENERATOR.get());
        h.setBlock(new BlockPos(2, 2, 1), HypersDrinks.ROOM_COOLER.get());
        h.setBlock(new BlockPos(2, 2, 3), HypersDrinks.ROOM_HEATER.get());
        h.setBlock(new BlockPos(1, 2, 2), HypersDrinks.HUMIDIFIER.get());
        h.setBlock(new BlockPos(3, 2, 2), HypersDrinks.DEHUMIDIFIER.get());
        h.setBlock(new BlockPos(2, 3, 2), HypersDrinks.COLD_CABINET.get());

        BreweryGeneratorEntity generator = (BreweryGeneratorEntity) h.getBlockEntity(gp);
        // Coal in the generator is the only power source. No energy is pushed into the climate
        // blocks directly.
        generator.items.setStackInSlot(0, new ItemStack(Items.COAL));
        ClimateEntity humidifier = (ClimateEntity) h.getBlockEntity(new BlockPos(1, 2, 2));
        humidifier.water.fill(new FluidStack(Fluids.WATER, 1000),
                IFluidHandler.FluidAction.EXECUTE);
        // Both readings start far from their targets: temperature 300 against 110, humidity 90
        // against 70. The check allows ±20 on temperature and ±5 on humidity.
        controller.temperature = 300;
        controller.target = 110;
        controller.humidity = 90;
        controller.targetHumidity = 70;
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
        // The hopper above pulls from the top chest into the generator. The hopper below moves the
        // generator's output into the bottom chest.
        h.setBlock(gp.above(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(gp.above(2), Blocks.CHEST);
        h.setBlock(gp.below(), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN));
        h.setBlock(gp.below(2), Blocks.CHEST);
        ChestBlockEntity source = (ChestBlockEntity) h.getBlockEntity(gp.above(2));
        source.setItem(0, new ItemStack(Items.LAVA_BUCKET));
        source.setItem(1, new ItemStack(Items.LAVA_BUCKET));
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
            // By tick 120 one lava bucket has burned and its bucket has reached the sink. The
            // second lava bucket waits in slot 0 because a burn is still running.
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
     * BottleId and Body both depend on the serial, so every serving is distinct. That lets
     * identity checks tell them apart.
     */
    private static ItemStack draftDrink(String batch, int serial) {
        ItemStack s = new ItemStack(HypersDrinks.item("pale_ale_fermented"));
        CompoundTag t = new CompoundTag();
        t.putString("BatchId", batch); t.putString("BottleId", "draft-test-" + serial);
        t.putInt("Quality", 4); t.putInt("ProofTenths", 124); t.putInt("Body", 60 + serial);
        t.putString("Note", "toasty");
        BatchQuality.write(s, t);
        return s;
    }

    private static void fillDraft(GameTestHelper h, KeggingMachineEntity m, ItemStack drink) {
        // Progress is set to 99 so the one tick that follows completes the fill.
        h.assertTrue(m.automation.insertItem(0, drink, false).isEmpty(), "One drink input accepted");
        m.progress = 99;
        KeggingMachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
    }

    @GameTest(template = "empty")
    public static void draftKegFillingConservesIdentityAndReturns(GameTestHelper h) {
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.KEGGING_MACHINE.get());
        KeggingMachineEntity m=(KeggingMachineEntity)h.getBlockEntity(p);
        ItemStack keg=new ItemStack(HypersDrinks.item("draft_keg"));
        // A simulated keg insert must leave slot 1 empty. The real insert comes on the next line.
        h.assertTrue(m.automation.insertItem(1,keg,true).isEmpty()&&m.inventory.getStackInSlot(1).isEmpty(),"Keg insertion simulation does not mutate");
        m.automation.insertItem(1,keg,false); ItemStack original=draftDrink("first",1); fillDraft(h,m,original);
        // Slot 3 receives the drink's old glass bottle.
        h.assertTrue(m.count()==1&&m.inventory.getStackInSlot(0).isEmpty()&&m.inventory.getStackInSlot(3).is(Items.GLASS_BOTTLE),
                "One input becomes one stored serving and one old container");
        // Slot 1 holds the partial keg, and automation must not pull it out.
        h.assertTrue(m.automation.extractItem(1,1,false).isEmpty(),"Output transport cannot steal partial keg");
        List<ItemStack> contents=DraftKegs.read(m.inventory.getStackInSlot(1),h.getLevel().registryAccess());
        h.assertTrue(BatchQuality.data(contents.getFirst()).equals(BatchQuality.data(original)),"Batch, bottle, proof and flavor all preserved");
        // Either outcome passes: the input is refused, or processing stops with status 4 while the
        // bottle still occupies slot 3. Nothing may be lost either way.
        h.assertTrue(!m.automation.insertItem(0,draftDrink("first",2),false).isEmpty()||m.status()==4,"Return backpressure blocks processing without loss");
        // The input and return slots are cleared, then a drink from a different batch is offered
        // to the partly filled keg.
        m.inventory.setStackInSlot(0,ItemStack.EMPTY); m.automation.extractItem(3,64,false); m.automation.insertItem(0,draftDrink("other",2),false); m.progress=99;
        KeggingMachineEntity.tick(h.getLevel(),m.getBlockPos(),m.getBlockState(),m);
        // The mixed batch must stay in slot 0 and the keg count must stay at 1.
        h.assertTrue(m.status()==5&&m.count()==1&&!m.inventory.getStackInSlot(0).isEmpty(),"Different batches cannot mix");
        Player player=h.makeMockPlayer(GameType.SURVIVAL); player.setPos(m.getBlockPos().getX()+.5,m.getBlockPos().getY(),m.getBlockPos().getZ()+.5);
        DraftMenu menu=new DraftMenu(3,player.getInventory(),m);
        // The early-seal button moves the partial keg once. A second press returns false.
        h.assertTrue(menu.clickMenuButton(player,1)&&!menu.clickMenuButton(player,1)&&m.count()==0,"Early seal moves partial keg exactly once");
        h.assertTrue(DraftKegs.read(m.inventory.getStackInSlot(2),h.getLevel().registryAccess()).size()==1,"Sealed keg retains one serving"); h.succeed();
    }

    @GameTest(template="empty")
    public static void fullDraftKegSealsAndReloads(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.KEGGING_MACHINE.get()); KeggingMachineEntity m=(KeggingMachineEntity)h.getBlockEntity(p);
        m.automation.insertItem(1,new ItemStack(HypersDrinks.item("draft_keg")),false);
        // Slot 3 is emptied after each fill so return backpressure never stalls the next one.
        for(int i=0;i<8;i++){fillDraft(h,m,draftDrink("eight",i));h.assertTrue(m.automation.extractItem(3,64,false).is(Items.GLASS_BOTTLE),"Each original bottle returned once");}
        h.assertTrue(m.inventory.getStackInSlot(1).isEmpty()&&m.inventory.getStackInSlot(2).is(HypersDrinks.item("draft_keg")),"Eight servings auto-seal");
        KeggingMachineEntity loaded=new KeggingMachineEntity(m.getBlockPos(),m.getBlockState()); loaded.setLevel(h.getLevel()); loaded.loadWithComponents(m.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        List<ItemStack> drinks=DraftKegs.read(loaded.inventory.getStackInSlot(2),h.getLevel().registryAccess());
        h.assertTrue(drinks.size()==8&&drinks.stream().map(x->BatchQuality.data(x).getString("BottleId")).distinct().count()==8,"Reload retains all eight unique serving identities");
        // Even a drink from the same batch is refused once eight servings are stored.
        h.assertTrue(!DraftKegs.accepts(drinks,draftDrink("eight",9)),"A full keg refuses a ninth serving"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftTapConsumesExactlyOneMugAndServing(GameTestHelper h){
        // The layout runs tap, then one tap line, then a keg, in a straight line eastward.
        BlockPos p=new BlockPos(1,1,1),k=p.east(2); h.setBlock(p,HypersDrinks.DRAFT_TAP.get()); h.setBlock(p.east(),HypersDrinks.TAP_LINE.get()); h.setBlock(k,HypersDrinks.DRAFT_KEG.get());
        DraftTapEntity tap=(DraftTapEntity)h.getBlockEntity(p); DraftKegEntity keg=(DraftKegEntity)h.getBlockEntity(k); keg.servings.add(draftDrink("tap",1)); keg.servings.add(draftDrink("tap",2));
        // Two mugs are loaded, so a successful pour must leave exactly one.
        tap.automation.insertItem(0,new ItemStack(HypersDrinks.item("empty_mug"),2),false); h.assertTrue(tap.pour()&&keg.servings.size()==1&&tap.inventory.getStackInSlot(0).getCount()==1,"One pour consumes exactly one mug and one serving");
        ItemStack poured=tap.inventory.getStackInSlot(1); h.assertTrue(DrinkPackaging.kind(poured).equals("draft")&&BatchQuality.proofTenths(poured)==124&&BatchQuality.data(poured).getString("BottleId").equals("draft-test-1"),"Poured drink retains identity and proof");
        h.assertTrue(DrinkPackaging.emptyFor("draft").is(HypersDrinks.item("empty_mug")),"Consumption returns reusable mug");
        // The poured drink still fills the output slot, so a second pour must refuse without using
        // a serving. The simulated extract afterwards must change nothing.
        h.assertTrue(!tap.pour()&&keg.servings.size()==1,"Full output pauses without losing another serving"); tap.automation.extractItem(1,1,true); h.assertTrue(!tap.inventory.getStackInSlot(1).isEmpty()&&keg.servings.size()==1,"Output simulation is read-only");
        DraftTapEntity restored=new DraftTapEntity(tap.getBlockPos(),tap.getBlockState()); restored.loadWithComponents(tap.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess()); h.assertTrue(restored.inventory.getStackInSlot(0).getCount()==1&&restored.inventory.getStackInSlot(1).getCount()==1,"Queued mug and poured drink survive reload");
        // Only after a real extract may the last serving be poured. A further pour must then fail
        // on the empty keg.
        tap.automation.extractItem(1,1,false); h.assertTrue(tap.pour()&&keg.servings.isEmpty()&&!tap.pour(),"Second pour empties keg and cannot duplicate"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftNetworkRejectsAmbiguityAndBrokenLines(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.DRAFT_TAP.get()); h.setBlock(p.east(),HypersDrinks.TAP_LINE.get()); h.setBlock(p.east(2),HypersDrinks.DRAFT_KEG.get());
        // The connection statuses asserted here are 1 for a single keg, 2 for ambiguous and 0 for
        // broken.
        h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==1,"Single loaded keg connected");
        // The second keg sits above the line, so two kegs now reach the tap.
        h.setBlock(p.east().above(),HypersDrinks.DRAFT_KEG.get()); DraftTapEntity tap=(DraftTapEntity)h.getBlockEntity(p); tap.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("empty_mug")));
        h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==2&&!tap.pour()&&tap.inventory.getStackInSlot(0).getCount()==1,"Even an empty second keg makes selection ambiguous without consuming mugs");
        h.setBlock(p.east(),Blocks.AIR); h.assertTrue(DraftKegs.connect(h.getLevel(),h.absolutePos(p)).status()==0&&!tap.pour(),"A broken line cannot retain a stale connection"); h.succeed();
    }

    @GameTest(template="empty")
    public static void draftKegBreakAndPlacementPreserveContents(GameTestHelper h){
        BlockPos p=new BlockPos(1,1,1); h.setBlock(p,HypersDrinks.DRAFT_KEG.get()); DraftKegEntity keg=(DraftKegEntity)h.getBlockEntity(p); ItemStack original=draftDrink("portable",7); keg.servings.add(original);
        CompoundTag save=keg.saveWithFullMetadata(h.getLevel().registryAccess()); DraftKegEntity loaded=new DraftKegEntity(keg.getBlockPos(),keg.getBlockState()); loaded.setLevel(h.getLevel()); loaded.loadWithComponents(save,h.getLevel().registryAccess());
        h.assertTrue(loaded.servings.size()==1&&BatchQuality.data(loaded.peek()).getString("BottleId").equals("draft-test-7"),"Placed keg contents survive save/reload");
        // Drops are collected from within one block of the keg's position.
        h.getLevel().destroyBlock(h.absolutePos(p),true); List<ItemEntity> drops=h.getLevel().getEntitiesOfClass(ItemEntity.class,new AABB(h.absolutePos(p)).inflate(1));
        h.assertTrue(drops.size()==1&&drops.getFirst().getItem().is(HypersDrinks.item("draft_keg")),"Breaking drops exactly one portable keg, no duplicate empty keg");
        ItemStack portable=drops.getFirst().getItem(); h.assertTrue(DraftKegs.read(portable,h.getLevel().registryAccess()).size()==1,"Dropped keg retains its remaining serving");
        // setBlock does not run the item placement hook, so setPlacedBy is called by hand with the
        // dropped keg stack.
        h.setBlock(p,HypersDrinks.DRAFT_KEG.get()); ((DraftWorkshopBlock)HypersDrinks.DRAFT_KEG.get()).setPlacedBy(h.getLevel(),h.absolutePos(p),h.getBlockState(p),h.makeMockPlayer(GameType.SURVIVAL),portable);
        DraftKegEntity placed=(DraftKegEntity)h.getBlockEntity(p); h.assertTrue(placed.servings.size()==1&&BatchQuality.proofTenths(placed.peek())==124,"Placement restores complete drink records"); h.succeed();
    }

}
