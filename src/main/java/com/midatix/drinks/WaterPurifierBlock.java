package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public class WaterPurifierBlock extends class_2237 {
    public static final MapCodec<WaterPurifierBlock> CODEC = class_2237.method_54094(WaterPurifierBlock::new);
    /**
     * Stages run from 0 to 3. The property must be appended in method_9515, or the constructor
     * cannot set it on the default state.
     */
    public static final class_2758 STAGE = class_2758.method_11867("stage", 0, 3);

    public WaterPurifierBlock(class_4970.class_2251 properties) {
        // method_22488 is applied to every instance, whatever properties the caller passes.
        super(properties.method_22488());
        method_9590(field_10647.method_11664().method_11657(STAGE, 0));
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(STAGE);
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WaterPurifierEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker when level.field_9236 is true. method_31618 returns the lambda only for
        // PURIFIER_ENTITY, so the cast holds.
        return level.field_9236 ? null : method_31618(type, HypersDrinks.PURIFIER_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> WaterPurifierEntity.tick(tickLevel, tickPos, tickState, (WaterPurifierEntity) tickEntity));
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (GuideItem.useOnMachine(stack, level, player, state)) return class_9062.method_55644(level.field_9236);
        if (!level.field_9236 && level.method_8321(pos) instanceof WaterPurifierEntity purifier) purifier.interact(player, stack);
        return class_9062.method_55644(level.field_9236);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The else pairs with the method_5715 check. Both branches need field_9236 false and a
        // purifier at pos, and only a class_3222 player reaches method_17355.
        if (!level.field_9236 && level.method_8321(pos) instanceof WaterPurifierEntity purifier) if (player.method_5715()) purifier.interact(player, class_1799.field_8037);
        else if (player instanceof class_3222 server) server.method_17355(purifier);
        return class_1269.method_29236(level.field_9236);
    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next, boolean moved) {
        // The four stacks drop only when the block becomes a different block. They are read from
        // the entity before super runs.
        if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof WaterPurifierEntity purifier) {
            method_9577(level, pos, purifier.water);
            method_9577(level, pos, purifier.media);
            method_9577(level, pos, purifier.output);
            method_9577(level, pos, purifier.container);
        }
        super.method_9536(state, level, pos, next, moved);
    }
}
