/*
 * Bridges the mod's item, fluid and energy handler interfaces and Fabric's transfer storages in
 * both directions. register reads PortCapabilities.bindings and registers Fabric block-entity
 * lookups that wrap each handler in Items, Fluids or Energy. Those wrappers query the handler in
 * simulate mode, call updateSnapshots, then run the real call, so Saved can restore the block
 * entity if the Fabric transaction aborts. energy, fluids and items go the other way: they find a
 * Fabric storage at a position and present it as the mod's interface, with one outer Transaction
 * per call that is committed only when not simulating. Fluid amounts are scaled by 81 between the
 * two sides.
 */
package com.midatix.drinks.platform;

import com.midatix.drinks.platform.energy.IEnergyStorage;
import com.midatix.drinks.platform.fluid.FluidStack;
import com.midatix.drinks.platform.fluid.IFluidHandler;
import com.midatix.drinks.platform.inventory.IItemHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_9279;
import net.minecraft.class_9326;
import net.minecraft.class_9334;

import team.reborn.energy.api.EnergyStorage;

public final class FabricTransfers {
    /**
     * Negative amounts throw; larger ones are capped, so a Fabric request of Long.MAX_VALUE
     * becomes 2147483647 instead of a plain cast's -1.
     */
    private static int bounded(long amount) {
        if (amount < 0L) throw new IllegalArgumentException("Negative transfer");
        return (int)Math.min(amount, Integer.MAX_VALUE);
    }

    /**
     * An empty stack maps to the blank variant. Otherwise the stack's tag, if any, goes into a
     * change set under class_9334.field_49628, which is where fluid() looks for it when converting
     * back.
     */
    public static FluidVariant variant(FluidStack stack) {
        return stack.isEmpty() ? FluidVariant.blank() : FluidVariant.of(stack.getFluid(), stack.hasTag()
                ? class_9326.method_57841().method_57854(class_9334.field_49628, class_9279.method_57456(stack.getTag())).method_57852()
                : class_9326.field_49588);
    }

    /**
     * Reverses variant(): it builds a stack of the given amount and copies the field_49628 entry,
     * if present, back into the stack's tag. A null or empty lookup result leaves the stack
     * untagged.
     */
    public static FluidStack fluid(FluidVariant variant, int amount) {
        FluidStack stack = new FluidStack(variant.getFluid(), amount);
        Optional<? extends class_9279> components = variant.getComponents().method_57845(class_9334.field_49628);
        if (components != null && components.isPresent()) stack.setTag(components.get().method_57461());
        return stack;
    }

    /**
     * Snapshot participant shared by the three wrappers. The snapshot is the class_2487 returned
     * by the block entity's method_38242. On rollback it is handed back through method_58690, and
     * method_5431 runs only once the outermost transaction commits.
     */
    abstract static class Saved extends SnapshotParticipant<class_2487> {
        final class_2586 blockEntity;
        Saved(class_2586 blockEntity) { this.blockEntity = blockEntity; }
        @Override protected class_2487 createSnapshot() { return blockEntity.method_38242(blockEntity.method_10997().method_30349()); }
        @Override protected void readSnapshot(class_2487 tag) { blockEntity.method_58690(tag, blockEntity.method_10997().method_30349()); }
        @Override protected void onFinalCommit() { blockEntity.method_5431(); }
    }

