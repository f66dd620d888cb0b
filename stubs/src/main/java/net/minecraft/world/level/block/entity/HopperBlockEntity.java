// Stand-in of net.minecraft.world.level.block.entity.HopperBlockEntity for this project: a 5-slot hopper that pulls from above and pushes where it faces.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public static final int MOVE_ITEM_SPEED = 8;
    public static final int HOPPER_CONTAINER_SIZE = 5;
    private NonNullList<ItemStack> items = NonNullList.withSize(HOPPER_CONTAINER_SIZE, ItemStack.EMPTY);
    private int cooldownTime = -1;
    private long tickedGameTime;
    private Direction facing;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
        this.facing = state.getValue(HopperBlock.FACING);
    }

    @Override
    public void setBlockState(BlockState state) {
        super.setBlockState(state);
        this.facing = state.getValue(HopperBlock.FACING);
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        cooldownTime = tag.getInt("TransferCooldown");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("TransferCooldown", cooldownTime);
    }

    public void setCooldown(int ticks) { this.cooldownTime = ticks; }

    public boolean isOnCooldown() { return cooldownTime > 0; }

    private boolean inventoryFull() {
        for (ItemStack stack : items)
            if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) return false;
        return true;
    }

    /** The ticker: counts the cooldown down and, when it ends, pushes one item out and pulls one in. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        hopper.tickedGameTime = level.getGameTime();
        if (!hopper.isOnCooldown()) {
            hopper.setCooldown(0);
            tryMoveItems(level, pos, state, hopper);
        }
    }

    private static boolean tryMoveItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (level.isClientSide || hopper.isOnCooldown() || !state.getValue(HopperBlock.ENABLED)) return false;
        boolean moved = false;
        if (!hopper.isEmpty()) moved = ejectItems(level, pos, hopper);
        if (!hopper.inventoryFull()) moved |= suckInItems(level, hopper);
        if (moved) {
            hopper.setCooldown(MOVE_ITEM_SPEED);
            setChanged(level, pos, state);
        }
        return moved;
    }

    /** Moves one item into the block the hopper faces: its item handler capability first, else its container. */
    private static boolean ejectItems(Level level, BlockPos pos, HopperBlockEntity hopper) {
        BlockPos target = pos.relative(hopper.facing);
        Direction side = hopper.facing.getOpposite();
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, target, side);
        if (handler != null) {
            for (int i = 0; i < hopper.getContainerSize(); i++) {
                if (hopper.getItem(i).isEmpty()) continue;
                ItemStack original = hopper.getItem(i).copy();
                ItemStack one = hopper.removeItem(i, 1);
                ItemStack rest = insertIntoHandler(handler, one);
                if (rest.isEmpty()) return true;
                hopper.setItem(i, original);
            }
            return false;
        }
        Container container = getContainerAt(level, target);
        if (container == null || isFullContainer(container, side)) return false;
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            if (hopper.getItem(i).isEmpty()) continue;
            ItemStack original = hopper.getItem(i).copy();
            ItemStack rest = addItem(hopper, container, hopper.removeItem(i, 1), side);
            if (rest.isEmpty()) {
                container.setChanged();
                return true;
            }
            hopper.setItem(i, original);
        }
        return false;
    }

    private static ItemStack insertIntoHandler(IItemHandler handler, ItemStack stack) {
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            if (handler.insertItem(slot, stack, true).getCount() < stack.getCount())
                stack = handler.insertItem(slot, stack, false);
        }
        return stack;
    }

    /** Takes one item from the block above (item handler, else container), or picks up item entities lying on top. */
    public static boolean suckInItems(Level level, HopperBlockEntity hopper) {
        BlockPos above = hopper.getBlockPos().above();
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, above, Direction.DOWN);
        if (handler != null) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack peek = handler.extractItem(i, 1, true);
                if (peek.isEmpty()) continue;
                for (int j = 0; j < hopper.getContainerSize(); j++) {
                    ItemStack dest = hopper.getItem(j);
                    if (!hopper.canPlaceItem(j, peek)) continue;
                    if (dest.isEmpty() || dest.getCount() < dest.getMaxStackSize() && dest.getCount() < hopper.getMaxStackSize()
                            && ItemStack.isSameItemSameComponents(dest, peek)) {
                        ItemStack taken = handler.extractItem(i, 1, false);
                        if (dest.isEmpty()) hopper.setItem(j, taken); else dest.grow(taken.getCount());
                        hopper.setChanged();
                        return true;
                    }
                }
            }
            return false;
        }
        Container source = getContainerAt(level, above);
        if (source != null) {
            for (int slot : slotsFor(source, Direction.DOWN)) {
                ItemStack stack = source.getItem(slot);
                if (stack.isEmpty() || !canTakeItemFromContainer(hopper, source, stack, slot, Direction.DOWN)) continue;
                ItemStack original = stack.copy();
                ItemStack rest = addItem(source, hopper, source.removeItem(slot, 1), null);
                if (rest.isEmpty()) {
                    source.setChanged();
                    return true;
                }
                source.setItem(slot, original);
            }
            return false;
        }
        // The game also lets blocks tagged as not blocking hoppers through at this point. Here any
        // full collision cube above stops item pickup.
        if (level.getBlockState(above).isCollisionShapeFullBlock(level, above)) return false;
        BlockPos pos = hopper.getBlockPos();
        AABB area = new AABB(pos.getX(), pos.getY() + 11 / 16.0, pos.getZ(), pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1);
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, area, ItemEntity::isAlive)) {
            if (addItem(hopper, entity)) return true;
        }
        return false;
    }

    public static boolean addItem(Container container, ItemEntity entity) {
        ItemStack original = entity.getItem().copy();
        ItemStack rest = addItem(null, container, original.copy(), null);
        if (rest.isEmpty()) {
            entity.setItem(ItemStack.EMPTY);
            entity.discard();
            return true;
        }
        entity.setItem(rest);
        // A partial pickup counts as success here, so the hopper then goes on cooldown. The game's
        // addItem gives true only when the whole entity is taken.
        return rest.getCount() != original.getCount();
    }

    /** Puts as much of the stack as fits into the destination's slots (those open from the side); returns the rest. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction side) {
        for (int slot : slotsFor(destination, side)) {
            if (stack.isEmpty()) break;
            stack = tryMoveInItem(source, destination, stack, slot, side);
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container source, Container destination, ItemStack stack, int slot, Direction side) {
        ItemStack current = destination.getItem(slot);
        if (!canPlaceItemInContainer(destination, stack, slot, side)) return stack;
        boolean moved = false;
        boolean wasEmpty = destination.isEmpty();
        if (current.isEmpty()) {
            destination.setItem(slot, stack);
            stack = ItemStack.EMPTY;
            moved = true;
        } else if (canMergeItems(current, stack)) {
            int room = Math.min(destination.getMaxStackSize(current), current.getMaxStackSize()) - current.getCount();
            int move = Math.min(stack.getCount(), room);
            if (move > 0) {
                stack.shrink(move);
                current.grow(move);
                moved = true;
            }
        }
        if (moved) {
            if (wasEmpty && destination instanceof HopperBlockEntity target && !target.isOnCooldown()) {
                int delay = source instanceof HopperBlockEntity from && target.tickedGameTime >= from.tickedGameTime ? 1 : 0;
                target.setCooldown(MOVE_ITEM_SPEED - delay);
            }
            destination.setChanged();
        }
        return stack;
    }

    private static boolean canMergeItems(ItemStack a, ItemStack b) {
        return a.getCount() <= a.getMaxStackSize() && ItemStack.isSameItemSameComponents(a, b);
    }

    private static boolean canPlaceItemInContainer(Container container, ItemStack stack, int slot, Direction side) {
        if (!container.canPlaceItem(slot, stack)) return false;
        return !(container instanceof WorldlyContainer worldly) || worldly.canPlaceItemThroughFace(slot, stack, side);
    }

    private static boolean canTakeItemFromContainer(Container hopper, Container source, ItemStack stack, int slot, Direction side) {
        if (!source.canTakeItem(hopper, slot, stack)) return false;
        return !(source instanceof WorldlyContainer worldly) || worldly.canTakeItemThroughFace(slot, stack, side);
    }

    private static int[] slotsFor(Container container, Direction side) {
        if (container instanceof WorldlyContainer worldly && side != null) return worldly.getSlotsForFace(side);
        int[] slots = new int[container.getContainerSize()];
        for (int i = 0; i < slots.length; i++) slots[i] = i;
        return slots;
    }

    private static boolean isFullContainer(Container container, Direction side) {
        for (int slot : slotsFor(container, side)) {
            ItemStack stack = container.getItem(slot);
            if (stack.getCount() < stack.getMaxStackSize()) return false;
        }
        return true;
    }

    /** The container at a position: its block entity when that is a container. */
    public static Container getContainerAt(Level level, BlockPos pos) {
        // Only block entities are found here. The game's lookup also joins double chests, asks
        // composter-like blocks and checks container entities such as minecarts at the position.
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }
}
