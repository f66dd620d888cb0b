// Stand-in of net.minecraft.client.renderer.entity.ItemRenderer for this project: records each item it is asked to draw, with where the pose
// puts it and how it turns and scales it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty()) return;
        float[] at = poseStack.last().transform(0, 0, 0);
        bufferSource.record("item", at[0], at[1], at[2], describe(stack) + " " + displayContext + " " + poseStack.last());
    }

    /** Stand-in helper: "namespace:path xCOUNT "Hover Name"". */
    public static String describe(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount() + " \"" + stack.getHoverName().getString() + "\"";
    }
}
