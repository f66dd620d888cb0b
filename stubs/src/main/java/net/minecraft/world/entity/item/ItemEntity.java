// Stand-in of net.minecraft.world.entity.item.ItemEntity for this project: a dropped stack with age and pickup delay (no physics),
// picked up by a player who touches it once the delay is over.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setThrower(Entity entity) { thrower = entity == null ? null : entity.getUUID(); }
    public void setTarget(UUID target) { this.target = target; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNeverPickUp() { pickupDelay = INFINITE_PICKUP_DELAY; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public Component getName() { return item.isEmpty() ? super.getName() : item.getHoverName(); }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // In the game an age of -32768 is left as it is, so such an item never despawns; here age
        // always counts up toward the lifetime.
        if (++age >= LIFETIME && !level().isClientSide) discard();
    }

    /** Once the pickup delay is over, as much of the stack as fits goes into the player's inventory (only the target's, if set). */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0 || (target != null && !target.equals(player.getUUID()))) return;
        int count = item.getCount();
        if (!player.getInventory().add(item)) return;
        int taken = count - item.getCount();
        if (item.isEmpty()) {
            discard();
            item.setCount(count);
        }
        // The game passes take the stack's count from before the add, then awards the picked-up
        // stat and calls onItemPickup; here take gets only the count that moved and nothing
        // follows.
        player.take(this, taken);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The game's item entity also saves a Health value, which is neither written nor read in
        // this stub.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        item = tag.contains("Item", Tag.TAG_COMPOUND) ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
    }
}
