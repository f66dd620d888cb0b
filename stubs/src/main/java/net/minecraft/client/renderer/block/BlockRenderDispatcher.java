// Stand-in of net.minecraft.client.renderer.block.BlockRenderDispatcher for this project: records each block state it is asked to draw.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        float[] at = poseStack.last().transform(0, 0, 0);
        bufferSource.record("block", at[0], at[1], at[2], BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " " + state);
    }
}
