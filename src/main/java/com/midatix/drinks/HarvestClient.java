/*
 * A client-only mod-bus subscriber that registers a block entity renderer for
 * HarvestContent.ENTITY. The renderer draws each non-empty slot of a TastingEntity as a small
 * fixed item model. Items are placed in a shelf layout or a two-row tabletop layout, turned to
 * match the block's FACING.
 */
package com.midatix.drinks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "hypersdrinks", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HarvestClient {
  @SubscribeEvent
  public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
    // The constructor reference fits the provider signature, whose context argument goes unused.
    event.registerBlockEntityRenderer(HarvestContent.ENTITY.get(), DisplayRenderer::new);
  }

  static class DisplayRenderer implements BlockEntityRenderer<TastingEntity> {
    DisplayRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void render(TastingEntity entity, float partialTick, PoseStack pose,
        MultiBufferSource buffers, int light, int overlay) {
      // An entity with exactly 3 slots is drawn as one shelf row at height 0.63 and centred in
      // depth; any other size uses rows at height 1.19, with slots 0 to 2 at z -0.22 and later
      // slots at z 0.22.
      boolean shelf = entity.size() == 3;
      for (int slot = 0; slot < entity.size(); slot++) {
        ItemStack item = entity.items.getStackInSlot(slot);
        if (item.isEmpty()) continue;
        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        // Rotating about the block centre makes the layout follow the block's facing.
        pose.mulPose(Axis.YP.rotationDegrees(-entity.getBlockState().getValue(TastingBlock.FACING).toYRot()));
        // slot % 3 - 1 gives -1, 0 or 1 for the x offset; for example, slot 4 on the counter lands
        // at x 0, z 0.22.
        pose.translate((slot % 3 - 1) * 0.29, shelf ? 0.63 : 1.19, shelf ? 0.0 : slot / 3 == 0 ? -0.22 : 0.22);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F));
        pose.scale(0.38F, 0.38F, 0.38F);
        // The slot index is the render seed, so each slot can draw differently.
        Minecraft.getInstance().getItemRenderer().renderStatic(item, net.minecraft.world.item.ItemDisplayContext.FIXED,
            light, overlay, pose, buffers, entity.getLevel(), slot);
        // Popping after each item stops transforms from building up across slots.
        pose.popPose();
      }
    }
  }
}
