package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class DrinksGameTests {
    /** A tavern approves furnished rooms, stocks bottles, pours, and saves its business records. */
    @GameTest(template="empty") public static void tavernServesVillagersAndPersistsTill(GameTestHelper h){
        var pos=new BlockPos(2,1,2); h.setBlock(pos,HypersDrinks.TAVERN_COUNTER.get());
        // A roof three blocks up, stairs two blocks east and west, and a lantern two blocks north
        // form the minimum furnishing that furnished() checks.
        h.setBlock(pos.above(3),Blocks.OAK_PLANKS); h.setBlock(pos.east(2),Blocks.OAK_STAIRS); h.setBlock(pos.west(2),Blocks.OAK_STAIRS); h.setBlock(pos.north(2),Blocks.LANTERN);
        TavernCounterEntity bar=h.getBlockEntity(pos); h.assertTrue(bar.furnished(),"A roof, two seats and lantern open the tavern");
        var p=h.makeMockPlayer(GameType.SURVIVAL); var bottle=new ItemStack(HypersDrinks.item("sovereign_reserve")); DrinkItem.setQuality(bottle,6); bar.interact(p,bottle);
        h.assertTrue(bottle.isEmpty()&&bar.stocked()==1,"The player stocks one unique bottle");
        // The villager stands one block off the counter centre with AI disabled so it stays inside
        // serving range.
        Villager visitor=(Villager)EntityType.VILLAGER.create(h.getLevel()); visitor.setPos(bar.getBlockPos().getX()+.5,bar.getBlockPos().getY(),bar.getBlockPos().getZ()+1.5); visitor.setNoAi(true); h.getLevel().addFreshEntity(visitor);
        h.assertTrue(TavernCounterEntity.matches("reserve",bar.stock.getStackInSlot(0))&&TavernCounterEntity.payout(bar.stock.getStackInSlot(0),0)>=64,
            "The flagship satisfies reserve orders and earns a major payout");
        // The order, customer and deadline are set directly so processOrder runs at once; 1200
        // ticks keeps the deadline well in the future.
        bar.order="reserve"; bar.customer=visitor.getUUID(); bar.expires=h.getLevel().getGameTime()+1200; bar.processOrder(h.getLevel(),bar.getBlockPos());
        h.assertTrue(bar.served==1&&bar.reputation>=8&&bar.earnings>=64&&bar.stocked()==0,"A nearby villager is served automatically, raising reputation and filling the till");
        // This fresh entity shares no fields with bar, so equality after loading proves the
        // records passed through saved data.
        var loaded=new TavernCounterEntity(bar.getBlockPos(),bar.getBlockState()); loaded.setLevel(h.getLevel());
        loaded.loadWithComponents(bar.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(loaded.earnings==bar.earnings&&loaded.reputation==bar.reputation&&loaded.served==1,"Tavern records survive save and load"); h.succeed();
    }

    /** Fermentation exposes and preserves its four-stage profile plus continuous craftsmanship. */
    @GameTest(template="empty") public static void fermentationPhasesAndCraftsmanshipSurvivePacking(GameTestHelper h){
        // Boundaries fall at 0, a quarter and seven tenths of the configured total; a total of
        // 1000 would switch at 250 and 700, with 1000 itself in Cellaring.
        long total=DrinksConfig.FERMENT.get(); h.assertTrue(ClimateProfile.phase(0)==0&&ClimateProfile.phase(total/4)==1&&ClimateProfile.phase(total*7/10)==2&&ClimateProfile.phase(total)==3,"Effective age enters Pitch, Vigorous, Settling and Cellaring at the phase boundaries");
        var pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.BARREL.get()); BrewingBarrelEntity b=h.getBlockEntity(pos); var player=h.makeMockPlayer(GameType.CREATIVE); player.getAbilities().instabuild=true;
        h.assertTrue(b.startBatch(player,new ItemStack(HypersDrinks.item("grain_mash"))),"Batch starts");
        h.assertTrue(b.profile().low()==180&&b.profile().high()==240,"Pitch asks for a slightly warmer room"); b.climate.age=total/4;
        h.assertTrue(b.profile().low()==160&&b.profile().high()==220,"Vigorous fermentation returns to the normal recipe range"); b.climate.age=total*7/10;
        h.assertTrue(b.profile().low()==120&&b.profile().high()==180,"Settling asks the brewer to cool the room");
        ItemStack packed=b.packBatch(); var tag=BatchQuality.data(packed); var ideal=new ClimateRooms.Condition(5,20,0,160,70,100);
        // One observation per 20 ticks across the full length of phases 0 to 2 only; Cellaring is
        // never observed here, so three marks come from three tended phases.
        for(int phase=0;phase<3;phase++)for(long work=0;work<ClimateProfile.phaseLength(phase);work+=20)BatchQuality.observePhase(tag,phase,ideal);
        h.assertTrue(BatchQuality.craftsmanship(tag)==3&&BatchQuality.phaseCarePercent(tag,2)==100,"Ideal care in every phase earns three marks and displays complete care");
        // Differs from the ideal only in its first two values, which must leave the ideal-care
        // share at zero. The tag is written back only at the end of this line, so edits made to it
        // before this point do not reach the item.
        var poor=new CompoundTag(); BatchQuality.observePhase(poor,0,new ClimateRooms.Condition(4,10,0,160,70,100)); h.assertTrue(BatchQuality.phaseCarePercent(poor,0)==0,"Marginal climate does not fill the ideal-care bar"); BatchQuality.write(packed,tag);
        // The entity is built directly at an absolute position and never placed, which tests that
        // the batch state travels only inside the packed item.
        var moved=new BrewingBarrelEntity(h.absolutePos(new BlockPos(3,1,1)),HypersDrinks.BARREL.get().defaultBlockState()); moved.setLevel(h.getLevel());
        h.assertTrue(moved.startBatch(player,packed)&&BatchQuality.data(moved.packBatch()).getLong("PhaseCare2")>0&&moved.phaseCarePercent()==100&&moved.craftsmanship()==3,"Moving preserves the displayed phase care and earned marks");
        // Age equal to the total puts the batch in Cellaring; slot 1 takes the empty bottle and
        // slot 2 receives the drink.
        moved.climate.age=total; moved.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE)); h.assertTrue(moved.bottleToSlot(player),"Tended batch bottles");
        var drink=moved.inventory.getStackInSlot(2).copy(); h.assertTrue(BatchQuality.data(drink).getInt("Craftsmanship")==3,"The bottle displays its three earned marks");
        // Same drink with only Craftsmanship zeroed, so any difference in effect or payout comes
        // from the marks alone.
        var untended=drink.copy(); var untagged=BatchQuality.data(untended); untagged.putInt("Craftsmanship",0); BatchQuality.write(untended,untagged);
        h.assertTrue(BatchQuality.effectPercent(drink)>BatchQuality.effectPercent(untended)&&TavernCounterEntity.payout(drink,0)>TavernCounterEntity.payout(untended,0),"Tending improves both drinking effects and tavern payment"); h.succeed();
    }

    /** Pipes discover each compatible side face and refuse automation of protected slots. */
    @GameTest(template="empty") public static void otherModFluidAndItemInputs(GameTestHelper h){
        var level=h.getLevel(); var water=Fluids.WATER; var action=IFluidHandler.FluidAction.EXECUTE;
        var trayPos=new BlockPos(1,1,1); var jarPos=new BlockPos(2,1,1); var mashPos=new BlockPos(3,1,1);
        var heaterPos=new BlockPos(4,1,1); var sodaPos=new BlockPos(5,1,1); var barrelPos=new BlockPos(6,1,1); var stillPos=new BlockPos(7,1,1);
        h.setBlock(trayPos,HypersDrinks.MALTING_TRAY.get()); h.setBlock(jarPos,HypersDrinks.CULTURE_JAR.get());
        h.setBlock(mashPos,HypersDrinks.MASH_TUN.get()); h.setBlock(heaterPos,HypersDrinks.ROOM_HEATER.get());
        h.setBlock(sodaPos,HypersDrinks.CARBONATION_TANK.get()); h.setBlock(barrelPos,HypersDrinks.BARREL.get()); h.setBlock(stillPos,HypersDrinks.DISTILLER.get());

        // Each block exposes its fluid input on a different face, so the query uses the face that
        // block offers.
        var tray=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(trayPos),Direction.UP); var jar=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(jarPos),Direction.WEST);
        h.assertTrue(tray!=null&&jar!=null,"External pumps discover both water inputs");
        // 375 mB yields one charge plus a 125 mB remainder, so a charge is 250 mB; no second
        // charge may appear until another 125 mB arrives.
        h.assertTrue(tray.fill(new FluidStack(water,375),action)==375&&h.<MaltingTrayEntity>getBlockEntity(trayPos).water==1,"Malting tray accepts partial pipe transfers without creating extra grain charges");
        var trayEntity=h.<MaltingTrayEntity>getBlockEntity(trayPos); var trayCopy=new MaltingTrayEntity(h.absolutePos(trayPos),h.getBlockState(trayPos));
        trayCopy.loadWithComponents(trayEntity.saveWithFullMetadata(level.registryAccess()),level.registryAccess());
        h.assertTrue(trayCopy.water==1&&trayCopy.waterRemainder==125,"Partial piped water survives malting-tray save and reload");
        // 625 more brings the total to 1000 mB: 125 + 625 = 750, which completes three more 250 mB
        // charges, for four with no remainder.
        h.assertTrue(tray.fill(new FluidStack(water,625),action)==625&&h.<MaltingTrayEntity>getBlockEntity(trayPos).water==4,"One bucket gives exactly four malting charges");
        // The jar counts whole 1000 mB units, so 250 mB stays in waterRemainder and water stays at
        // 0.
        h.assertTrue(jar.fill(new FluidStack(water,250),action)==250&&h.<CultureJarEntity>getBlockEntity(jarPos).water==0,"A partial culture-jar fill does not start cultivation");
        var jarEntity=h.<CultureJarEntity>getBlockEntity(jarPos); var jarCopy=new CultureJarEntity(h.absolutePos(jarPos),h.getBlockState(jarPos));
        jarCopy.loadWithComponents(jarEntity.saveWithFullMetadata(level.registryAccess()),level.registryAccess());
        h.assertTrue(jarCopy.water==0&&jarCopy.waterRemainder==250,"Partial piped water survives culture-jar save and reload");
        // 250 + 750 = 1000 mB, exactly one unit.
        h.assertTrue(jar.fill(new FluidStack(water,750),action)==750&&h.<CultureJarEntity>getBlockEntity(jarPos).water==1,"A full bucket completes the culture-jar supply");

        var mashWater=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(mashPos),Direction.EAST); var sodaWater=level.getCapability(Capabilities.FluidHandler.BLOCK,h.absolutePos(sodaPos),Direction.WEST);
        h.assertTrue(mashWater!=null&&sodaWater!=null,"Mash tun and soda tank expose standard water inputs");
        h.assertTrue(mashWater.fill(new FluidStack(water,1000),action)==1000&&h.<MashTunEntity>getBlockEntity(mashPos).waterMb==1000,"A water pipe replaces the mash bucket");
        // Three wheat, yeast and a lit campfire underneath meet the conditions for start to
        // succeed.
        var tun=h.<MashTunEntity>getBlockEntity(mashPos); tun.inventory.setStackInSlot(0,new ItemStack(Items.WHEAT,3)); tun.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("brewers_yeast"))); h.setBlock(mashPos.below(),Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT,true));
        // The water came from the pipe, so slot 2 must stay empty rather than receive an empty
        // bucket.
        h.assertTrue(tun.start(h.makeMockPlayer(GameType.SURVIVAL))&&tun.waterMb==0&&tun.inventory.getStackInSlot(2).isEmpty(),"Piped water is consumed by a real mash without producing a phantom bucket");
        var soda=h.<SodaMachineEntity>getBlockEntity(sodaPos); soda.ingredient=new ItemStack(HypersDrinks.item("apple_syrup")); soda.sugar=new ItemStack(Items.SUGAR);
        h.assertTrue(sodaWater.fill(new FluidStack(water,1000),action)==1000&&soda.ready(),"A water pipe replaces the soda bucket");

        var mash=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(mashPos),Direction.UP); var heater=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(heaterPos),Direction.UP);
        var barrel=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(barrelPos),Direction.UP); var still=level.getCapability(Capabilities.ItemHandler.BLOCK,h.absolutePos(stillPos),Direction.UP);
        h.assertTrue(mash!=null&&heater!=null&&barrel!=null&&still!=null,"Other mods discover mash, climate, barrel, and still inventories");
        // insertItem returns what was not accepted: an empty stack means it was taken, and a count
        // of 1 means the heater refused the coal.
        h.assertTrue(mash.insertItem(2,new ItemStack(Items.WATER_BUCKET),false).isEmpty()&&heater.insertItem(0,new ItemStack(Items.COAL),false).getCount()==1,"Mash accepts recipe water while powered heater rejects consumable fuel");
        h.assertTrue(barrel.insertItem(1,new ItemStack(Items.GLASS_BOTTLE),false).isEmpty()&&still.insertItem(1,new ItemStack(Items.BLAZE_POWDER),false).isEmpty(),"Item pipes can supply barrel bottles and still fuel");
        // Slot 3 is output only, so the whole stack comes back.
        h.assertTrue(mash.insertItem(3,new ItemStack(Items.DIRT),false).getCount()==1,"Automation cannot insert into the mash output slot"); h.succeed();
    }

    /** Proof rises with fermentation, concentrates at the still, survives packaging, and blends. */
    @GameTest(template="empty") public static void proofFollowsFermentationDistillationAndBlending(GameTestHelper h){
        var fermented=new ItemStack(HypersDrinks.item("grain_fermented"));
        BatchQuality.bottle(fermented,new CompoundTag(),"grain",DrinksConfig.FERMENT.get(),0,1);
        int first=BatchQuality.proofTenths(fermented); h.assertTrue(first==BatchQuality.data(fermented).getInt("Strength")*2&&first>=20&&first<=240,"Fermentation records proof at twice ABV");
        var still=new StillBoilerEntity(h.absolutePos(new BlockPos(1,1,1)),HypersDrinks.DISTILLER.get().defaultBlockState()); still.working=fermented;
        // Distillation multiplies proof by five and clamps it to 400..1200 tenths; for example, 60
        // becomes 300 and is raised to 400, and 240 becomes exactly 1200.
        var spirit=still.result(); int distilled=BatchQuality.proofTenths(spirit); h.assertTrue(distilled==Math.clamp(first*5,400,1200)&&distilled>first,"Distillation concentrates and saves proof");
        var packaged=DrinkPackaging.packageDrink(spirit,"flask"); h.assertTrue(BatchQuality.proofTenths(packaged)==distilled&&BatchQuality.data(packaged).getString("BottleId").equals(BatchQuality.data(spirit).getString("BottleId")),"Packaging preserves proof and bottle identity");
        // Integer average of the two sources; for example, 400 and 60 give 230, not a fresh
        // distillation of either.
        var blend=new ItemStack(HypersDrinks.item("sovereign_reserve")); BatchQuality.blend(blend,spirit,fermented); h.assertTrue(BatchQuality.proofTenths(blend)==(distilled+first)/2,"Blending averages source proof rather than distilling again");
        // With the stored proof removed, the derived value must match the recorded one exactly.
        var legacy=spirit.copy(); var data=BatchQuality.data(legacy); data.remove("ProofTenths"); BatchQuality.write(legacy,data); h.assertTrue(BatchQuality.proofTenths(legacy)==distilled,"Older spirits without a proof tag keep a consistent derived reading");
        var light=spirit.copy(); var strong=spirit.copy(); var lowTag=BatchQuality.data(light); var highTag=BatchQuality.data(strong); lowTag.putInt("ProofTenths",400); highTag.putInt("ProofTenths",1000); BatchQuality.write(light,lowTag); BatchQuality.write(strong,highTag);
        // Separate players keep each drink's intoxication exposure independent.
        var lowPlayer=h.makeMockPlayer(GameType.SURVIVAL); var highPlayer=h.makeMockPlayer(GameType.SURVIVAL); light.finishUsingItem(h.getLevel(),lowPlayer); strong.finishUsingItem(h.getLevel(),highPlayer);
        h.assertTrue(Intoxication.exposure(highPlayer)>Intoxication.exposure(lowPlayer),"Higher proof extends intoxication without changing bottle identity");
        h.assertTrue(BatchQuality.proofTenths(new ItemStack(HypersDrinks.item("apple_soda")))==0,"Nonalcoholic drinks never display proof"); h.succeed();
    }

    /** Purification grades are accepted, inserted, buffered, exposed, and persisted without loss. */
    @GameTest(template="empty") public static void mashWaterGradesAndSupplyExclusion(GameTestHelper h){
        var player=h.makeMockPlayer(GameType.SURVIVAL); var pos=new BlockPos(1,1,1); h.setBlock(pos,HypersDrinks.MASH_TUN.get());
        var tun=h.<MashTunEntity>getBlockEntity(pos); var menu=new MashTunMenu(15,player.getInventory(),tun);
        for(int grade=0;grade<3;grade++)h.assertTrue(menu.getSlot(2).mayPlace(WaterPurification.output(grade)),"Mash GUI accepts every purified grade");
        // Menu slot 4 is the first player slot after the tun's four slots and holds inventory
        // index 9.
        player.getInventory().setItem(9,WaterPurification.output(1)); h.assertTrue(!menu.quickMoveStack(player,4).isEmpty()&&WaterPurification.grade(tun.inventory.getStackInSlot(2))==2,"Shift-click routes purified water to the water slot");
        // A water item already sits in slot 2, so the pipe input must refuse the fluid.
        var fluid=new FluidStack(Fluids.WATER,500); h.assertTrue(tun.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE)==0,"Cached pipe input refuses water beside filled bucket");
        tun.inventory.setStackInSlot(2,ItemStack.EMPTY); h.assertTrue(tun.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE)==500,"Removing bucket reopens pipe input");
        // Data slot 6 mirrors waterMb. Once pipe water is buffered, both the GUI and item
        // transport refuse water items, and insertItem returns the unaccepted count of 1.
        h.assertTrue(menu.value(6)==500,"Mash menu synchronizes partial pipe water amount"); h.assertTrue(!menu.getSlot(2).mayPlace(new ItemStack(Items.WATER_BUCKET))&&tun.inventory.insertItem(2,WaterPurification.output(0),false).getCount()==1&&tun.waterMb==500,"GUI and transport reject bucket while pipe water is buffered");
        var copy=new MashTunEntity(tun.getBlockPos(),tun.getBlockState()); copy.loadWithComponents(tun.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(copy.waterMb==500,"Buffered mash water survives reload"); h.succeed();
    }

    /** A partial pipe fill cannot be erased or overdrawn by a right-clicked water bucket. */
    @GameTest(template="empty") public static void partialWorkshopWaterRejectsBucketOverwrite(GameTestHelper h){
        var player=h.makeMockPlayer(GameType.SURVIVAL); var jarPos=new BlockPos(1,1,1); var trayPos=new BlockPos(3,1,1);
        h.setBlock(jarPos,HypersDrinks.CULTURE_JAR.get()); h.setBlock(trayPos,HypersDrinks.MALTING_TRAY.get());
        var jar=h.<CultureJarEntity>getBlockEntity(jarPos); var tray=h.<MaltingTrayEntity>getBlockEntity(trayPos);
        // The jar holds 500 mB short of a unit, and the tray holds one charge plus 125 mB; a
        // bucket must not replace either partial amount.
        jar.waterRemainder=500; tray.water=1; tray.waterRemainder=125;
        var bucket=new ItemStack(Items.WATER_BUCKET); jar.interact(player,bucket);
        h.assertTrue(bucket.is(Items.WATER_BUCKET)&&jar.water==0&&jar.waterRemainder==500,"Bucket cannot erase partial culture water or consume its container");
        tray.interact(player,bucket,InteractionHand.MAIN_HAND);
        h.assertTrue(bucket.is(Items.WATER_BUCKET)&&tray.water==1&&tray.waterRemainder==125,"Bucket cannot erase malting water or consume its container");
        // 500 + 500 = 1000 mB completes exactly one culture unit and clears the remainder.
        var fluid=new FluidStack(Fluids.WATER,500); jar.waterInput.fill(fluid,IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(jar.water==1&&jar.waterRemainder==0,"Pipe completes culture reservoir without losing stored water");
        // 125 + 625 = 750 mB adds three charges to the stored one, for four in total.
        tray.waterInput.fill(new FluidStack(Fluids.WATER,625),IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(tray.water==4&&tray.waterRemainder==0,"Pipe tops up malting reservoir exactly");
        // With both water and remainder at zero, the bucket path must still accept and consume a
        // full bucket.
        jar.water=0; var fresh=new ItemStack(Items.WATER_BUCKET); jar.interact(player,fresh);
        h.assertTrue(fresh.isEmpty()&&jar.water==1,"Empty culture reservoir still accepts a full bucket"); h.succeed();
    }
}
