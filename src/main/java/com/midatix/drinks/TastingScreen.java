/*
 * Draws the tasting menu with flat filled rectangles instead of a texture: a dark border, a light
 * panel and a frame for each slot, skipping display slots beyond the menu's capacity. A status
 * line shows whether DlcContent is enabled, and render adds the tooltip for the hovered item after
 * the standard drawing.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class TastingScreen extends AbstractContainerScreen<TastingMenu> {
    public TastingScreen(TastingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // Height 186 leaves room for the hotbar at y 162 and its 16-pixel slots, and label y 92
        // sits just above the inventory rows at 104.
        imageHeight = 186;
        inventoryLabelY = 92;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF342535);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + imageWidth - 3, topPos + imageHeight - 3, 0xFFE2CFAD);
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            // For example, with capacity 3 the frames for display slots 3 to 5 are skipped, while
            // player slots, from index 6 on, are always framed.
            if (i < 6 && i >= menu.capacity()) {
                continue;
            }
            // The outer frame is 18 pixels around the slot and the inner fill is 16, the size of
            // an item icon.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1,
                    leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF6C594E);
            graphics.fill(leftPos + slot.x, topPos + slot.y,
                    leftPos + slot.x + 16, topPos + slot.y + 16, 0xFFAD967E);
        }
        graphics.drawString(font,
                DlcContent.enabled() ? "Shared drinks - warm storage" : "DLC off - take stored drinks",
                leftPos + 10,
                topPos + 82,
                0xFF604537,
                false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
