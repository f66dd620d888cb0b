// Stand-in of net.minecraft.world.level.block.entity.SmokerBlockEntity for this project: a smoker, cooking smoking recipes; fuel lasts half as long.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlockEntity extends AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SMOKER, pos, state, RecipeType.SMOKING);
    }

    @Override
    protected int getBurnDuration(ItemStack fuel) { return super.getBurnDuration(fuel) / 2; }
}
