/*
 * Places still parts into their fixed positions around a boiler: using the item on the boiler or
 * on one of its parts puts the block where that part type belongs, whatever face was clicked.
 * Anywhere else it places like an ordinary block item.
 */
package com.midatix.drinks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class StillPartItem extends BlockItem {
    public StillPartItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        var boiler = level.getBlockEntity(clicked) instanceof StillBoilerEntity b
                ? b : StillStructure.findBoiler(level, clicked);
        if (boiler == null) return super.useOn(context);

        BlockPos origin = boiler.getBlockPos();
        Direction facing = boiler.facing();
        // Column items go above the boiler, condenser items above and to its clockwise side, and
        // any other part to the receiver spot beside it.
        BlockPos target = getBlock() == HypersDrinks.STILL_COLUMN.get()
                ? StillStructure.column(origin)
                : getBlock() == HypersDrinks.STILL_CONDENSER.get()
                        ? StillStructure.condenser(origin, facing)
                        : StillStructure.receiver(origin, facing);
        BlockPlaceContext placement = BlockPlaceContext.at(new BlockPlaceContext(context), target, Direction.UP);
        Player player = context.getPlayer();
        // Fails when the placement resolves to another position, the target cannot be replaced, or
        // the player may not build there; the message is sent only on the server so it shows once.
        if (!placement.getClickedPos().equals(target)
                || !level.getBlockState(target).canBeReplaced(placement)
                || player != null && !player.mayUseItemAt(target, Direction.UP, context.getItemInHand())) {
            if (!level.isClientSide && player != null)
                player.displayClientMessage(Component.translatable("still.hypersdrinks.space"), true);
            return InteractionResult.FAIL;
        }
        return place(placement);
    }
}
