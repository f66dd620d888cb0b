package com.midatix.drinks;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Condenser or other still part. COOLANT runs 0 to 4, and only the condenser can be filled, always
 * straight to 4.
 */
public class StillPartBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2758 COOLANT = class_2758.method_11867("coolant", 0, 4);
    private final boolean condenser;
    public StillPartBlock(boolean condenser, class_4970.class_2251 properties) {
        super(properties.method_22488());
        this.condenser = condenser;
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(COOLANT, 0));
    }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(FACING, COOLANT); }
    @Override public class_2680 method_9605(class_1750 context) {
        // Copies a nearby boiler's facing so the part lines up. With no boiler found it faces the
        // placing player.
        StillBoilerEntity boiler = StillStructure.findBoiler(context.method_8045(), context.method_8037());
        return method_9564().method_11657(FACING, boiler == null ? context.method_8042().method_10153() : boiler.facing());
    }
    @Override protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 old, boolean moved) {
        super.method_9615(state, level, pos, old, moved);
        // Skipped for state-only changes such as a COOLANT update, so refilling doesn't realign
        // the whole still.
        if (!level.field_9236 && !state.method_27852(old.method_26204())) {
            StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
            if (boiler != null) StillStructure.align(level, boiler.method_11016(), boiler.facing());
        }
    }
    @Override protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING))); }
    @Override protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state.method_26186(mirror.method_10345(state.method_11654(FACING))); }
    @Override protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!level.field_9236) {
            StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
            if (boiler != null && player instanceof class_3222 server) server.method_17355(boiler);
            else player.method_7353(class_2561.method_43471("still.hypersdrinks.assembly"), false);
        }
        return class_1269.method_29236(level.field_9236);
    }
    @Override protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (stack.method_7909() instanceof StillPartItem) return class_9062.field_47732;
        if (stack.method_31574(HypersDrinks.item("drinkmakers_guide"))) {
            if (!level.field_9236) GuideItem.openStill(player);
            return class_9062.method_55644(level.field_9236);
        }
        if (!level.field_9236) {
            if (condenser && stack.method_31574(class_1802.field_8705)) {
                // A full condenser takes nothing, but the coolant message still shows.
                if (state.method_11654(COOLANT) < 4) {
                    // Flag 3 notifies neighbours and sends the change to clients.
                    level.method_8652(pos, state.method_11657(COOLANT, 4), 3);
                    if (!player.method_31549().field_7477) {
                        stack.method_7934(1);
                        class_1799 empty = new class_1799(class_1802.field_8550);
                        // The empty bucket replaces the hand stack when it ran out. Otherwise it
                        // goes to the inventory, and it is dropped if there's no room.
                        if (stack.method_7960()) player.method_6122(hand, empty);
                        else if (!player.method_31548().method_7394(empty)) player.method_7328(empty, false);
                    }
                }
                player.method_7353(class_2561.method_43469("still.hypersdrinks.coolant", 4), true);
            } else {
                StillBoilerEntity boiler = StillStructure.findBoiler(level, pos);
                if (boiler != null && player instanceof class_3222 server) server.method_17355(boiler);
                else player.method_7353(class_2561.method_43471("still.hypersdrinks.assembly"), false);
            }
        }
        return class_9062.method_55644(level.field_9236);
    }
}
