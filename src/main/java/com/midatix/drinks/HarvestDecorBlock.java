package com.midatix.drinks;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Decorative block with a horizontal facing and one of three fixed outline shapes. It has no block
 * entity.
 */
public class HarvestDecorBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;
    // Selects the outline shape of the decoration
    private final int kind;
    public HarvestDecorBlock(class_4970.class_2251 properties, int kind) {
        super(properties.method_22488());
        this.kind = kind;
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(FACING); }
    /**
     * Faces back toward the placing player, opposite to their horizontal look direction.
     */
    @Override public class_2680 method_9605(class_1750 context) { return method_9564().method_11657(FACING, context.method_8042().method_10153()); }
    @Override protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING))); }
    @Override protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state.method_26186(mirror.method_10345(state.method_11654(FACING))); }
    @Override protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Shapes are in sixteenths of a block. Any kind other than 0 or 1 gets the 2..14 box, and
        // the shape is the same for every facing.
        return kind == 0 ? method_9541(3, 0, 3, 13, 13, 13) : kind == 1 ? method_9541(0, 5, 7, 16, 16, 9) : method_9541(2, 0, 2, 14, 12, 14);
    }
}
