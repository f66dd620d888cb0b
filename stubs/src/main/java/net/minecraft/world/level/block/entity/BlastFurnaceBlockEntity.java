// Stand-in of net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity for this project: a blast furnace, cooking blasting recipes; fuel lasts half as long.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BLAST_FURNACE, pos, state, RecipeType.BLASTING);
    }

    @Override
    protected int getBurnDuration(ItemStack fuel) { return super.getBurnDuration(fuel) / 2; }
}
