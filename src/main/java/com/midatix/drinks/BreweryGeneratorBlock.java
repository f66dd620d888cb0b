package com.midatix.drinks;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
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
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public class BreweryGeneratorBlock extends class_2237 {

  public static final MapCodec<BreweryGeneratorBlock> CODEC =
      method_54094(BreweryGeneratorBlock::new);

  /**
   * These are the shared vanilla lit and horizontal-facing properties. The default state is unlit
   * and facing north.
   */
  public static final class_2746 LIT = class_2741.field_12548;
  public static final class_2753 FACING = class_2741.field_12481;

  public BreweryGeneratorBlock(class_4970.class_2251 properties) {
    super(properties);
    method_9590(field_10647.method_11664()
        .method_11657(LIT, false)
        .method_11657(FACING, class_2350.field_11043));
  }

  @Override
  protected MapCodec<? extends class_2237> method_53969() {
    return CODEC;
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(LIT, FACING);
  }

  @Override
  protected class_2464 method_9604(class_2680 state) {
    return class_2464.field_11458;
  }

  @Override
  public class_2680 method_9605(class_1750 context) {
    // The generator faces opposite the placer's horizontal look, so its front points at the
    // player.
    return method_9564().method_11657(FACING, context.method_8042().method_10153());
  }

  @Override
  protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
    // Rotating and mirroring remap FACING, so a placed structure turns the generator's front along
    // with it.
    return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
  }

  @Override
  protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
    return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
  }

  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new BreweryGeneratorEntity(pos, state);
  }

  @Override
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level, class_2680 state, class_2591<T> type) {
    return level.field_9236 ? null
        : method_31618(type, HypersDrinks.GENERATOR_ENTITY.get(),
            (l, p, s, be) -> BreweryGeneratorEntity.tick(l, p, s, (BreweryGeneratorEntity) be));
  }

  @Override
  protected class_9062 method_55765(class_1799 held, class_2680 state, class_1937 level,
      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
    if (GuideItem.useOnMachine(held, level, player, state)) {
      return class_9062.method_55644(level.field_9236);
    }
    if (!level.field_9236 && level.method_8321(pos) instanceof BreweryGeneratorEntity generator) {
      // Feed the held stack into the fuel slot; whatever it refuses stays in hand.
      class_1799 rest = generator.items.insertItem(0, held.method_7972(), false);
      // Only the remainder's count is used. The held item itself stays the same.
      held.method_7939(rest.method_7947());
      // The screen opens after every insert attempt, even when nothing was accepted.
      if (player instanceof class_3222 server) {
        server.method_17355(generator);
      }
    }
    return class_9062.method_55644(level.field_9236);
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
      class_1657 player, class_3965 hit) {
    if (!level.field_9236 && level.method_8321(pos) instanceof BreweryGeneratorEntity generator
        && player instanceof class_3222 server) {
      server.method_17355(generator);
    }
    return class_1269.method_29236(level.field_9236);
  }

  @Override
  protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 next,
      boolean moved) {
    // The same-block check keeps LIT or FACING changes from dropping the slots. This must run
    // before super removes the block entity.
    if (!state.method_27852(next.method_26204()) && level.method_8321(pos) instanceof BreweryGeneratorEntity generator) {
      // Both slots drop, the fuel slot and the locked one.
      for (int i = 0; i < 2; i++) {
        method_9577(level, pos, generator.items.getStackInSlot(i));
      }
    }
    super.method_9536(state, level, pos, next, moved);
  }
}
