package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public class TavernCounterBlock extends class_2237 {
    public static final MapCodec<TavernCounterBlock> CODEC = class_2237.method_54094(TavernCounterBlock::new);

    public TavernCounterBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TavernCounterEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker when level.field_9236 is true. method_31618 returns the lambda only for
        // TAVERN_ENTITY, so the cast holds.
        return level.field_9236 ? null : method_31618(type, HypersDrinks.TAVERN_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> TavernCounterEntity.tick(tickLevel, tickPos, tickState, (TavernCounterEntity) tickEntity));
    }

    protected class_9062 method_55765(class_1799 held, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // GuideItem gets the held stack first; if it handles it, the counter is left alone.
        if (GuideItem.useOnMachine(held, level, player, state)) return class_9062.method_55644(level.field_9236);
        // interact runs only with field_9236 false, but the returned result is the same either
        // way.
        if (!level.field_9236 && level.method_8321(pos) instanceof TavernCounterEntity counter) counter.interact(player, held);
        return class_9062.method_55644(level.field_9236);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Empty-hand use passes class_1799.field_8037, never null, as the held stack.
        if (!level.field_9236 && level.method_8321(pos) instanceof TavernCounterEntity counter) counter.interact(player, class_1799.field_8037);
        return class_1269.method_29236(level.field_9236);
    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next, boolean moved) {
        // Drops happen only when the block becomes a different block, not when only its state
        // changes. Both drops read the entity, so they come before super.
        if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof TavernCounterEntity counter) for (int i = 0; i < counter.stock.getSlots(); i++) method_9577(level, pos, counter.stock.getStackInSlot(i));
        if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof TavernCounterEntity bar && bar.draftMug) method_9577(level, pos, new class_1799(HypersDrinks.item("empty_mug")));
        super.method_9536(state, level, pos, next, moved);
    }
}
