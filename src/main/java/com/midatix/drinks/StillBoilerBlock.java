package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * Core block of the still. The surrounding parts align to its facing and open its screen.
 */
public class StillBoilerBlock extends class_2237 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final MapCodec<StillBoilerBlock> CODEC = method_54094(StillBoilerBlock::new);
    public StillBoilerBlock(class_4970.class_2251 properties) { super(properties.method_22488()); method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043)); }
    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(FACING); }
    @Override public class_2680 method_9605(class_1750 context) { return method_9564().method_11657(FACING, context.method_8042().method_10153()); }
    @Override protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING))); }
    @Override protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state.method_26186(mirror.method_10345(state.method_11654(FACING))); }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new StillBoilerEntity(pos, state); }
    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    @Override public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        return level.field_9236 ? null : method_31618(type, HypersDrinks.STILL_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> StillBoilerEntity.tick(tickLevel, tickPos, tickState, (StillBoilerEntity) tickEntity));
    }
    @Override protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Held still parts return here before the guide check or the boiler screen, so using them
        // never opens the boiler.
        if (stack.method_7909() instanceof StillPartItem) return class_9062.field_47732;
        // The guide opens its still page instead of the boiler screen.
        if (stack.method_31574(HypersDrinks.item("drinkmakers_guide"))) {
            if (!level.field_9236) GuideItem.openStill(player);
            return class_9062.method_55644(level.field_9236);
        }
        open(level, pos, player);
        return class_9062.method_55644(level.field_9236);
    }
    @Override protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        open(level, pos, player);
        return class_1269.method_29236(level.field_9236);
    }
    private void open(class_1937 level, class_2338 pos, class_1657 player) {
        // The screen opens only on the server, for a server player, and only when a boiler entity
        // is present.
        if (!level.field_9236 && level.method_8321(pos) instanceof StillBoilerEntity boiler && player instanceof class_3222 server) server.method_17355(boiler);
    }
    @Override public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Server only: brings the attached structure into line with the facing just placed.
        if (!level.field_9236) StillStructure.align(level, pos, state.method_11654(FACING));
    }
    @Override protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next, boolean moved) {
        // Drops only when the block itself changes, not on a facing-only state change. This runs
        // before super removes the entity.
        if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof StillBoilerEntity boiler) {
            // Slots 0 to 2 are dropped as they are, and the working stack is dropped too when it
            // isn't empty.
            for (int i = 0; i < 3; i++) method_9577(level, pos, boiler.inventory.getStackInSlot(i));
            if (!boiler.working.method_7960()) method_9577(level, pos, boiler.working);
        }
        super.method_9536(state, level, pos, next, moved);
    }
}
