/*
 * Drives a family of climate blocks that share one block entity class; each block's registry path
 * picks its role. A controller rescans its room every 20 game ticks through RoomScan, registers
 * with ClimateRooms and moves temperature and humidity toward the outside or toward its targets
 * using powered devices found in the room. It then feeds the resulting cold flag to DrinkStorage
 * for drinks in the room. A cold cabinet keeps its own temperature in nine drink slots. A save
 * stamp written in cold conditions becomes resumeAt on load, and the next step passes it to
 * DrinkStorage.resumeCold.
 */
package com.midatix.drinks;

import com.midatix.drinks.handbook.GuidesCommon;
import com.midatix.drinks.handbook.PageAnchor;

import java.util.Comparator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ClimateEntity extends BlockEntity implements MenuProvider {
    /**
     * observed holds the game time of the last room scan and stays at Long.MIN_VALUE until the
     * first scan. reason, insulation, leak, cells and equipment are copied straight from that
     * scan.
     */
    public int temperature = 200, humidity = 60, target = 190, targetHumidity = 70, stability, openings, charge; public boolean sealed, initialized; public long observed = Long.MIN_VALUE; public int reason = 1, insulation; public BlockPos leak; public Set<BlockPos> cells = Set.of(), equipment = Set.of();
    /**
     * lastSealed keeps the cell set of the last sealed scan so an opened room keeps its volume.
     * lastTemperature and lastHumidity feed the stability check. lastAlarm starts at -1 so the
     * first alarm value always notifies neighbours.
     */
    private Set<BlockPos> lastSealed = Set.of(); private int lastTemperature = 200, lastHumidity = 60, lastAlarm = -1; private long resumeAt = Long.MIN_VALUE;
    /**
     * Only a cold cabinet accepts items through isItemValid, and only drinks in slots 0 to 8. Slot
     * 9 rejects every stack for every kind.
     */
    public final ItemStackHandler items = new ItemStackHandler(10) { @Override protected void onContentsChanged(int slot) { setChanged(); } @Override public boolean isItemValid(int slot, ItemStack stack) { return cabinet() && slot < 9 && stack.getItem() instanceof DrinkItem; } };
    public final FluidTank water = new FluidTank(4000, s -> s.getFluid() == Fluids.WATER) { @Override protected void onContentsChanged() { setChanged(); } };
    public static final int ENERGY_CAPACITY = 100000; private int storedEnergy;
    public final IEnergyStorage energy = new IEnergyStorage() {
        // Negative amounts count as zero, and each call takes at most 1000 and never more than the
        // free space. Example: 99500 stored and 2000 offered gives min(2000, min(1000, 500)) =
        // 500. Kinds that are not powered take nothing.
        @Override public int receiveEnergy(int amount, boolean simulate) { int n = powered() ? Math.min(Math.max(0, amount), Math.min(1000, ENERGY_CAPACITY - storedEnergy)) : 0; if (!simulate && n > 0) { storedEnergy += n; setChanged(); } return n; }
        // Stored energy leaves only through consume.
        @Override public int extractEnergy(int amount, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return storedEnergy; }
        @Override public int getMaxEnergyStored() { return ENERGY_CAPACITY; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return powered(); }
    };

    public ClimateEntity(BlockPos pos, BlockState state) { super(HypersDrinks.CLIMATE_ENTITY.get(), pos, state); }
    /**
     * Deregisters from ClimateRooms before removal so the room registry does not keep this entity.
     */
    @Override public void setRemoved() { ClimateRooms.remove(this); super.setRemoved(); }
    /**
     * Every role check and cost table switches on this registry path.
     */
    public String kind() { return BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()).getPath(); }
    /**
     * Picks the controller with the lowest packed position among the room's devices, which is the
     * same rule roomStep uses for the owner. It falls back to this entity when there is no level,
     * no equipment or no controller.
     */
    public ClimateEntity active() { if (level == null || equipment.isEmpty()) return this; return equipment.stream().map(level::getBlockEntity).filter(e -> e instanceof ClimateEntity climate && climate.controller()).map(e -> (ClimateEntity) e).min(Comparator.comparingLong(controller -> controller.getBlockPos().asLong())).orElse(this); }
    public boolean controller() { return kind().equals("climate_controller"); }
    public boolean cabinet() { return kind().equals("cold_cabinet"); }

    /**
     * Example: temperature 215 against target 190 is 25 off, which exceeds 20, so the signal is
     * 10.
     */
    public int alarmSignal() { if (!controller()) return 0; if (!initialized || !sealed) return 15; if (Math.abs(temperature - target)>20 || Math.abs(humidity - targetHumidity)>10) return 10; return stability < 30 ? 5 : 0; }
    /**
     * Neighbours are only updated when the value changes. This needs a level, and it is only
     * called from roomStep.
     */
    private void updateAlarm() { int next = alarmSignal(); if (next != lastAlarm) { lastAlarm = next; level.updateNeighborsAt(worldPosition, getBlockState().getBlock()); } }

    public static int coolFuel(ItemStack stack) { return stack.is(Items.ICE) ? 600 : stack.is(Items.PACKED_ICE) ? 6000 : stack.is(Items.BLUE_ICE) ? 60000 : stack.is(Items.SNOW_BLOCK) ? 600 : 0; }
    public int fuel(ItemStack stack) { return switch (kind()) {
        case "room_heater" -> stack.is(Items.COAL)||stack.is(Items.CHARCOAL) ? 600 : stack.is(Items.BLAZE_ROD) ? 2400 : 0;
        case "room_cooler", "cold_cabinet" -> coolFuel(stack); case "dehumidifier" -> stack.is(Items.SPONGE) ? 600 : stack.is(Items.DRIED_KELP_BLOCK) ? 1200 : 0; default -> 0; }; }
    public boolean powered() { return switch (kind()) { case "room_cooler","room_heater","humidifier","dehumidifier","cold_cabinet" -> true; default -> false; }; }
    public int energyCost() { return switch (kind()) { case "room_heater" -> 160; case "room_cooler" -> 100; case "cold_cabinet" -> 80; case "dehumidifier" -> 60; case "humidifier" -> 40; default -> 0; }; }
    /**
     * Spends the full cost or nothing. Example: a heater holding 150 against a cost of 160 does
     * not run. Kinds with a cost of 0 never run.
     */
    public boolean consume() { int cost = energyCost(); if (cost <= 0 || storedEnergy < cost) return false; storedEnergy -= cost; setChanged(); return true; }

    /**
     * Checks run in order: the guide first, then the menu for controllers and cabinets, which
     * opens only on the server. A sneaking empty hand then empties slots 0 and 1, and any overflow
     * drops. A humidifier takes a bucket only when it has room for the full 1000. Every path that
     * reaches the end shows the status message.
     */
    public void interact(Player player, ItemStack held) {
        if (held.is(HypersDrinks.item("drinkmakers_guide"))) { GuidesCommon.openGuide(player, GuideItem.GUIDE, new PageAnchor(ResourceLocation.fromNamespaceAndPath("hypersdrinks", GuideItem.pageFor(getBlockState())), null)); return; }
        if (controller()||cabinet()) { if (player instanceof ServerPlayer serverPlayer) serverPlayer.openMenu(this); return; }
        if (player.isShiftKeyDown() && held.isEmpty()) {
            for (int i=0; i<2; i++) { ItemStack stack = items.extractItem(i, 64, false); if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false); } return;
        }
        if (kind().equals("humidifier") && held.is(Items.WATER_BUCKET) && water.getSpace() >= 1000) { water.fill(new FluidStack(Fluids.WATER,1000), IFluidHandler.FluidAction.EXECUTE); held.shrink(1); ItemStack bucket = new ItemStack(Items.BUCKET); if (!player.getInventory().add(bucket)) player.drop(bucket,false); }
        player.displayClientMessage(Component.translatable("climate.hypersdrinks.power_device", storedEnergy, ENERGY_CAPACITY, energyCost(), water.getFluidAmount()), true);
    }

    /**
     * Runs once per 20 game ticks. Powered devices do no work here and are driven by a
     * controller's roomStep.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ClimateEntity entity) { if (level.getGameTime() % 20 != 0) return; if (entity.controller()) entity.roomStep(); else if (entity.cabinet()) entity.cabinetStep(); }

    public void roomStep() {
        // The first step seeds the room from the environment, so the stability check does not see
        // a jump.
        int outside = ClimateRooms.temperature(level, worldPosition), ambientHumidity = ClimateRooms.humidity(level, worldPosition); if (!initialized) { temperature=outside; humidity=ambientHumidity; initialized=true; lastTemperature=temperature; lastHumidity=humidity; }
        RoomScan scan = RoomScan.inspect(level, worldPosition, lastSealed); boolean wasSealed=sealed; sealed=scan.sealed(); reason=scan.reason(); insulation=scan.insulation(); leak=scan.leak(); equipment=scan.devices();
        // register runs after observed is stamped with this step's time.
        if (sealed) { cells=scan.cells(); lastSealed=cells; } else cells=lastSealed.isEmpty() ? scan.cells() : lastSealed; observed=level.getGameTime(); ClimateRooms.register(this);
        // Losing the seal counts an opening. An open room drifts by at least 5 degrees or 2
        // humidity, or by a quarter of the gap. Example: 190 toward 250 moves by 60/4 = 15, to
        // 205.
        if (wasSealed && !sealed) { openings++; stability=0; } if (!sealed) { temperature=approach(temperature,outside,Math.max(5,Math.abs(outside-temperature)/4)); humidity=approach(humidity,ambientHumidity,Math.max(2,Math.abs(ambientHumidity-humidity)/4)); stability=0; updateAlarm(); setChanged(); return; }
        // When the room holds several controllers, the lowest packed position owns the simulation.
        BlockPos owner = equipment.stream().filter(p -> { BlockEntity be=level.getBlockEntity(p); return be instanceof ClimateEntity e && e.controller(); }).min(Comparator.comparingLong(BlockPos::asLong)).orElse(worldPosition);
        // The other controllers copy the owner's state and stop here. The cast relies on the
        // filter in the owner search.
        if (!owner.equals(worldPosition)) { ClimateEntity controller=(ClimateEntity) level.getBlockEntity(owner); temperature=controller.temperature; humidity=controller.humidity; stability=controller.stability; target=controller.target; targetHumidity=controller.targetHumidity; updateAlarm(); setChanged(); return; }
        // Example: 100 cells with insulation 40 gives 2*80/40 = 4. Insulation above 120 gives a
        // negative value, which the max turns into 1.
        int volume=Math.max(1,cells.size()), drift=Math.max(1,(volume<=64?1:volume<=256?2:3)*(120-insulation)/40), heat=0;
        // Lit campfires and furnaces add 20 each and lava adds 50, capped at 600. Drift scales
        // with the gap divided by 30. Example: drift 4 with a gap of 60 becomes 8. Humidity drifts
        // only on game times divisible by 100, which is every fifth step.
        for (BlockPos p:cells) { BlockState s=level.getBlockState(p); if (((s.getBlock() instanceof CampfireBlock)||(s.getBlock() instanceof AbstractFurnaceBlock)) && s.getValue(BlockStateProperties.LIT)) heat+=20; if (level.getFluidState(p).getType()==Fluids.LAVA) heat+=50; } int ambient=Math.min(600,outside+heat); drift*=Math.max(1,Math.abs(ambient-temperature)/30); temperature=approach(temperature,ambient,drift); if (level.getGameTime()%100==0) humidity=approach(humidity,ambientHumidity,1);
        // Device strength falls with room size, with a floor of 2; for example, 100 cells give
        // 1200/100 = 12. Each device pays from its own energy only when the room is on the wrong
        // side of the target, and never overshoots it. A humidifier also drains 1 mB per step.
        for (BlockPos p:equipment) if (level.getBlockEntity(p) instanceof ClimateEntity e && e != this) { int power=Math.max(2, 1200/volume); switch (e.kind()) { case "room_cooler" -> { if (temperature>target && e.consume()) temperature=Math.max(target,temperature-power); } case "room_heater" -> { if (temperature<target && e.consume()) temperature=Math.min(target,temperature+power); } case "humidifier" -> { if (humidity<targetHumidity && e.water.getFluidAmount()>=1 && e.consume()) { e.water.drain(1, IFluidHandler.FluidAction.EXECUTE); humidity=Math.min(targetHumidity,humidity+Math.max(1,128/volume)); } } case "dehumidifier" -> { if (humidity>targetHumidity && e.consume()) humidity=Math.max(targetHumidity,humidity-Math.max(1,128/volume)); } default -> {} } }
        // Stability climbs 1 per calm step and drops 5 otherwise, kept within 0 to 100.
        stability=Math.abs(temperature-lastTemperature)<=5&&Math.abs(humidity-lastHumidity)<=2?Math.min(100,stability+1):Math.max(0,stability-5); lastTemperature=temperature; lastHumidity=humidity;
        // A load stamp is applied at most once. It is cleared even when the room is not cold, in
        // which case nothing resumes.
        if (resumeAt != Long.MIN_VALUE) { if (ClimateProfile.COLD.ideal(temperature,humidity)&&stability>=30) for (BlockPos p:cells) { BlockEntity be=level.getBlockEntity(p); if (be instanceof Container c) for (int i=0;i<c.getContainerSize();i++) DrinkStorage.resumeCold(c.getItem(i),resumeAt,level); if (be instanceof BrewingBarrelEntity b) DrinkStorage.resumeCold(b.inventory.getStackInSlot(2),resumeAt,level); else if (be instanceof StillBoilerEntity b){DrinkStorage.resumeCold(b.inventory.getStackInSlot(0),resumeAt,level);DrinkStorage.resumeCold(b.inventory.getStackInSlot(2),resumeAt,level);} else if (be instanceof WorkshopEntity w){DrinkStorage.resumeCold(w.first,resumeAt,level);DrinkStorage.resumeCold(w.second,resumeAt,level);DrinkStorage.resumeCold(w.output,resumeAt,level);} } resumeAt=Long.MIN_VALUE; }
        // Drinks in any container inside the room age with the cold flag.
        for (BlockPos p:cells) if (level.getBlockEntity(p) instanceof Container c) for (int i=0;i<c.getContainerSize();i++) { ItemStack stack=c.getItem(i); if (stack.getItem() instanceof DrinkItem) { DrinkStorage.update(stack,level,ClimateProfile.COLD.ideal(temperature,humidity)&&stability>=30); c.setChanged(); } }
        // Barrels, still boilers and workshops expose their drink slots through fields rather than
        // Container, so they are handled here.
        boolean cold=ClimateProfile.COLD.ideal(temperature,humidity)&&stability>=30; for (BlockPos p:cells) { BlockEntity be=level.getBlockEntity(p); if (be instanceof BrewingBarrelEntity b){DrinkStorage.update(b.inventory.getStackInSlot(2),level,cold);b.setChanged();} else if (be instanceof StillBoilerEntity b){DrinkStorage.update(b.inventory.getStackInSlot(0),level,cold);DrinkStorage.update(b.inventory.getStackInSlot(2),level,cold);b.setChanged();} else if (be instanceof WorkshopEntity w){DrinkStorage.update(w.first,level,cold);DrinkStorage.update(w.second,level,cold);DrinkStorage.update(w.output,level,cold);w.setChanged();} } updateAlarm(); setChanged();
    }

    /**
     * Credits saved cold time only when the cabinet is between 20 and 80. resumeAt is cleared
     * either way.
     */
    public void resumeCabinet() { if (resumeAt != Long.MIN_VALUE) { if (temperature>=20 && temperature<=80) for (int i=0;i<9;i++) DrinkStorage.resumeCold(items.getStackInSlot(i),resumeAt,level); resumeAt=Long.MIN_VALUE; } }

    /**
     * The outside value comes from the controller at this position when there is one. An open menu
     * warms the cabinet 8 per step versus 1 when closed. Energy then cools it by 10, down to a
     * floor of 50. Drinks count as cold only while the cabinet is closed and between 20 and 80.
     */
    public void cabinetStep() { resumeCabinet(); ClimateEntity controller = ClimateRooms.at(level, worldPosition); int outside = controller == null ? ClimateRooms.temperature(level, worldPosition) : controller.temperature; if (!initialized) { temperature = outside; initialized = true; } boolean open = level.players().stream().anyMatch(p -> p.containerMenu instanceof ColdCabinetMenu menu && menu.cabinet == this); temperature = approach(temperature, outside, open ? 8 : 1); if (temperature > 50 && consume()) temperature = Math.max(50, temperature - 10); sealed = !open; humidity = 55; for (int i = 0; i < 9; i++) { ItemStack stack = items.getStackInSlot(i); if (stack.getItem() instanceof DrinkItem) DrinkStorage.update(stack, level, !open && temperature >= 20 && temperature <= 80); } setChanged(); }
    /**
     * Moves value toward target without passing it. For example, approach(240, 250, 15) returns
     * 250.
     */
    public static int approach(int value, int target, int amount) { return value < target ? Math.min(target, value + amount) : Math.max(target, value - amount); }

    @Override public Component getDisplayName() { return Component.translatable("block.hypersdrinks."+kind()); }
    /**
     * Saved cold time is applied before opening adds 20 degrees, so the warming cannot cancel it.
     */
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { if (cabinet()) { resumeCabinet(); temperature += 20; openings++; setChanged(); return new ColdCabinetMenu(id,inv,this); } return new ClimateMenu(id,inv,this); }
    /**
     * ColdSavedAt is written only while sealed and cold by this block's own rule.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.saveAdditional(tag, lookup); if (level != null && sealed && (cabinet() ? temperature>=20&&temperature<=80 : ClimateProfile.COLD.ideal(temperature,humidity)&&stability>=30)) tag.putLong("ColdSavedAt", level.getGameTime()); tag.putInt("Temperature", temperature); tag.putInt("Humidity", humidity); tag.putInt("Target", target); tag.putInt("TargetHumidity", targetHumidity); tag.putInt("Stability", stability); tag.putInt("Openings", openings); tag.putInt("Charge", charge); tag.putInt("Energy", storedEnergy); tag.putBoolean("Initialized", initialized); tag.put("Items", items.serializeNBT(lookup)); tag.put("Water", water.writeToNBT(lookup, new CompoundTag())); }
    /**
     * Saved values are clamped into their valid ranges. Without an Energy tag, the old charge
     * converts at energyCost; for example, a heater with charge 50 gets 50*160 = 8000. Scan
     * results and lastAlarm are reset so the next step rescans and renotifies.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) { super.loadAdditional(tag, lookup); resumeAt = tag.contains("ColdSavedAt") ? tag.getLong("ColdSavedAt") : Long.MIN_VALUE; temperature=Math.clamp(tag.getInt("Temperature"),-200,600); humidity=Math.clamp(tag.getInt("Humidity"),0,100); target=tag.contains("Target")?Math.clamp(tag.getInt("Target"),20,300):190; targetHumidity=tag.contains("TargetHumidity")?Math.clamp(tag.getInt("TargetHumidity"),40,85):70; stability=Math.clamp(tag.getInt("Stability"),0,100); openings=Math.max(0,tag.getInt("Openings")); charge=Math.clamp(tag.getInt("Charge"),0,60000); storedEnergy=tag.contains("Energy") ? Math.clamp(tag.getInt("Energy"),0,ENERGY_CAPACITY) : Math.min(ENERGY_CAPACITY,charge*energyCost()); charge=0; initialized=tag.getBoolean("Initialized"); items.deserializeNBT(lookup,tag.getCompound("Items")); water.readFromNBT(lookup,tag.getCompound("Water")); lastTemperature=temperature; lastHumidity=humidity; lastAlarm=-1; observed=Long.MIN_VALUE; cells=lastSealed=Set.of(); }
}
