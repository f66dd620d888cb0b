/*
 * Keeps a per-player brewing mastery score in a data attachment that survives death. It turns the
 * score into a level from 0 to MAX_LEVEL using triangular point thresholds, and uses that level to
 * gate brewing steps. Callers get a level from required, distillingRequired or longAgingRequired,
 * test it with check, which also warns the player, and call award after a finished brew to add
 * points and announce a level-up. Creative players bypass every gate and earn nothing.
 */
package com.midatix.drinks;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BrewingMastery {
  public static final int MAX_LEVEL = 10;
  public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
      DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "hypersdrinks");
  /**
   * Defaults to 0, and the codec only accepts saved values from 0 to threshold(MAX_LEVEL), which
   * is 1375.
   */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> POINTS =
      ATTACHMENTS.register("brewing_mastery", () -> AttachmentType.builder(() -> 0)
          .serialize(Codec.intRange(0, threshold(MAX_LEVEL))).copyOnDeath().build());

  public static void register(IEventBus bus) { ATTACHMENTS.register(bus); }
  /**
   * Total points needed to reach a level, which is 25 times the triangular number: level 1 needs
   * 25, level 2 needs 75 and level 3 needs 150.
   */
  public static int threshold(int level) { return 25 * level * (level + 1) / 2; }
  public static int points(Player player) { return Math.clamp(player.getData(POINTS), 0, threshold(MAX_LEVEL)); }
  public static int level(Player player) { return levelForPoints(points(player)); }

  /**
   * Climbs while the next threshold is met. With 80 points it passes 25 and 75 but not 150, giving
   * level 2. It never goes past MAX_LEVEL.
   */
  public static int levelForPoints(int points) {
    int level = 0;
    while (level < MAX_LEVEL && points >= threshold(level + 1)) level++;
    return level;
  }

  public static int levelProgress(Player player) {
    // Points earned beyond the current level's threshold, or 0 at the top level because there is
    // no next level to progress toward.
    return level(player) == MAX_LEVEL ? 0 : points(player) - threshold(level(player));
  }

  public static int levelCost(Player player) {
    int level = level(player);
    return level == MAX_LEVEL ? 0 : threshold(level + 1) - threshold(level);
  }

  public static String base(ItemStack stack) {
    return HypersDrinks.name(stack).replace("_mash", "").replace("_fermented", "").replace("_spirit", "");
  }

  public static int required(String brew) {
    return switch (brew) {
      case "potato" -> 2;
      case "berry" -> 6;
      case "honey" -> 0;
      case "sugarcane" -> 4;
      case "glow" -> 8;
      case "nether" -> 10;
      case "fruit_wine" -> 4;
      case "malt" -> 1;
      case "wheat_beer" -> 2;
      case "pale_ale" -> 1;
      case "lager" -> 3;
      case "stout" -> 5;
      case "roasted" -> 5;
      // Brews not listed here take their level from ExpansionCatalog.
      default -> ExpansionCatalog.level(brew);
    };
  }

  public static int longAgingRequired(int quality) {
    return quality >= 5 ? 6 : quality >= 4 ? 4 : quality >= 3 ? 2 : 0;
  }

  /**
   * Two levels above the base requirement, capped, so a brew that already requires level 10 still
   * needs only 10.
   */
  public static int distillingRequired(String brew) { return Math.min(MAX_LEVEL, required(brew) + 2); }

  public static boolean allowed(Player player, int required) {
    return player.getAbilities().instabuild || !DrinksConfig.MASTERY_GATES.get() || level(player) >= required;
  }

  public static boolean check(Player player, int required) {
    if (allowed(player, required)) return true;
    player.displayClientMessage(Component.translatable(
        "mastery.hypersdrinks.locked", required, level(player)).withStyle(ChatFormatting.RED), true);
    return false;
  }

  public static void award(Player player, String brew, int quality) {
    if (player.level().isClientSide || player.getAbilities().instabuild) return;
    int old = level(player);
    // The gain is 3, plus twice the quality, plus the brew's required level. A quality-4 berry
    // brew adds 3+8+6=17. The total is capped at the top threshold.
    int next = Math.min(threshold(MAX_LEVEL), points(player) + 3 + 2 * quality + required(brew));
    player.setData(POINTS, next);
    int current = level(player);
    if (current > old) player.displayClientMessage(Component.translatable(
        "mastery.hypersdrinks.level_up", current).withStyle(ChatFormatting.GOLD), false);
  }
}
