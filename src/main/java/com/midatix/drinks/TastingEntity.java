package com.midatix.drinks;

import com.midatix.drinks.platform.inventory.ItemStackHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_7225;

public class TastingEntity extends class_2586 implements class_3908 {
    /**
     * The handler always has six slots. On a shelf, slots 3 to 5 exist and are saved but refuse
     * items.
     */
    public final ItemStackHandler items = new ItemStackHandler(6) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, class_1799 stack) {
            // Insertion is refused while DlcContent is off. Nothing here blocks extraction.
            return DlcContent.enabled() && slot < TastingEntity.this.size() && stack.method_7909() instanceof DrinkItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every change marks the entity dirty and sends a block update, so viewers see the new
            // contents.
            sync();
        }
    };

    public int size() {
        // The size follows the current block: 3 for SHELF, 6 for any other block.
        return method_11010().method_27852(HarvestContent.SHELF.get()) ? 3 : 6;
    }

    public TastingEntity(class_2338 pos, class_2680 state) {
        super(HarvestContent.ENTITY.get(), pos, state);
    }

    private void sync() {
        method_5431();
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public boolean add(class_1657 player, class_1799 held) {
        if (!DlcContent.enabled()) {
            DlcContent.explain(player);
            return false;
        }
        if (field_11863 == null || field_11863.field_9236 || !(held.method_7909() instanceof DrinkItem)) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (items.getStackInSlot(i).method_7960()) {
                // Only a one-item copy is stored. The held stack shrinks unless
                // method_31549().field_7477 is set.
                class_1799 serving = held.method_46651(1);
                DrinkStorage.update(serving, field_11863, false);
                items.setStackInSlot(i, serving);
                if (!player.method_31549().field_7477) {
                    held.method_7934(1);
                }
                HarvestCatalog.award(player, "tasting");
                return true;
            }
        }
        // Reached only when every slot up to size() is taken. Nothing is consumed in that case.
        player.method_7353(class_2561.method_43470("Display full. Open it to choose a serving."), true);
        return false;
    }

    public boolean collect(class_1657 player, int slot) {
        if (field_11863 == null || field_11863.field_9236 || slot < 0 || slot >= size() || items.getStackInSlot(slot).method_7960()) {
            return false;
        }
        class_1799 stack = items.getStackInSlot(slot).method_7972();
        DrinkStorage.update(stack, field_11863, false);
        // seasonal is read before method_7394, which may change the stack it is given.
        boolean seasonal = HarvestCatalog.seasonal(stack);
        if (!player.method_31548().method_7394(stack)) {
            player.method_7353(class_2561.method_43470("Make inventory space; your serving is still on the display."), true);
            return false;
        }
        // The slot is cleared only after the inventory took the copy, so a failed transfer leaves
        // the display as it was.
        items.setStackInSlot(slot, class_1799.field_8037);
        HarvestCatalog.award(player, "tasting");
        if (seasonal) {
            HarvestCatalog.award(player, "first_drink");
        }
        return true;
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471(method_11010().method_26204().method_9539());
    }

    @Override
    public class_1703 createMenu(int id, class_1661 inv, class_1657 player) {
        return new TastingMenu(id, inv, this);
    }

    public static void tick(class_1937 level, class_2338 pos, class_2680 state, TastingEntity entity) {
        // Storage refreshes once every 20 game ticks, not every tick.
        if (level.method_8510() % 20L != 0L) {
            return;
        }
        for (int i = 0; i < entity.size(); i++) {
            if (!entity.items.getStackInSlot(i).method_7960()) {
                class_1799 drink = entity.items.getStackInSlot(i).method_7972();
                DrinkStorage.update(drink, level, false);
                // The slot is written back only on change, because setStackInSlot triggers sync
                // and a block update.
                if (!class_1799.method_31577(drink, entity.items.getStackInSlot(i))) {
                    entity.items.setStackInSlot(i, drink);
                }
            }
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // The "Drinks" key must match the one read in method_11014.
        tag.method_10566("Drinks", items.serializeNBT(registries));
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        items.deserializeNBT(registries, tag.method_10562("Drinks"));
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The update tag is the full saved data, so clients receive the slot contents.
        return method_38244(registries);
    }

    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
