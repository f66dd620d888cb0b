/*
 * Draws the cold cabinet screen as flat fills with bevelled slot frames. It labels the cabinet
 * temperature and stored energy, both read from the menu's synced data, along with three fixed
 * notices.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class ColdCabinetScreen extends AbstractContainerScreen<ColdCabinetMenu> {
    public ColdCabinetScreen(ColdCabinetMenu m, Inventory inv, Component title) {
        super(m, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 216;
        // Places the inventory title just above the first player row, which starts at y=132.
        this.inventoryLabelY = 121;
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float t) {
        super.render(g, x, y, t);
        renderTooltip(g, x, y);
    }

    @Override
    protected void renderBg(GuiGraphics g, float t, int x, int y) {
        g.fill(leftPos, topPos, leftPos + 176, topPos + 216, 0xFF373737);
        g.fill(leftPos + 2, topPos + 2, leftPos + 174, topPos + 214, 0xFFC6C6C6);
        // The same three-fill bevel as ClimateScreen: dark, then white, then grey.
        for (Slot slot : menu.slots) {
            g.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF373737);
            g.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFFFFFFFF);
            g.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xFF8B8B8B);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
        super.renderLabels(g, x, y);
        // Temperature arrives in tenths and reuses ClimateScreen.degrees, so 45 shows as "4.5".
        g.drawString(font, Component.translatable("climate.hypersdrinks.cabinet_temp",
            ClimateScreen.degrees(menu.value(0))), 8, 25, 0x404040, false);
        g.drawString(font, Component.translatable("climate.hypersdrinks.legacy"), 113, 45, 0x404040, false);
        g.drawString(font, Component.translatable("climate.hypersdrinks.close_cabinet"), 8, 91, 0x9B3E32, false);
        // energyStored() joins the two synced 16-bit halves, so values above 65535 display whole.
        g.drawString(font, Component.translatable("climate.hypersdrinks.energy", menu.energyStored()), 8, 105, 0x404040, false);
    }
}