    /**
     * Presents an IItemHandler as a Fabric item Storage. insert and extract visit slots in index
     * order, and iterator gives one view per slot.
     */
    static final class Items extends Saved implements Storage<ItemVariant> {
        final IItemHandler handler;
        Items(class_2586 blockEntity, IItemHandler handler){super(blockEntity);this.handler=handler;}
        @Override public long insert(ItemVariant variant, long max, net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx) {
            // A blank variant moves nothing and leaves no snapshot in the transaction.
            if (variant.isBlank()) return 0L;
            long left=max;
            // Each slot is offered the whole remainder, capped to int. Example: max 100, slot 0
            // takes 64, so left is 36 and slot 1 is offered 36. The loop ends when nothing is left
            // or the slots run out.
            for (int i=0;i<handler.getSlots()&&left>0;i++) {
                int count=bounded(left);
                class_1799 stack=variant.toStack(count);
                int accepted=count-handler.insertItem(i,stack,true).method_7947();
                // The snapshot is taken before the real insert, so a rollback restores the earlier
                // state. The amount subtracted is the executed result, not the simulated one.
                if (accepted>0){updateSnapshots(tx);left-=count-handler.insertItem(i,stack,false).method_7947();}
            }
            return max-left;
        }
        @Override public long extract(ItemVariant variant, long max, net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx) {
            if (variant.isBlank()) return 0L;
            long left=max;
            // Only slots whose current stack matches the variant are tried. The simulated result
            // sets the exact count passed to the real extraction.
            for(int i=0;i<handler.getSlots()&&left>0;i++) if(variant.matches(handler.getStackInSlot(i))){
                class_1799 test=handler.extractItem(i,bounded(left),true);
                if(!test.method_7960()){updateSnapshots(tx);left-=handler.extractItem(i,test.method_7947(),false).method_7947();}
            }
            return max-left;
        }
        /**
         * Views are built at call time, one per slot index that exists then. Each view reads the
         * handler live through its captured index, so amounts reflect changes made after iteration
         * began.
         */
        @Override public Iterator<StorageView<ItemVariant>> iterator(){
            ArrayList<StorageView<ItemVariant>> out=new ArrayList<>();
            for(int slot=0;slot<handler.getSlots();slot++){
                int i=slot;
                out.add(new StorageView<>() {
                    @Override public boolean isResourceBlank(){return handler.getStackInSlot(i).method_7960();}
                    @Override public ItemVariant getResource(){return ItemVariant.of(handler.getStackInSlot(i));}
                    @Override public long getAmount(){return handler.getStackInSlot(i).method_7947();}
                    @Override public long getCapacity(){return handler.getSlotLimit(i);}
                    // Behaves like Items.extract restricted to slot i. It returns 0 if the slot's
                    // stack does not match or the simulation yields nothing.
                    @Override public long extract(ItemVariant variant,long count,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
                        if(!variant.matches(handler.getStackInSlot(i)))return 0L;
                        class_1799 test=handler.extractItem(i,bounded(count),true);
                        if(test.method_7960())return 0L;
                        updateSnapshots(tx);return handler.extractItem(i,test.method_7947(),false).method_7947();
                    }
                });
            }
            return out.iterator();
        }
    }

    /**
     * Presents an IFluidHandler as a Fabric fluid Storage. Requests are divided by 81 and results
     * multiplied by 81, so a request below 81 moves nothing.
     */
    static final class Fluids extends Saved implements Storage<FluidVariant> {
        final IFluidHandler handler;
        Fluids(class_2586 blockEntity, IFluidHandler handler){super(blockEntity);this.handler=handler;}
        @Override public long insert(FluidVariant variant,long max,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
            if(variant.isBlank())return 0L;
            // Integer division drops the remainder. Example: a request of 8150 asks the handler
            // for 100; if it accepts 40, insert reports 3240.
            FluidStack stack=fluid(variant,bounded(max/81));
            int filled=handler.fill(stack,IFluidHandler.FluidAction.SIMULATE);
            // The real fill gets a stack sized to the simulated amount, not the full request.
            if(filled>0){updateSnapshots(tx);return 81L*handler.fill(new FluidStack(stack,filled),IFluidHandler.FluidAction.EXECUTE);}
            return 0L;
        }
        @Override public long extract(FluidVariant variant,long max,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
            FluidStack stack=fluid(variant,bounded(max/81));
            // The simulated drain result, not the request, is then drained for real, and its
            // amount times 81 is returned.
            FluidStack test=handler.drain(stack,IFluidHandler.FluidAction.SIMULATE);
            if(test.isEmpty())return 0L;
            updateSnapshots(tx);return 81L*handler.drain(test,IFluidHandler.FluidAction.EXECUTE).getAmount();
        }
        /**
         * One view per tank. Amount and capacity are reported times 81.
         */
        @Override public Iterator<StorageView<FluidVariant>> iterator(){
            ArrayList<StorageView<FluidVariant>> out=new ArrayList<>();
            for(int slot=0;slot<handler.getTanks();slot++){
                int i=slot;
                out.add(new StorageView<>() {
                    @Override public boolean isResourceBlank(){return handler.getFluidInTank(i).isEmpty();}
                    @Override public FluidVariant getResource(){return variant(handler.getFluidInTank(i));}
                    @Override public long getAmount(){return 81L*handler.getFluidInTank(i).getAmount();}
                    @Override public long getCapacity(){return 81L*handler.getTankCapacity(i);}
                    @Override public long extract(FluidVariant variant,long max,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
                        // Delegates to the storage-wide extract only when tank i currently holds
                        // this variant. That call goes through handler.drain, which is not limited
                        // to tank i.
                        return getResource().equals(variant)?Fluids.this.extract(variant,max,tx):0L;
                    }
                });
            }
            return out.iterator();
        }
    }

