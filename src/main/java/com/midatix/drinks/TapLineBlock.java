package com.midatix.drinks;

import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Pipe block with one boolean property per face, listed in SIDES; it joins only to the block types
 * named in connects.
 */
public class TapLineBlock extends class_2248 {
    /**
     * SIDES needs a key for every class_2350 value, because method_9605 and method_9559 look up
     * SIDES.get(direction) for any direction and would hand null to method_11657 otherwise.
     */
    public static final Map<class_2350, class_2746> SIDES = Map.of(
            class_2350.field_11043, class_2741.field_12489,
            class_2350.field_11035, class_2741.field_12540,
            class_2350.field_11034, class_2741.field_12487,
            class_2350.field_11039, class_2741.field_12527,
            class_2350.field_11036, class_2741.field_12519,
            class_2350.field_11033, class_2741.field_12546
    );

    public TapLineBlock(class_4970.class_2251 properties) {
        super(properties.method_22488());
        // The default state starts with every side false, so a state with no neighbour data shows
        // just the core.
        class_2680 state = this.field_10647.method_11664();
        for (class_2746 side : SIDES.values()) {
            state = state.method_11657(side, false);
        }
        method_9590(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // These are the same properties the constructor sets false. Both loops read SIDES, so
        // adding a side there covers both places.
        for (class_2746 side : SIDES.values()) {
            builder.method_11667(side);
        }
    }

    /**
     * Only the neighbour's block type is checked, not its state, so a keg or tap connects from any
     * face.
     */
    private boolean connects(class_1936 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26204() instanceof TapLineBlock
                || state.method_27852(HypersDrinks.SEALED_FLUID_PORT.get())
                || state.method_27852(HypersDrinks.DRAFT_KEG.get())
                || state.method_27852(HypersDrinks.DRAFT_TAP.get())
                || state.method_27852(HypersDrinks.TAVERN_COUNTER.get());
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = method_9564();
        for (class_2350 direction : class_2350.values()) {
            class_2338 pos = context.method_8037().method_10093(direction);
            // All six faces are checked at placement. After that, method_9559 updates one face at
            // a time.
            state = state.method_11657(SIDES.get(direction), connects(context.method_8045(), pos));
        }
        return state;
    }

    @Override
    protected class_2680 method_9559(class_2680 state,
                                     class_2350 direction,
                                     class_2680 neighborState,
                                     class_1936 level,
                                     class_2338 pos,
                                     class_2338 neighborPos) {
        // Only the side toward the changed neighbour is recomputed. connects reads the level at
        // neighborPos, and neighborState is not used.
        return state.method_11657(SIDES.get(direction), connects(level, neighborPos));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The core is a 4-unit cube centred in the block, from 6 to 10 on each axis in sixteenths.
        class_265 shape = method_9541(6.0D, 6.0D, 6.0D, 10.0D, 10.0D, 10.0D);
        for (class_2350 direction : class_2350.values()) {
            if (state.method_11654(SIDES.get(direction))) {
                // Each arm runs from the core to the block edge. For example, north spans z 0 to 6
                // and meets the core at 6. All six directions are listed.
                shape = class_259.method_1084(shape, switch (direction) {
                    case field_11043 -> method_9541(6.0D, 6.0D, 0.0D, 10.0D, 10.0D, 6.0D);
                    case field_11035 -> method_9541(6.0D, 6.0D, 10.0D, 10.0D, 10.0D, 16.0D);
                    case field_11034 -> method_9541(10.0D, 6.0D, 6.0D, 16.0D, 10.0D, 10.0D);
                    case field_11039 -> method_9541(0.0D, 6.0D, 6.0D, 6.0D, 10.0D, 10.0D);
                    case field_11036 -> method_9541(6.0D, 10.0D, 6.0D, 10.0D, 16.0D, 10.0D);
                    case field_11033 -> method_9541(6.0D, 0.0D, 6.0D, 10.0D, 6.0D, 10.0D);
                });
            }
        }
        return shape;
    }
}
