// Stand-in of net.minecraft.world.item.PickaxeItem for this project: a pickaxe, whose tool rules make it correct for the blocks
// tagged minecraft:mineable/pickaxe (no tiers or mining speed here).
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class PickaxeItem extends Item {
    public PickaxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_PICKAXE);
    }
}
