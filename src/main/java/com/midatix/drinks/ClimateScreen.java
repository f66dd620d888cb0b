/*
 * Draws the climate controller screen from the menu's synced values and sends button ids back to
 * the server menu. Six preset buttons send ids 0–5 and four step buttons send 6–9, matching the
 * order ClimateMenu.clickMenuButton expects. The background is flat fills, and a tooltip explains
 * the alarm signal shown as "RS n".
 */
package com.midatix.drinks;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class ClimateScreen extends AbstractContainerScreen<ClimateMenu> {
    public ClimateScreen(ClimateMenu m, Inventory inv, Component title) {
        super(m, inv, title);
        this.imageWidth = 230;
        this.imageHeight = 270;
        this.inventoryLabelX = 35;
        this.inventoryLabelY = 173;
    }

    /**
     * Turns tenths of a degree into one decimal place. Locale.ROOT keeps a dot as the separator,
     * so 185 gives "18.5" and −5 gives "-0.5".
     */
    public static String degrees(int t) {
        return String.format(Locale.ROOT, "%.1f", t / 10.0);
    }

    @Override
    protected void init() {
        super.init();
        // The array index is the button id, so this order must line up with the temps and humid
        // arrays in ClimateMenu. The buttons form two rows of three, 72 px apart and 22 px down.
        String[] labels = {"ale", "lager", "wine", "cellar", "cold", "mead"};
        for (int i = 0; i < 6; i++) {
            // A per-iteration copy, since the lambda needs an effectively final value.
            int n = i;
            addRenderableWidget(Button.builder(Component.translatable("climate.hypersdrinks.preset." + labels[i]),
                b -> send(n)).bounds(leftPos + 10 + (i % 3) * 72, topPos + 103 + (i / 3) * 22, 66, 20).build());
        }
        // Ids 6–9 in step order. "±1 C" matches the menu's step of 10 tenths, and "±5 %" its
        // humidity step.
        String[] adjust = {"-1 C", "+1 C", "-5 %", "+5 %"};
        for (int i = 0; i < 4; i++) {
            int n = 6 + i;
            addRenderableWidget(Button.builder(Component.literal(adjust[i]), b -> send(n))
                .bounds(leftPos + 10 + i * 55, topPos + 148, 45, 18).build());
        }
    }

    /**
     * Sends only the id; the server runs clickMenuButton and the new targets come back through the
     * data slots.
     */
    private void send(int b) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, b);
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float t) {
        super.render(g, x, y, t);
        renderTooltip(g, x, y);
        // The hover box 176–224 by 6–22 covers the "RS" label that renderLabels draws at 178,9.
        // The tooltip key is chosen by the alarm value.
        if (x >= leftPos + 176 && x < leftPos + 224 && y >= topPos + 6 && y < topPos + 22)
            g.renderTooltip(font, List.of(Component.translatable(
                "climate.hypersdrinks.alarm." + menu.value(13)),
                Component.translatable("climate.hypersdrinks.alarm.help")), Optional.empty(), x, y);
    }

    @Override
    protected void renderBg(GuiGraphics g, float t, int x, int y) {
        // A dark outer border, a light panel, and a divider at y=96 between the readouts and the
        // buttons.
        g.fill(leftPos, topPos, leftPos + 230, topPos + 270, 0xFF373737);
        g.fill(leftPos + 2, topPos + 2, leftPos + 228, topPos + 268, 0xFFC6C6C6);
        g.fill(leftPos + 8, topPos + 96, leftPos + 222, topPos + 98, 0xFF888888);
        // Three stacked fills per slot (dark, then white, then grey) leave a dark top-left edge
        // and a white bottom-right edge as a bevel.
        for (Slot slot : menu.slots) {
            g.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF373737);
            g.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFFFFFFFF);
            g.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xFF8B8B8B);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
        super.renderLabels(g, x, y);
        // Colour by alarm value: green for 0, amber for 5, red for anything else.
        int alarm = menu.value(13);
        g.drawString(font, Component.literal("RS " + alarm), 178, 9,
            alarm == 0 ? 0x477349 : alarm == 5 ? 0x9D8436 : 0x9B3E32, false);
        // The sealed flag picks the key, and the room's cell count is passed as its argument.
        text(g, Component.translatable(menu.value(4) > 0 ? "climate.hypersdrinks.sealed" : "climate.hypersdrinks.leaking",
            menu.value(6)), 25, menu.value(4) > 0 ? 0x3B703E : 0x9B3E32);
        text(g, Component.translatable("climate.hypersdrinks.reading", degrees(menu.value(0)), menu.value(1)), 42, 0x404040);
        text(g, Component.translatable("climate.hypersdrinks.target", degrees(menu.value(2)), menu.value(3)), 59, 0x404040);
        text(g, Component.translatable("climate.hypersdrinks.stability", menu.value(5), menu.value(7)), 76, 0x404040);
        // While unsealed, the leak offset relative to the controller is shown; once sealed, the
        // insulation value is shown instead.
        if (menu.value(4) == 0)
            text(g, Component.translatable("climate.hypersdrinks.leak_hint",
                menu.value(9), menu.value(10), menu.value(11)), 87, 0x9B3E32);
        else
            text(g, Component.translatable("climate.hypersdrinks.insulation", menu.value(12)), 87, 0x477349);
    }

    /**
     * Coordinates here are relative to the panel, since renderLabels draws in panel space.
     */
    private void text(GuiGraphics g, Component c, int y, int color) {
        g.drawString(font, c, 10, y, color, false);
    }
}
