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
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

/**
 * The hub block has no state properties. Its entity ticks only on the server and is opened from an
 * empty hand.
 */
public class BreweryHubBlock extends class_2237 {

  public static final MapCodec<BreweryHubBlock> CODEC =
      method_54094(BreweryHubBlock::new);

  public BreweryHubBlock(class_4970.class_2251 properties) {
    // Marked non-opaque so faces behind the hub are not culled.
    super(properties.method_22488());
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
    return new BreweryHubEntity(pos, state);
  }

  @Override
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level, class_2680 state, class_2591<T> type) {
    return level.field_9236 ? null
        : method_31618(type, HypersDrinks.HUB_ENTITY.get(),
            (l, p, s, be) -> BreweryHubEntity.tick(l, p, s, (BreweryHubEntity) be));
  }

  @Override
  protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
      class_1657 player, class_3965 hit) {
    // Only the server opens the screen. The client just reports success.
    if (!level.field_9236 && level.method_8321(pos) instanceof BreweryHubEntity hub
        && player instanceof class_3222 server) {
      server.method_17355(hub);
    }
    return class_1269.method_29236(level.field_9236);
  }

  @Override
  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
    if (GuideItem.useOnMachine(stack, level, player, state)) {
      return class_9062.method_55644(level.field_9236);
    }
    // Any other held item passes to the default interaction. The empty-hand handler then runs, so
    // the hub's screen opens anyway.
    return class_9062.field_47731;
  }
}
