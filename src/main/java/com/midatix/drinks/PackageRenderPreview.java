/*
 * A non-pausing screen that audits how one flavour's drink looks in every packaging kind. Each
 * frame it lays out a grid with four packaging columns and six display-context rows. For each cell
 * it wraps a fresh stack of the flavour item through DrinkPackaging.packageDrink and draws it with
 * the item renderer, as that context would. Stacks are rebuilt on every render call, and nothing
 * is cached between frames.
 */
package com.midatix.drinks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Renders every packaging kind of one flavour in each item display context. */
final class PackageRenderPreview extends Screen {

   /**
    * Flavour key used both in the title and to look up the base item through HypersDrinks.item.
    */
   private final String flavor;

   PackageRenderPreview(String flavor) {
      super(Component.literal("Package render audit"));
      this.flavor = flavor;
   }

   @Override
   public boolean isPauseScreen() {
      // Returning false keeps the game running while the audit is open.
      return false;
   }

   @Override
   public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      graphics.fill(0, 0, this.width, this.height, 0xFF29343D);
      graphics.drawCenteredString(this.font, this.flavor + " packaging / actual display contexts", this.width / 2, 8, 0xFFFFFF);

      String[] kinds = {"can", "jug", "corked", "flask"};
      ItemDisplayContext[] contexts = {
         ItemDisplayContext.GUI,
         ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
         ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
         ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
         ItemDisplayContext.GROUND,
         ItemDisplayContext.FIXED
      };
      String[] labels = {"Inventory", "Held right", "Held left", "Third person", "Dropped", "Item frame"};
      // The leftmost 80 px are kept for row labels. With a 400 px wide screen, for example, each
      // of the four columns is (400 - 80) / 4 = 80 px.
      int cellW = (this.width - 80) / 4;
      // The top 35 px hold the title and column headers. A 275 px tall screen gives (275 - 35) / 6
      // = 40 px rows.
      int cellH = (this.height - 35) / 6;
      for (int row = 0; row < contexts.length; row++) {
         graphics.drawString(this.font, labels[row], 3, 35 + row * cellH + cellH / 2, 0xFFFFFF, false);
         for (int col = 0; col < 4; col++) {
            int x = 80 + col * cellW;
            int y = 30 + row * cellH;
            // Headers are drawn only while the first row is laid out, so each kind name appears
            // once.
            if (row == 0) {
               graphics.drawCenteredString(this.font, kinds[col], x + cellW / 2, 20, 0xFFE6C785);
            }
            graphics.fill(x + 2, y + 2, x + cellW - 2, y + cellH - 2, 0xFF56616A);
            ItemStack stack = DrinkPackaging.packageDrink(new ItemStack(HypersDrinks.item(this.flavor)), kinds[col]);
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // The z offset of 150 lifts the model in front of the cell's grey fill.
            pose.translate(x + cellW / 2F, y + cellH / 2F, 150F);
            // The Y axis is flipped because GUI y grows downward while model y grows upward. The
            // model is sized to 80% of the row height.
            pose.scale(cellH * 0.8F, -cellH * 0.8F, cellH * 0.8F);
            // Only the item-frame context gets an extra halving and a 180° turn about Y.
            if (contexts[row] == ItemDisplayContext.FIXED) {
               pose.scale(0.5F, 0.5F, 0.5F);
               pose.mulPose(Axis.YP.rotationDegrees(180F));
            }
            // Uses full-bright light 0xF000F0, no damage overlay and seed 0, so every cell is lit
            // the same.
            this.minecraft.getItemRenderer().renderStatic(stack, contexts[row], 0xF000F0, OverlayTexture.NO_OVERLAY,
               pose, graphics.bufferSource(), this.minecraft.level, 0);
            // Flushing draws this cell's buffered geometry before the pose is popped and the next
            // cell changes it.
            graphics.flush();
            pose.popPose();
         }
      }
   }
}
