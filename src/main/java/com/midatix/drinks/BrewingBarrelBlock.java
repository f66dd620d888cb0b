package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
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
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * The brewing barrel has horizontal facing and a one-pixel-inset outline. Its server-ticked entity
 * holds a packed batch and an inventory.
 */
public class BrewingBarrelBlock extends class_2237 {

  public static final class_2753 FACING = class_2741.field_12481;

  public static final MapCodec<BrewingBarrelBlock> CODEC =
      method_54094(BrewingBarrelBlock::new);

  public BrewingBarrelBlock(class_4970.class_2251 props) {
    super(props.method_22488());
    method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(FACING);
  }

  @Override
  public class_2680 method_9605(class_1750 context) {
    // The barrel faces opposite the placer's horizontal look, so its front points at the player.
    return method_9564().method_11657(FACING, context.method_8042().method_10153());
  }

  @Override
  protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
    // Rotating and mirroring remap FACING, so placed structures keep the barrel's front turned
    // with them.
    return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
  }

  @Override
  protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
    return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
  }

  /** Inset by one pixel on each horizontal side. */
  @Override
  protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
    return method_9541(1.0, 0.0, 1.0, 15.0, 16.0, 15.0);
  }

  @Override
  protected MapCodec<? extends class_2237> method_53969() {
    return CODEC;
  }

  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new BrewingBarrelEntity(pos, state);
  }

  @Override
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level, class_2680 state, class_2591<T> type) {
    return level.field_9236 ? null
        : method_31618(type, HypersDrinks.BARREL_ENTITY.get(),
            (l, p, s, be) -> BrewingBarrelEntity.tick(l, p, s, (BrewingBarrelEntity) be));
  }

  @Override
  protected class_2464 method_9604(class_2680 state) {
    return class_2464.field_11458;
  }

  @Override
  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return class_9062.method_55644(level.field_9236);
    }
    // Past this point only the server acts. The client reports success without touching the
    // entity.
    if (level.field_9236 || !(level.method_8321(pos) instanceof BrewingBarrelEntity barrel)) {
      return class_9062.method_55644(level.field_9236);
    }
    // Sampling is tried before the ingredient check. A stack that sampling handles never opens the
    // screen or reaches interact.
    if (SamplingItem.sample(player, stack, barrel)) {
      return class_9062.method_55644(level.field_9236);
    }
    // Only mash and this one vanilla item reach barrel.interact. Anything else opens the screen.
    if (!BrewingBarrelEntity.isMash(stack) && !stack.method_31574(class_1802.field_8469)) {
      // Not an ingredient: open the barrel's screen instead.
      if (player instanceof class_3222 server) {
        server.method_17355(barrel);
      }
      return class_9062.method_55644(level.field_9236);
    }
    barrel.interact(player, stack);
    return class_9062.method_55644(level.field_9236);
  }

  /** Empty hand opens the screen; sneaking interacts with an empty stack instead. */
  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
      class_1657 player, class_3965 hit) {
    if (level.field_9236 || !(level.method_8321(pos) instanceof BrewingBarrelEntity barrel)) {
      return class_1269.method_29236(level.field_9236);
    }
    // Sneaking passes an empty stack, so the barrel sees no held item.
    if (player.method_5715()) {
      barrel.interact(player, class_1799.field_8037);
    } else if (player instanceof class_3222 server) {
      server.method_17355(barrel);
    }
    return class_1269.method_29236(level.field_9236);
  }

  /** Drops the packed batch, if any, and the barrel's inventory. */
  @Override
  protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next,
      boolean moved) {
    // The same-block check keeps a FACING change from dropping the contents. This runs before
    // super, which removes the block entity.
    if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof BrewingBarrelEntity barrel) {
      // packBatch is called only while remaining is above zero, and before the inventory drops.
      if (barrel.remaining > 0) {
        method_9577(level, pos, barrel.packBatch());
      }
      // The loop follows getSlots, so a resized inventory still drops in full.
      for (int i = 0; i < barrel.inventory.getSlots(); i++) {
        method_9577(level, pos, barrel.inventory.getStackInSlot(i));
      }
    }
    super.method_9536(state, level, pos, next, moved);
  }
}