    /**
     * Maps the energy interface directly with no scaling. Both transfers simulate first, snapshot,
     * then execute with the simulated amount.
     */
    static final class Energy extends Saved implements EnergyStorage {
        final IEnergyStorage handler;
        Energy(class_2586 blockEntity, IEnergyStorage handler){super(blockEntity);this.handler=handler;}
        @Override public boolean supportsInsertion(){return handler.canReceive();}
        @Override public boolean supportsExtraction(){return handler.canExtract();}
        @Override public long getAmount(){return handler.getEnergyStored();}
        @Override public long getCapacity(){return handler.getMaxEnergyStored();}
        @Override public long insert(long max,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
            int accepted=handler.receiveEnergy(bounded(max),true);
            if(accepted>0){updateSnapshots(tx);return handler.receiveEnergy(accepted,false);}
            return 0L;
        }
        @Override public long extract(long max,net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext tx){
            int extracted=handler.extractEnergy(bounded(max),true);
            if(extracted>0){updateSnapshots(tx);return handler.extractEnergy(extracted,false);}
            return 0L;
        }
    }

    /**
     * Dispatches each binding on key identity to one of three Fabric lookups registered for
     * binding.type(); bindings with other keys are skipped. Only bindings already in the list when
     * this runs are registered.
     */
    public static void register(){
        for(PortCapabilities.Binding<?,?> raw:PortCapabilities.bindings){
            var binding=(PortCapabilities.Binding<Object,class_2586>)raw;
            if(binding.key()==Capabilities.ItemHandler.BLOCK)
                ItemStorage.SIDED.registerForBlockEntity((be,side)->{
                    IItemHandler h=PortCapabilities.find(be,Capabilities.ItemHandler.BLOCK,side);
                    return h==null?null:new Items(be,h);
                },binding.type());
            else if(binding.key()==Capabilities.FluidHandler.BLOCK)
                FluidStorage.SIDED.registerForBlockEntity((be,side)->{
                    IFluidHandler h=PortCapabilities.find(be,Capabilities.FluidHandler.BLOCK,side);
                    return h==null?null:new Fluids(be,h);
                },binding.type());
            else if(binding.key()==Capabilities.EnergyStorage.BLOCK)
                EnergyStorage.SIDED.registerForBlockEntity((be,side)->{
                    IEnergyStorage h=PortCapabilities.find(be,Capabilities.EnergyStorage.BLOCK,side);
                    return h==null?null:new Energy(be,h);
                },binding.type());
        }
    }

    /**
     * Returns null when no Fabric EnergyStorage is found at pos and side.
     */
    public static IEnergyStorage energy(class_1937 level,class_2338 pos,class_2350 side){
        EnergyStorage storage=EnergyStorage.SIDED.find(level,pos,side);
        return storage==null?null:new IEnergyStorage() {
            @Override public boolean canReceive(){return storage.supportsInsertion();}
            @Override public boolean canExtract(){return storage.supportsExtraction();}
            // Amounts beyond int range read as Integer.MAX_VALUE.
            @Override public int getEnergyStored(){return bounded(storage.getAmount());}
            @Override public int getMaxEnergyStored(){return bounded(storage.getCapacity());}
            @Override public int receiveEnergy(int max,boolean simulate){
                // Transaction.openOuter throws if a transaction is already open on this thread, so
                // this must not be called from inside one. A simulated call is rolled back when
                // the try block closes it uncommitted.
                try(Transaction tx=Transaction.openOuter()){int accepted=bounded(storage.insert(max,tx));if(!simulate)tx.commit();return accepted;}
            }
            @Override public int extractEnergy(int max,boolean simulate){
                try(Transaction tx=Transaction.openOuter()){int extracted=bounded(storage.extract(max,tx));if(!simulate)tx.commit();return extracted;}
            }
        };
    }

