package com.midatix.drinks;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/** A block item that refuses to place its block while the DLC content is disabled. */
public final class HarvestBlockItem extends BlockItem {
  public HarvestBlockItem(Block block, Properties properties) { super(block, properties); }

  @Override
  public InteractionResult place(BlockPlaceContext context) {
    // Placement only proceeds while the DLC content is enabled.
    if (DlcContent.enabled()) return super.place(context);
    // The explanation needs a player. FAIL places nothing either way.
    if (context.getPlayer() != null) DlcContent.explain(context.getPlayer());
    return InteractionResult.FAIL;
  }
}
