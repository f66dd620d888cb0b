/*
 * Client screen for the generator menu, drawn without a texture. It paints a framed grey panel, a
 * frame behind each menu slot and a horizontal energy bar, plus text for the status, slot
 * captions, stored energy and two further menu values.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class BreweryGeneratorScreen extends AbstractContainerScreen<BreweryGeneratorMenu> {
    public BreweryGeneratorScreen(BreweryGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is taller than the default, so the player inventory label is moved down to
        // 121.
        imageWidth = 176;
        imageHeight = 216;
        inventoryLabelY = 121;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, float partial) {
        super.render(graphics, x, y, partial);
        // Tooltips are drawn after super.render so they appear over slots and items.
        renderTooltip(graphics, x, y);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int x, int y) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF373737);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            // Each 18-pixel frame surrounds the 16-pixel item area at the slot's position.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF373737);
            graphics.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xFF8B8B8B);
        }
        graphics.fill(leftPos + 8, topPos + 81, leftPos + 168, topPos + 88, 0xFF373737);
        // The bar interior is 158 pixels wide and fills in proportion to stored energy; e.g.
        // 125,000 of 250,000 FE gives 79 pixels. Multiplying before dividing keeps small amounts
        // from being lost, and 158 times CAPACITY still fits in an int.
        graphics.fill(
                leftPos + 9, topPos + 82,
                leftPos + 9 + 158 * menu.energyStored() / BreweryGeneratorEntity.CAPACITY,
                topPos + 87, 0xFFB87D45);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int x, int y) {
        super.renderLabels(graphics, x, y);
        // Menu value 4 is appended to the key, so each numeric status code needs its own
        // translation entry.
        graphics.drawString(font,
                Component.translatable("generator.hypersdrinks.status." + menu.value(4)),
                8, 23, 0x404040, false);
        graphics.drawString(font, Component.translatable("generator.hypersdrinks.fuel"), 42, 32, 0x404040, false);
        graphics.drawString(font, Component.translatable("generator.hypersdrinks.return"), 107, 32, 0x404040, false);
        graphics.drawString(font,
                Component.literal(menu.energyStored() + " / " + BreweryGeneratorEntity.CAPACITY + " FE"),
                8, 67, 0x404040, false);
        graphics.drawString(font,
                Component.translatable("generator.hypersdrinks.rate", menu.value(3)),
                8, 95, 0x404040, false);
        graphics.drawString(font,
                Component.translatable("generator.hypersdrinks.reserve", menu.value(2)),
                8, 108, 0x404040, false);
    }
}
