// Stand-in of net.minecraft.world.level.material.FluidState for this project: one state of a fluid (source or flowing level).
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public static final int AMOUNT_MAX = 9;
    public static final int AMOUNT_FULL = 8;

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() { return owner; }

    public boolean isSource() { return owner.isSource(this); }

    public boolean isSourceOfType(Fluid fluid) { return owner == fluid && isSource(); }

    public boolean isEmpty() { return owner.isEmpty(); }

    public int getAmount() { return owner.getAmount(this); }

    public float getOwnHeight() { return owner.getOwnHeight(this); }

    public float getHeight(BlockGetter level, BlockPos pos) { return owner.getHeight(this, level, pos); }

    public boolean is(Fluid fluid) { return owner == fluid; }

    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
}
