package com.midatix.drinks;

import com.midatix.drinks.platform.inventory.IItemHandler;
import com.midatix.drinks.platform.inventory.ItemStackHandler;
import com.midatix.drinks.platform.inventory.SlotItemHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

/**
 * Slots 0 to 5 are the display. Slots 6 to 41 are the player's 27 main slots followed by the 9
 * hotbar slots.
 */
public class TastingMenu extends class_1703 {
    private final TastingEntity entity;
    private final class_3913 data;

    /**
     * With no entity, a local six-slot handler stands in. Capacity is then taken from the data
     * added through method_17360.
     */
    public TastingMenu(int id, class_1661 inv) {
        this(id, inv, null);
    }

    public TastingMenu(int id, class_1661 inv, TastingEntity tastingEntity) {
        super(HarvestContent.TABLE_MENU.get(), id);
        entity = tastingEntity;
        // The single data value is the entity's live size. Writes to it are ignored.
        data = tastingEntity == null ? new class_3919(1) : new class_3913() {
            @Override
            public int method_17390(int index) {
                return tastingEntity.size();
            }

            @Override
            public void method_17391(int index, int value) {
            }

            @Override
            public int method_17389() {
                return 1;
            }
        };
        method_17360(data);
        IItemHandler items = tastingEntity == null ? new ItemStackHandler(6) : tastingEntity.items;
        for (int i = 0; i < 6; i++) {
            // Three columns 36 apart, two rows 25 apart. For example, slot 4 sits at x 71, y 60.
            method_7621(new SlotItemHandler(items, i, 35 + i % 3 * 36, 35 + i / 3 * 25) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    // Slots at or past capacity neither accept nor release items, so a shelf's
                    // last three are inert.
                    return DlcContent.enabled()
                            && method_34266() < capacity()
                            && stack.method_7909() instanceof DrinkItem
                            && super.method_7680(stack);
                }

                @Override
                public boolean method_7674(class_1657 player) {
                    return method_34266() < capacity();
                }

                @Override
                public void method_7667(class_1657 player, class_1799 stack) {
                    HarvestCatalog.award(player, "tasting");
                    super.method_7667(player, stack);
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(inv, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(inv, col, 8 + col * 18, 162));
        }
    }

    public int capacity() {
        return data.method_17390(0);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Without an entity the menu stays open. Otherwise the limit is a squared distance of 64,
        // which is 8 blocks.
        return entity == null || !entity.method_11015()
                && player.method_5707(entity.method_11016().method_46558()) <= 64.0D;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        if (index < 0 || index >= field_7761.size()) {
            return class_1799.field_8037;
        }
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 current = slot.method_7677();
        class_1799 copy = current.method_7972();
        // Display items move to the player slots, filled from the end. From the player side only
        // drinks move, and only into the first capacity display slots.
        if (index < 6) {
            if (!method_7616(current, 6, field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (!(current.method_7909() instanceof DrinkItem)
                || !method_7616(current, 0, capacity(), false)) {
            return class_1799.field_8037;
        }
        if (current.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        slot.method_7667(player, copy);
        return copy;
    }
}
