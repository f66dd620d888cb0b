package com.midatix.drinks;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

/**
 * Shared block for the distiller and the blender. The flag picks the accepted inputs, the output,
 * the shape and the sound, and only the distiller needs mastery and fuel.
 */
public class StationBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;
    private final boolean distiller;
    public StationBlock(boolean distiller, class_4970.class_2251 props) {
        super(props.method_22488());
        this.distiller = distiller;
        method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }
    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }
    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }
    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }
    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return distiller ? method_9541(1, 0, 1, 15, 16, 15) : method_9541(2, 0, 2, 14, 15.5, 14);
    }
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (GuideItem.useOnMachine(stack, level, player, state)) return class_9062.method_55644(level.field_9236);
        String id = HypersDrinks.name(stack);
        // DLC-locked items fail before any validity check, and only the server explains why.
        if (DlcContent.blocked(stack)) {
            if (!level.field_9236) DlcContent.explain(player);
            return class_9062.field_47733;
        }
        // The distiller takes ids ending in "_fermented" except lantern_ale_fermented, and the
        // blender takes ids ending in "_mix". The item must also be in the hypersdrinks namespace.
        boolean valid = distiller ? id.endsWith("_fermented") && !id.equals("lantern_ale_fermented") : id.endsWith("_mix");
        if (!valid || !class_7923.field_41178.method_10221(stack.method_7909()).method_12836().equals("hypersdrinks")) {
            if (!level.field_9236) player.method_7353(class_2561.method_43471(distiller ? "message.hypersdrinks.distiller" : "message.hypersdrinks.blender"), true);
            return class_9062.method_55644(level.field_9236);
        }
        if (!level.field_9236) {
            // Mastery is checked before fuel is searched for, so a failed check costs no fuel.
            if (distiller && !BrewingMastery.check(player, BrewingMastery.distillingRequired(BrewingMastery.base(stack)))) return class_9062.field_47729;
            // Creative players need no fuel and keep their input item.
            if (distiller && !player.method_31549().field_7477) {
                // Distilling consumes one fuel item from the inventory
                int fuel = -1;
                // Uses the first matching slot. Each distillation costs one item.
                for (int i = 0; i < player.method_31548().method_5439(); i++) if (player.method_31548().method_5438(i).method_31574(class_1802.field_8183)) {
                    fuel = i;
                    break;
                }
                if (fuel < 0) {
                    player.method_7353(class_2561.method_43471("message.hypersdrinks.fuel"), true);
                    return class_9062.field_47729;
                }
                player.method_31548().method_5438(fuel).method_7934(1);
            }
            // For example "apple_fermented" becomes "apple_spirit" and "apple_mix" becomes
            // "apple_milkshake". midnight_cocoa_mix is the one mix whose output drops the suffix
            // entirely.
            class_1799 output = new class_1799(HypersDrinks.item(distiller ? id.replace("_fermented", "_spirit") : id.equals("midnight_cocoa_mix") ? "midnight_cocoa" : id.replace("_mix", "_milkshake")));
            // Only spirits carry over the input's quality.
            if (distiller) DrinkItem.setQuality(output, DrinkItem.quality(stack));
            DrinkStorage.initialize(output, level);
            if (!player.method_31549().field_7477) stack.method_7934(1);
            // Output that doesn't fit in the inventory is dropped at the player.
            if (!player.method_31548().method_7394(output)) player.method_7328(output, false);
            level.method_8396(null, pos, distiller ? class_3417.field_14978 : class_3417.field_21074, class_3419.field_15245, 0.7F, 1F);
        }
        return class_9062.method_55644(level.field_9236);
    }
}
