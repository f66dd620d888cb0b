// Stand-in of net.minecraft.world.entity.decoration.ItemFrame for this project: a frame hung on a block face, holding one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** A frame in the block space pos, facing direction (hung on the block behind it). */
    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(EntityType.ITEM_FRAME, level);
        this.pos = pos;
        setDirection(direction);
    }

    @Override public Direction getDirection() { return direction; }

    protected void setDirection(Direction direction) {
        this.direction = direction;
        // Centre of the block space, pushed flat against the face behind it.
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.5 - direction.getStepY() * 0.46875,
                pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
    }

    /**
     * The game's frame also plays a sound and updates neighbouring blocks' output signal when the
     * item changes; this stub only stores a one-count copy.
     */
    public void setItem(ItemStack stack) {
        item = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    /**
     * Only position, facing, item and rotation are written and read here; the game's frame also
     * saves ItemDropChance, Invisible and Fixed.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TileX", pos.getX());
        tag.putInt("TileY", pos.getY());
        tag.putInt("TileZ", pos.getZ());
        tag.putByte("Facing", (byte) direction.get3DDataValue());
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
        tag.putByte("ItemRotation", (byte) rotation);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
        setDirection(Direction.from3DDataValue(tag.getByte("Facing")));
        item = tag.contains("Item", Tag.TAG_COMPOUND) ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        rotation = tag.getByte("ItemRotation");
    }
}
