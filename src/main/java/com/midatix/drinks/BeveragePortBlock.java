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
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * Block for the beverage port. Its contents live in BeveragePortEntity, which this block creates,
 * ticks and empties when the block is removed.
 */
public class BeveragePortBlock extends class_2237 {

  public static final MapCodec<BeveragePortBlock> CODEC =
      method_54094(BeveragePortBlock::new);
  public static final class_2746 BOTTLING = class_2746.method_11825("bottling");

  public BeveragePortBlock(class_4970.class_2251 props) {
    super(props);
    // BOTTLING starts false. It lives in the block state, so flipping it swaps the state while the
    // block entity stays in place.
    method_9590(field_10647.method_11664().method_11657(BOTTLING, false));
  }

  @Override
  protected MapCodec<? extends class_2237> method_53969() {
    return CODEC;
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(BOTTLING);
  }

  @Override
  protected class_2464 method_9604(class_2680 state) {
    return class_2464.field_11458;
  }

  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new BeveragePortEntity(pos, state);
  }

  @Override
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level, class_2680 state, class_2591<T> type) {
    // There is no ticker on the client, so the port logic runs only on the server. A block entity
    // of any other type gets no ticker.
    return level.field_9236 ? null
        : method_31618(type, HypersDrinks.BEVERAGE_PORT_ENTITY.get(),
            (l, p, s, be) -> BeveragePortEntity.tick(l, p, s, (BeveragePortEntity) be));
  }

  @Override
  protected class_9062 method_55765(class_1799 held, class_2680 state, class_1937 level,
      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
    // The guide item is handled first and stops any other use.
    if (GuideItem.useOnMachine(held, level, player, state)) {
      return class_9062.method_55644(level.field_9236);
    }
    if (!level.field_9236 && level.method_8321(pos) instanceof BeveragePortEntity port) {
      port.interact(player, held);
    }
    return class_9062.method_55644(level.field_9236);
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
      class_3965 hit) {
    if (!level.field_9236 && level.method_8321(pos) instanceof BeveragePortEntity port) {
      port.interact(player, class_1799.field_8037);
    }
    return class_1269.method_29236(level.field_9236);
  }

  @Override
  protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next,
      boolean moved) {
    // The same-block check keeps a BOTTLING change from spilling the contents. The drops must run
    // before super, which removes the block entity.
    if (!state.method_27852(next.method_26204()) && !level.field_9236
        && level.method_8321(pos) instanceof BeveragePortEntity port) {
      // Only slots 0 to 3 drop, so keep this bound in step with the handler's size.
      for (int i = 0; i < 4; i++) {
        method_9577(level, pos, port.items.getStackInSlot(i));
      }
      // Whatever is left in the tank drops as a sample item.
      if (!port.tank.isEmpty()) {
        method_9577(level, pos, BeverageFluids.sample(port.tank.getFluid(), level.method_30349()));
      }
    }
    super.method_9536(state, level, pos, next, moved);
  }
}
