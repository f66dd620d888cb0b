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

public class SodaMachineBlock extends class_2237 {
    public static final MapCodec<SodaMachineBlock> CODEC = method_54094(SodaMachineBlock::new);
    /**
     * Five stages, 0 to 4, starting at 0.
     */
    public static final class_2758 STAGE = class_2758.method_11867("stage", 0, 4);
    public SodaMachineBlock(class_4970.class_2251 properties) {
        super(properties.method_22488());
        method_9590(field_10647.method_11664().method_11657(STAGE, 0));
    }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(STAGE); }
    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }
    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new SodaMachineEntity(pos, state); }
    @Override public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        return level.field_9236 ? null : method_31618(type, HypersDrinks.SODA_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> SodaMachineEntity.tick(tickLevel, tickPos, tickState, (SodaMachineEntity) tickEntity));
    }
    @Override protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // The guide takes priority over feeding the machine.
        if (GuideItem.useOnMachine(stack, level, player, state)) return class_9062.method_55644(level.field_9236);
        // Only the server hands the stack to the entity. Both sides report success so the hand
        // swings on the client.
        if (!level.field_9236 && level.method_8321(pos) instanceof SodaMachineEntity machine) machine.interact(player, stack);
        return class_9062.method_55644(level.field_9236);
    }
    @Override protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!level.field_9236 && level.method_8321(pos) instanceof SodaMachineEntity machine) {
            // Sneaking with an empty hand counts as an interaction with an empty stack instead of
            // opening the screen.
            if (player.method_5715()) machine.interact(player, class_1799.field_8037);
            else if (player instanceof class_3222 server) server.method_17355(machine);
        }
        return class_1269.method_29236(level.field_9236);
    }
    @Override protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next, boolean moved) {
        // Contents drop only when the block itself is replaced, so a STAGE change never spills the
        // slots. This runs before super, which removes the block entity.
        if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof SodaMachineEntity machine) {
            method_9577(level, pos, machine.ingredient);
            method_9577(level, pos, machine.sugar);
            method_9577(level, pos, machine.water);
            method_9577(level, pos, machine.output);
            method_9577(level, pos, machine.pending);
            method_9577(level, pos, machine.returnedBucket);
            method_9577(level, pos, machine.returnedBottle);
        }
        super.method_9536(state, level, pos, next, moved);
    }
}
