package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/**
 * Block that only hosts a SealedFluidPortEntity, whose server tick does all the work.
 */
public class SealedFluidPortBlock extends class_2237 {
    public static final MapCodec<SealedFluidPortBlock> CODEC = method_54094(SealedFluidPortBlock::new);
    public SealedFluidPortBlock(class_4970.class_2251 properties) { super(properties); }
    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new SealedFluidPortEntity(pos, state); }
    /**
     * BlockWithEntity otherwise renders nothing, so the model has to be requested here.
     */
    @Override public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    @Override public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Ticks only on the server. A mismatched entity type also yields no ticker, which keeps
        // the cast valid.
        return level.field_9236 ? null : method_31618(type, HypersDrinks.SEALED_PORT_ENTITY.get(), (tickLevel, tickPos, tickState, tickEntity) -> SealedFluidPortEntity.tick(tickLevel, tickPos, tickState, (SealedFluidPortEntity) tickEntity));
    }
}
