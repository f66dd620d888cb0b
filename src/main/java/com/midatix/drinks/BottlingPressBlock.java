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

public class BottlingPressBlock extends class_2237 {

  public static final MapCodec<BottlingPressBlock> CODEC =
      method_54094(BottlingPressBlock::new);

  /**
   * There are five stages, 0 to 4, held in the block state. A new press starts at 0.
   */
  public static final class_2758 STAGE = class_2758.method_11867("stage", 0, 4);

  public BottlingPressBlock(class_4970.class_2251 properties) {
    // Marked non-opaque so faces behind the press are not culled.
    super(properties.method_22488());
    method_9590(field_10647.method_11664().method_11657(STAGE, 0));
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(STAGE);
  }

  @Override
  protected MapCodec<? extends class_2237> method_53969() {
    return CODEC;
  }

  @Override
  protected class_2464 method_9604(class_2680 state) {
    return class_2464.field_11458;
  }

  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new BottlingPressEntity(pos, state);
  }

  @Override
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level, class_2680 state, class_2591<T> type) {
    // The press ticks only on the server. A mismatched entity type gets no ticker.
    return level.field_9236 ? null
        : method_31618(type, HypersDrinks.BOTTLING_ENTITY.get(),
            (l, p, s, be) -> BottlingPressEntity.tick(l, p, s, (BottlingPressEntity) be));
  }

  @Override
  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return class_9062.method_55644(level.field_9236);
    }
    if (!level.field_9236 && level.method_8321(pos) instanceof BottlingPressEntity machine) {
      machine.interact(player, stack);
    }
    return class_9062.method_55644(level.field_9236);
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
      class_1657 player, class_3965 hit) {
    if (!level.field_9236 && level.method_8321(pos) instanceof BottlingPressEntity machine) {
      // Sneaking with an empty hand interacts as if holding nothing. Otherwise the press's screen
      // opens.
      if (player.method_5715()) {
        machine.interact(player, class_1799.field_8037);
      } else if (player instanceof class_3222 server) {
        server.method_17355(machine);
      }
    }
    return class_1269.method_29236(level.field_9236);
  }

  @Override
  protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next,
      boolean moved) {
    // Only a change to a different block drops the stacks, so advancing STAGE keeps them. The
    // drops run before super, which removes the block entity.
    if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof BottlingPressEntity machine) {
      // All four stacks are dropped. Empty ones produce nothing.
      method_9577(level, pos, machine.drink);
      method_9577(level, pos, machine.container);
      method_9577(level, pos, machine.output);
      method_9577(level, pos, machine.returned);
    }
    super.method_9536(state, level, pos, next, moved);
  }
}