    /**
     * Returns null when no Fabric fluid Storage is found at pos and side.
     */
    public static IFluidHandler fluids(class_1937 level,class_2338 pos,class_2350 side){
        Storage<FluidVariant> storage=FluidStorage.SIDED.find(level,pos,side);
        if(storage==null)return null;
        return new IFluidHandler() {
            // The storage's views are re-collected on every call, so tank indices are positions in
            // the current iteration order and can shift between calls.
            private List<StorageView<FluidVariant>> views(){ArrayList<StorageView<FluidVariant>>views=new ArrayList<>();storage.forEach(views::add);return views;}
            @Override public int getTanks(){return views().size();}
            // Out-of-range indices give FluidStack.EMPTY. Amounts are divided by 81 and truncated.
            @Override public FluidStack getFluidInTank(int index){List<StorageView<FluidVariant>>views=views();return index<0||index>=views.size()?FluidStack.EMPTY:fluid(views.get(index).getResource(),bounded(views.get(index).getAmount()/81));}
            @Override public int getTankCapacity(int index){List<StorageView<FluidVariant>>views=views();return index<0||index>=views.size()?0:bounded(views.get(index).getCapacity()/81);}
            // Ignores both the index and the stack and reports only whether the storage supports
            // insertion.
            @Override public boolean isFluidValid(int index,FluidStack stack){return storage.supportsInsertion();}
            @Override public int fill(FluidStack stack,FluidAction action){
                try(Transaction tx=Transaction.openOuter()){
                    // Example: filling 250 offers 20250; if the storage takes 20000, 246 is
                    // reported, because 20000/81 truncates.
                    int filled=bounded(storage.insert(variant(stack),stack.getAmount()*81L,tx)/81L);
                    if(action.execute())tx.commit();
                    return filled;
                }
            }
            @Override public FluidStack drain(FluidStack stack,FluidAction action){
                try(Transaction tx=Transaction.openOuter()){
                    int drained=bounded(storage.extract(variant(stack),stack.getAmount()*81L,tx)/81L);
                    if(action.execute())tx.commit();
                    // Returns a stack built from the request, carrying the amount actually
                    // drained.
                    return new FluidStack(stack,drained);
                }
            }
            @Override public FluidStack drain(int max,FluidAction action){
                // Uses the first non-blank view's fluid, then drains up to max of it through the
                // typed drain.
                for(StorageView<FluidVariant>view:views())if(!view.isResourceBlank())return drain(fluid(view.getResource(),max),action);
                return FluidStack.EMPTY;
            }
        };
    }

    public static IItemHandler items(class_1937 level,class_2338 pos,class_2350 side){
        Storage<ItemVariant> storage=ItemStorage.SIDED.find(level,pos,side);
        if(storage==null)return null;
        return new IItemHandler() {
            private List<StorageView<ItemVariant>> views(){ArrayList<StorageView<ItemVariant>>views=new ArrayList<>();storage.forEach(views::add);return views;}
            // An empty storage still reports one slot. Since insertItem ignores the slot index, a
            // caller looping over slots still reaches it.
            @Override public int getSlots(){return Math.max(1,views().size());}
            @Override public class_1799 getStackInSlot(int slot){List<StorageView<ItemVariant>>views=views();return slot<0||slot>=views.size()?class_1799.field_8037:views.get(slot).getResource().toStack(bounded(views.get(slot).getAmount()));}
            // Out-of-range slots report a limit of 64.
            @Override public int getSlotLimit(int slot){List<StorageView<ItemVariant>>views=views();return slot<0||slot>=views.size()?64:bounded(views.get(slot).getCapacity());}
            @Override public boolean isItemValid(int slot,class_1799 stack){return storage.supportsInsertion();}
            @Override public class_1799 insertItem(int slot,class_1799 stack,boolean simulate){
                try(Transaction tx=Transaction.openOuter()){
                    // Inserts into the whole storage regardless of slot. Example: offering 64
                    // where 40 fit returns the method_46651 result with count 24.
                    int inserted=bounded(storage.insert(ItemVariant.of(stack),stack.method_7947(),tx));
                    if(!simulate)tx.commit();
                    return stack.method_46651(stack.method_7947()-inserted);
                }
            }
            @Override public class_1799 extractItem(int slot,int max,boolean simulate){
                List<StorageView<ItemVariant>>views=views();
                if(slot<0||slot>=views.size())return class_1799.field_8037;
                StorageView<ItemVariant> view=views.get(slot);
                ItemVariant resource=view.getResource();
                // A blank view returns class_1799.field_8037 without opening a transaction.
                if(resource.isBlank())return class_1799.field_8037;
                try(Transaction tx=Transaction.openOuter()){
                    // Extraction goes through the chosen view, so only that slot's contents are
                    // taken.
                    int extracted=bounded(view.extract(resource,max,tx));
                    if(!simulate)tx.commit();
                    return resource.toStack(extracted);
                }
            }
        };
    }
}
