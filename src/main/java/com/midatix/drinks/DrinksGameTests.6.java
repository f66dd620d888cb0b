package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Test names are registered under the hypersdrinks namespace, and templates such as "empty" are
 * looked up by their bare name rather than with the class name in front.
 */
@GameTestHolder("hypersdrinks") @PrefixGameTestTemplate(false)
public class DrinksGameTests {
    @GameTest(template = "empty") public static void maltingWaterAndSavedMaturation(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1);
        h.setBlock(pos,(Block)HypersDrinks.MALTING_TRAY.get());
        MaltingTrayEntity t=(MaltingTrayEntity)h.getBlockEntity(pos);
        Player p=h.makeMockPlayer(GameType.SURVIVAL);
        ItemStack grain=new ItemStack(Items.WHEAT,6);
        t.interact(p,grain,InteractionHand.MAIN_HAND);
        h.assertTrue(grain.getCount()==6&&t.input.isEmpty(),"Dry tray must not consume wheat");
        ItemStack bucket=new ItemStack(Items.WATER_BUCKET);
        p.setItemInHand(InteractionHand.MAIN_HAND,bucket);
        t.interact(p,bucket,InteractionHand.MAIN_HAND);
        h.assertTrue(t.water==4&&p.getMainHandItem().is(Items.BUCKET),"One water bucket must supply four charges and return its bucket");
        t.interact(p,grain,InteractionHand.MAIN_HAND);
        // One bucket gives four charges and each grain takes one. Offering six wheat starts four,
        // leaves two in hand and drains the water to zero.
        h.assertTrue(grain.getCount()==2&&t.water==0&&t.input.getCount()==4&&t.output.isEmpty(),"Tray must start at most four grains without finishing early");
        t.interact(p,grain,InteractionHand.MAIN_HAND); h.assertTrue(grain.getCount()==2,"Busy tray must preserve extra wheat");
        CompoundTag data=t.saveWithFullMetadata(h.getLevel().registryAccess());
        // Backdating "Started" through a save and reload tests the stored timestamp without
        // ticking. Here elapsed time is MALT minus one; with MALT 1200 at game time 5000, Started
        // is 3801 and 1199 ticks have passed.
        data.putLong("Started",h.getLevel().getGameTime()-DrinksConfig.MALT.get()+1L);
        t.loadWithComponents(data,h.getLevel().registryAccess()); t.finishIfReady(); h.assertTrue(t.output.isEmpty(),"Malt must not mature one tick early");
        // Exactly MALT elapsed ticks must finish, so the maturity check includes its boundary.
        data.putLong("Started",h.getLevel().getGameTime()-DrinksConfig.MALT.get());
        t.loadWithComponents(data,h.getLevel().registryAccess()); t.finishIfReady();
        h.assertTrue(t.input.isEmpty()&&t.output.getCount()==4&&t.output.is(HypersDrinks.item("malted_grain")),"Saved elapsed maturation must yield exactly four malted grains");
        t.interact(p,grain,InteractionHand.MAIN_HAND); h.assertTrue(!t.output.isEmpty()&&grain.getCount()==2,"Collection must require an empty hand");
        // The second empty-hand use finds no output, so the count staying at four shows collection
        // cannot duplicate.
        t.interact(p,ItemStack.EMPTY,InteractionHand.MAIN_HAND); t.interact(p,ItemStack.EMPTY,InteractionHand.MAIN_HAND);
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("malted_grain"))==4&&t.output.isEmpty(),"Collecting twice must not duplicate malt");
        h.succeed();
    }

    @GameTest(template = "empty") public static void roastingAndAdvancedMaltBrews(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,Blocks.SMOKER); SmokerBlockEntity s=h.getBlockEntity(pos);
        s.setItem(0,new ItemStack(HypersDrinks.item("malted_grain"))); s.setItem(1,new ItemStack(Items.COAL));
        // serverTick is driven by hand with the absolute position, because the helper's position
        // is relative to the test structure.
        for(int i=0;i<200;i++)AbstractFurnaceBlockEntity.serverTick(h.getLevel(),h.absolutePos(pos),h.getLevel().getBlockState(h.absolutePos(pos)),s);
        h.assertTrue(s.getItem(0).isEmpty()&&s.getItem(2).is(HypersDrinks.item("roasted_malt")),"Vanilla smoker must consume malt and fuel to roast one grain");
        h.setBlock(pos,(Block)HypersDrinks.BARREL.get()); BrewingBarrelEntity b=h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        // Setting BrewAge to the sum of FERMENT, AGED and RESERVE ages the batch into the Reserve
        // tier, which the bottle check later reads as quality 2.
        ItemStack mash=new ItemStack(HypersDrinks.item("roasted_mash")); CompoundTag batch=new CompoundTag(); batch.putLong("BrewAge",DrinksConfig.FERMENT.get()+DrinksConfig.AGED.get()+DrinksConfig.RESERVE.get()); batch.putInt("Bottles",4);
        mash.set(DataComponents.CUSTOM_DATA,CustomData.of(batch)); h.assertTrue(!b.startBatch(p, mash)&&mash.getCount()==1,"Roasted mash must require mastery five");
        // threshold(5) sets points exactly at the unlock boundary, so this also shows the boundary
        // itself unlocks.
        p.setData(BrewingMastery.POINTS,BrewingMastery.threshold(5)); h.assertTrue(b.startBatch(p, mash),"Mastery five must unlock roasted fermentation");
        b.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE)); h.assertTrue(b.bottleToSlot(p),"Mature roasted mash must bottle through the existing barrel");
        ItemStack drink=b.inventory.getStackInSlot(2); h.assertTrue(drink.is(HypersDrinks.item("roasted_fermented"))&&DrinkItem.quality(drink)==2,"Roasted brew must preserve Reserve quality");
        ((DrinkItem)drink.getItem()).finishUsingItem(drink,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.ABSORPTION),"Roasted malt brew must give its distinct reward");
        ItemStack spirit=new ItemStack(HypersDrinks.item("malt_spirit")); ((DrinkItem)spirit.getItem()).finishUsingItem(spirit,h.getLevel(),p);
        // Brewing malt needs mastery 1, distilling malt needs 3 and distilling roasted malt needs
        // 7.
        h.assertTrue(p.hasEffect(MobEffects.DIG_SPEED),"Malt whiskey must grant Haste"); h.assertTrue(BrewingMastery.required("malt")==1&&BrewingMastery.distillingRequired("malt")==3&&BrewingMastery.distillingRequired("roasted")==7,"New whiskey paths must have distinct mastery unlocks"); h.succeed();
    }

    @GameTest(template = "empty") public static void mashTunChoicesAndMenu(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,(Block)HypersDrinks.MASH_TUN.get()); MashTunEntity t=(MashTunEntity)h.getBlockEntity(pos);
        Player p=h.makeMockPlayer(GameType.SURVIVAL); BlockPos absolute=h.absolutePos(pos); p.setPos(absolute.getX(),absolute.getY(),absolute.getZ());
        // Tun slots are 0 ingredient, 1 yeast, 2 water bucket and 3 output. Menu slot 4 is player
        // inventory slot 9, which the later shift-click relies on.
        MashTunMenu menu=new MashTunMenu(1,p.getInventory(),t); h.assertTrue(!menu.getSlot(1).mayPlace(new ItemStack(Items.DIRT))&&!menu.getSlot(3).mayPlace(new ItemStack(Items.WHEAT)),"Yeast and output slots must reject invalid deposits");
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("malted_grain"),3)); t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("wine_yeast"))); t.inventory.setStackInSlot(2,new ItemStack(Items.WATER_BUCKET));
        // Malt with wine yeast has no recipe, so the click fails and even the water bucket stays
        // in place.
        h.assertTrue(!menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(2).is(Items.WATER_BUCKET),"Unsupported yeast combination must consume nothing");
        // Without a heat source below, a valid recipe still refuses to start and keeps all three
        // grains.
        t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("brewers_yeast"))); h.assertTrue(t.selectedBrew().equals("pale_ale"),"Brewer's yeast must select pale ale from malt"); h.assertTrue(!menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(0).getCount()==3,"Cold tun must preserve input");
        // The campfire below is the heat source. Starting spends the whole stack of three and one
        // yeast and turns the water bucket into an empty bucket.
        h.setBlock(pos.below(),Blocks.CAMPFIRE); h.assertTrue(menu.clickMenuButton(p,0)&&t.inventory.getStackInSlot(0).isEmpty()&&t.inventory.getStackInSlot(1).isEmpty()&&t.inventory.getStackInSlot(2).is(Items.BUCKET),"Preparing mash must spend three ingredients and one yeast, return the bucket, and allow preparing before a mastery unlock");
        h.assertTrue(!menu.clickMenuButton(p,0),"An active job must not restart");
        // Exactly MASH ticks are enough to finish a job started on a heated tun.
        for(int i=0;i<DrinksConfig.MASH.get();i++)MashTunEntity.tick(h.getLevel(),absolute,t.getBlockState(),t); h.assertTrue(t.inventory.getStackInSlot(3).is(HypersDrinks.item("pale_ale_mash")),"Tun must prepare pale ale mash");
        h.assertTrue(!menu.quickMoveStack(p,3).isEmpty()&&!menu.quickMoveStack(p,2).isEmpty(),"Shift-click must collect mash and the returned bucket"); p.getInventory().setItem(9,new ItemStack(HypersDrinks.item("lager_yeast"))); h.assertTrue(!menu.quickMoveStack(p,4).isEmpty()&&t.inventory.getStackInSlot(1).is(HypersDrinks.item("lager_yeast")),"Shift-click yeast must go to the culture slot");
        // The slot is refilled only so that selectedBrew has malt to read; nothing is started.
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("malted_grain"),3)); h.assertTrue(t.selectedBrew().equals("lager"),"Changing yeast alone must change the malt path to lager"); h.succeed();
    }

    @GameTest(template = "empty") public static void mashTunPauseSavingAndBlockedOutput(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,(Block)HypersDrinks.MASH_TUN.get()); h.setBlock(pos.below(),Blocks.CAMPFIRE); MashTunEntity t=(MashTunEntity)h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        t.inventory.setStackInSlot(0,new ItemStack(HypersDrinks.item("berry_pressed"),3)); t.inventory.setStackInSlot(1,new ItemStack(HypersDrinks.item("wine_yeast"))); t.inventory.setStackInSlot(2,new ItemStack(Items.WATER_BUCKET));
        h.assertTrue(t.start(p),"Fruit pulp with wine yeast must start"); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t);
        // One heated tick gives progress 1. With the heat gone, the next tick leaves progress and
        // the chosen path unchanged.
        h.setBlock(pos.below(),Blocks.AIR); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(t.progress==1&&t.working.equals("fruit_wine"),"Removing heat must pause the selected path without losing progress");
        // spentIngredient and spentYeast hold what the job consumed, so a reload mid-job keeps
        // them available for a refund.
        CompoundTag data=t.saveWithFullMetadata(h.getLevel().registryAccess()); t.loadWithComponents(data,h.getLevel().registryAccess()); h.assertTrue(t.progress==1&&t.spentIngredient.getCount()==3&&t.spentYeast.getCount()==1,"Active job and refundable ingredients must survive saving");
        // A different mash in the output slot blocks delivery, because the two stacks cannot
        // merge.
        h.setBlock(pos.below(),Blocks.CAMPFIRE); t.inventory.setStackInSlot(3,new ItemStack(HypersDrinks.item("grain_mash")));
        for(int i=0;i<DrinksConfig.MASH.get();i++)MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(!t.working.isEmpty()&&t.inventory.getStackInSlot(3).is(HypersDrinks.item("grain_mash")),"Incompatible output must hold the finished job without replacing items");
        // Once the output slot is clear, a single tick delivers the held job and clears the stored
        // ingredients.
        t.inventory.setStackInSlot(3,ItemStack.EMPTY); MashTunEntity.tick(h.getLevel(),h.absolutePos(pos),t.getBlockState(),t); h.assertTrue(t.working.isEmpty()&&t.inventory.getStackInSlot(3).is(HypersDrinks.item("fruit_wine_mash"))&&t.spentIngredient.isEmpty(),"Collecting blocked output must release exactly one wine mash"); h.succeed();
    }

    @GameTest(template = "empty") public static void yeastBranchesFermentAndReward(GameTestHelper h) {
        BlockPos pos=new BlockPos(1,1,1); h.setBlock(pos,(Block)HypersDrinks.BARREL.get()); BrewingBarrelEntity b=(BrewingBarrelEntity)h.getBlockEntity(pos); Player p=h.makeMockPlayer(GameType.SURVIVAL);
        // BrewAge equal to FERMENT is the shortest valid ferment. Lager needs mastery 3, so it
        // fails at zero points and then passes at threshold(3).
        ItemStack mash=new ItemStack(HypersDrinks.item("lager_mash")); CompoundTag data=new CompoundTag(); data.putLong("BrewAge",DrinksConfig.FERMENT.get()); data.putInt("Bottles",4); mash.set(DataComponents.CUSTOM_DATA,CustomData.of(data)); h.assertTrue(!b.startBatch(p, mash)&&mash.getCount()==1,"Lager fermentation must remain locked at mastery zero"); p.setData(BrewingMastery.POINTS,BrewingMastery.threshold(3)); h.assertTrue(b.startBatch(p, mash),"Mastery three must unlock lager"); b.inventory.setStackInSlot(1,new ItemStack(Items.GLASS_BOTTLE));
        h.assertTrue(b.bottleToSlot(p)&&b.inventory.getStackInSlot(2).is(HypersDrinks.item("lager_fermented")),"Yeast-selected lager mash must use the existing barrel output"); ItemStack lager=b.inventory.getStackInSlot(2); ((DrinkItem)lager.getItem()).finishUsingItem(lager,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.MOVEMENT_SPEED),"Lager must grant Speed");
        ItemStack wine=new ItemStack(HypersDrinks.item("fruit_wine_spirit")); ((DrinkItem)wine.getItem()).finishUsingItem(wine,h.getLevel(),p); h.assertTrue(p.hasEffect(MobEffects.NIGHT_VISION),"Berry brandy must grant Night Vision");
        // Raw wheat with brewer's yeast maps straight to wheat beer with no malting step.
        h.assertTrue(MashRecipes.find(new ItemStack(Items.WHEAT),new ItemStack(HypersDrinks.item("brewers_yeast"))).brew().equals("wheat_beer"),"Raw wheat must provide an early wheat beer branch"); h.succeed();
    }

    @GameTest(template="empty") public static void pumpedFluidNetwork(GameTestHelper h){
        BlockPos a=new BlockPos(1,1,1),b=new BlockPos(2,1,1),c=new BlockPos(3,1,1);
        h.setBlock(a,(Block)HypersDrinks.WATER_PUMP.get());h.setBlock(a.below(),Blocks.WATER);h.setBlock(b,(Block)HypersDrinks.FLUID_PIPE.get());h.setBlock(c,(Block)HypersDrinks.SPRINKLER.get());
        WorkshopEntity p=(WorkshopEntity)h.getBlockEntity(a),s=(WorkshopEntity)h.getBlockEntity(c);Player player=h.makeMockPlayer(GameType.SURVIVAL);
        WorkshopEntity.tick(h.getLevel(),p.getBlockPos(),p.getBlockState(),p);h.assertTrue(p.water.isEmpty(),"No fuel must not pump");
        // One coal sets burn to 3200.
        ItemStack coal=new ItemStack(Items.COAL);p.interact(player,coal);h.assertTrue(coal.isEmpty()&&p.burn==3200,"Coal starts one fuel burn");
        // Twenty fuelled ticks pump water from the source block below. distribute then pushes up
        // to 400 through the pipe to the sprinkler.
        for(int i=0;i<20;i++)WorkshopEntity.tick(h.getLevel(),p.getBlockPos(),p.getBlockState(),p);Irrigation.distribute(p,400);
        // The pump is refilled after the pipe is removed, so a failed delivery below is caused by
        // the broken line and not an empty pump.
        h.assertTrue(s.water.getFluidAmount()==400,"Connected copper line delivers real water");h.setBlock(b,Blocks.AIR);p.water.fill(new FluidStack(Fluids.WATER,500),IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(Irrigation.distribute(p,400)==0&&s.water.getFluidAmount()==400,"Broken lines stop delivery");
        // The capability is read from the sprinkler's top face and must show the same 400 that
        // distribute delivered.
        IFluidHandler cap=h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,s.getBlockPos(),Direction.UP);h.assertTrue(cap!=null&&cap.getFluidInTank(0).getAmount()==400,"NeoForge fluid capability exposes saved water");
        // A fresh entity at the same position and state is loaded from the pump's save, proving
        // that burn and water come back from the stored tag.
        WorkshopEntity restored=new WorkshopEntity(p.getBlockPos(),p.getBlockState());restored.loadWithComponents(p.saveWithFullMetadata(h.getLevel().registryAccess()),h.getLevel().registryAccess());
        h.assertTrue(restored.burn==p.burn&&restored.water.getFluidAmount()==p.water.getFluidAmount(),"Fuel and water persist");h.succeed();
    }

    @GameTest(template="empty") public static void orchardIrrigationAndHarvest(GameTestHelper h){
        h.getLevel().setDayTime(1000L);BlockPos pos=new BlockPos(2,2,2),spr=new BlockPos(3,2,2);
        // The tree stands on dirt with the sprinkler beside it as its only water source.
        h.setBlock(pos.below(),Blocks.DIRT);h.setBlock(pos,(Block)HypersDrinks.FARMS.get("pear").get());h.setBlock(spr,(Block)HypersDrinks.SPRINKLER.get());
        FarmBlock tree=(FarmBlock)HypersDrinks.FARMS.get("pear").get();WorkshopEntity w=(WorkshopEntity)h.getBlockEntity(spr);
        h.assertTrue(!tree.grow(h.getLevel(),h.absolutePos(pos),h.getBlockState(pos)),"Dry orchard cannot grow");
        w.water.fill(new FluidStack(Fluids.WATER,300),IFluidHandler.FluidAction.EXECUTE);
        // Each growth stage costs 100 mB, so 300 mB allows exactly three stages, from age 0 to age
        // 3.
        for(int i=0;i<3;i++)h.assertTrue(tree.grow(h.getLevel(),h.absolutePos(pos),h.getBlockState(pos)),"Watered orchard advances");
        h.assertTrue(w.water.isEmpty()&&h.getBlockState(pos).getValue(FarmBlock.AGE)==3,"Three growth stages consume 300 mB");
        // Harvesting a grown tree gives four pears and resets it to age 1, not 0.
        Player p=h.makeMockPlayer(GameType.SURVIVAL);tree.useWithoutItem(h.getBlockState(pos),h.getLevel(),h.absolutePos(pos),p,new BlockHitResult(Vec3.ZERO,Direction.UP,h.absolutePos(pos),false));
        h.assertTrue(p.getInventory().countItem(HypersDrinks.item("pear"))==4&&h.getBlockState(pos).getValue(FarmBlock.AGE)==1,"Harvest yields fruit and retains tree");h.succeed();
    }

}
