/*
 * Draws the brewery hub's container screen and sends its four buttons to the server. Layout
 * coordinates are offsets from leftPos/topPos. super.init centres those offsets using the
 * imageWidth and imageHeight set in the constructor. renderBg paints the frame and stats box with
 * flat fills. renderLabels prints eight integers read through menu.value(0..7). Each button sends
 * only its numeric id through handleInventoryButtonClick on the menu's container id, so the
 * server-side menu decides what ids 0–3 do.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BreweryHubScreen extends AbstractContainerScreen<BreweryHubMenu> {
    public BreweryHubScreen(BreweryHubMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These must be set before init runs, because super.init derives leftPos and topPos from
        // them. They match the 252x196 outer fill in renderBg, so a size change needs both places
        // updated.
        imageWidth = 252;
        imageHeight = 196;
    }

    @Override
    protected void init() {
        // This runs first so that leftPos and topPos are valid before the buttons are placed
        // relative to them.
        super.init();
        // The second argument is the id the server receives, and the label is only display text.
        // Every button is 20 pixels tall, so the Brew/Cellar row at y 119 sits just above the Cold
        // button at y 145.
        button("Collect ready", 0, 14, 145, 103);
        button("Brew", 1, 126, 119, 52);
        button("Cellar", 2, 183, 119, 55);
        button("Cold", 3, 126, 145, 112);
    }

    private void button(String label, int id, int x, int y, int width) {
        addRenderableWidget(Button.builder(Component.literal(label), b -> {
            if (minecraft != null && minecraft.gameMode != null) {
                // The click carries only the container id and the button id. Nothing changes on
                // the client, and the result arrives through the menu's synced values.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            }
        }).bounds(leftPos + x, topPos + y, width, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it appears above slots and widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Each inset fill is drawn over the previous one. A border is left between the 252x196
        // frame and the panel, which is inset 4 pixels, and the stats box has a 2-pixel edge.
        // Colours are ARGB with full alpha.
        graphics.fill(leftPos, topPos, leftPos + 252, topPos + 196, 0xFF27313A);
        graphics.fill(leftPos + 4, topPos + 4, leftPos + 248, topPos + 192, 0xFFD4CBB7);
        graphics.fill(leftPos + 11, topPos + 28, leftPos + 241, topPos + 105, 0xFF776D5C);
        graphics.fill(leftPos + 13, topPos + 30, leftPos + 239, topPos + 103, 0xFFE4DCC9);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel, and 126 is half of the 252 width, so the
        // title is horizontally centred.
        center(graphics, "Brewery Control Hub", 126, 10, 0x3C3028);
        graphics.drawString(font, "Connected machines: " + menu.value(0), 21, 37, 0x40372D, false);
        graphics.drawString(font, "Working: " + menu.value(1) + "   Ready: " + menu.value(2), 21, 55, 0x40372D, false);
        // The line turns red when there is at least one alert and green when the count is zero.
        graphics.drawString(font, "Climate alerts: " + menu.value(3), 21, 73,
                menu.value(3) > 0 ? 0x993333 : 0x286B38, false);
        graphics.drawString(font, "Purifiers " + menu.value(4) + "  Soda " + menu.value(5) + "  Barrels " + menu.value(6),
                21, 91, 0x5B4B39, false);
        graphics.drawString(font, "Climate presets apply to " + menu.value(7) + " controllers", 14, 110, 0x594C3A, false);
        center(graphics, "Loaded chunks only; max 256 cables", 126, 178, 0x665C50);
    }

    private void center(GuiGraphics graphics, String text, int x, int y, int color) {
        // The text starts half its width left of x. For example, a 100-pixel-wide string centred
        // at 126 starts at x 76.
        graphics.drawString(font, text, x - font.width(text) / 2, y, color, false);
    }
}
