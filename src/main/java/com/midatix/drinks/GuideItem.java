package com.midatix.drinks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The guide book: right-click opens the overview page. Right-click on a machine to
 * jump straight to that machine's guide page. */
public class GuideItem extends Item {
  public static final ResourceLocation GUIDE = ResourceLocation.fromNamespaceAndPath("hypersdrinks", "workshop");

  public GuideItem(Properties props) { super(props); }

  /** The guide page for a block, or index.md when it has no page of its own. */
  public static String pageFor(BlockState state) {
    Block block = state.getBlock();
    if (HarvestContent.isSeasonalBlock(block)) return "harvest.md";
    if (block == HypersDrinks.BEVERAGE_PORT.get()) return "automation.md";
    if (block == HypersDrinks.KEGGING_MACHINE.get()) return "draft.md";
    if (block == HypersDrinks.DRAFT_KEG.get()) return "draft.md";
    if (block == HypersDrinks.DRAFT_TAP.get()) return "draft.md";
    if (block == HypersDrinks.TAP_LINE.get()) return "draft.md";
    if (block == HypersDrinks.BREWERY_GENERATOR.get()) return "climate.md";
    if (block == HypersDrinks.BLENDER.get()) return "first-drink.md";
    if (block instanceof BrewingBarrelBlock) return "brewing.md";
    if (block == HypersDrinks.COLD_CABINET.get()) return "storage.md";
    if (block == HypersDrinks.BLENDING_VAT.get()) return "blends.md";
    if (block == HypersDrinks.TAVERN_COUNTER.get()) return "tavern.md";
    if (block == HypersDrinks.AGING_CASK.get()) return "cellar.md";
    if (block == HypersDrinks.PRESS.get()) return "press.md";
    if (block == HypersDrinks.BOTTLING_PRESS.get()) return "bottling.md";
    if (block == HypersDrinks.BREWERY_HUB.get() || block == HypersDrinks.BREWERY_CABLE.get()) return "brewery-hub.md";
    if (block == HypersDrinks.WATER_PURIFIER.get()) return "purification.md";
    // SYRUP KETTLE
    if (block == HypersDrinks.SYRUP_KETTLE.get()) return "soda.md";
    // CARBONATION TANK
    if (block == HypersDrinks.CARBONATION_TANK.get()) return "soda.md";
    // WATER PUMP
    if (block == HypersDrinks.WATER_PUMP.get()) return "irrigation.md";
    // IRRIGATION SPRINKLER
    if (block == HypersDrinks.SPRINKLER.get()) return "irrigation.md";
    // FLUID PIPE
    if (block == HypersDrinks.FLUID_PIPE.get()) return "irrigation.md";
    // MASH TUN
    if (block == HypersDrinks.MASH_TUN.get()) return "mashing.md";
    // MALTING TRAY
    if (block == HypersDrinks.MALTING_TRAY.get()) return "malting.md";
    // CULTURE JAR
    if (block == HypersDrinks.CULTURE_JAR.get()) return "yeast.md";
    // STILL
    if (block == HypersDrinks.DISTILLER.get() || block instanceof StillPartBlock) return "still.md";
    // Matching by class covers every fruit tree and the hop trellis.
    if (block instanceof FarmBlock) return "orchards.md";
    if (block instanceof ClimateBlock || block == HypersDrinks.INSULATED_PANEL.get() || block == HypersDrinks.SEALED_FLUID_PORT.get()) return "climate.md";
    return "index.md";
  }

  /** Opens the guide on the given page. */
  public static void openPage(Player player, String page) {
    com.midatix.drinks.handbook.GuidesCommon.openGuide(player, GUIDE,
        com.midatix.drinks.handbook.PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", page)));
  }

  /** If {@code held} is the guide book, opens the page for {@code block} on the server and returns
   * true so the caller can treat the right-click as handled; otherwise returns false. */
  public static boolean useOnMachine(ItemStack held, Level level, Player player, BlockState block) {
    // Only the drinkmakers_guide item counts. For anything else the click is left to the caller.
    if (!held.is(HypersDrinks.item("drinkmakers_guide"))) return false;
    // The client opens nothing but still returns true, so both sides treat the click as handled.
    if (!level.isClientSide) openPage(player, pageFor(block));
    return true;
  }

  @Override
  public InteractionResult useOn(UseOnContext context) {
    // With no player there is nobody to show the guide to.
    if (context.getPlayer() == null) return InteractionResult.PASS;
    BlockState state = context.getLevel().getBlockState(context.getClickedPos());
    String page = pageFor(state);
    // A block with no page of its own passes, leaving the click to other handlers.
    if (page.equals("index.md")) return InteractionResult.PASS;
    if (!context.getLevel().isClientSide) openPage(context.getPlayer(), page);
    return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
  }

  /** Opens the guide on the still page. */
  public static void openStill(Player player) {
    // This is the same as openPage(player, "still.md").
    com.midatix.drinks.handbook.GuidesCommon.openGuide(player, GUIDE,
        com.midatix.drinks.handbook.PageAnchor.page(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "still.md")));
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    // Using the book in the air always opens the overview page.
    if (!level.isClientSide) openPage(player, "index.md");
    return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
  }
}
