/*
 * Draws the status panel for a machine menu and sends its one button press to the server. The
 * panel has a framed background, four slot frames and a progress bar. Its text comes from integer
 * values the menu exposes by index: value 0 is the machine type, value 1 the stage, value 2
 * progress out of 1000, and values 3, 6, 7 and 8 are readings that depend on the type. Each client
 * tick turns the Collect button on only when the menu says the local player can collect.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MachineStatusScreen extends AbstractContainerScreen<MachineStatusMenu> {
    private Button collect;

    public MachineStatusScreen(MachineStatusMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Both sizes must be set here, before init runs, so leftPos and topPos center a 230 by 176
        // panel; renderBg repeats these numbers as literals.
        imageWidth = 230;
        imageHeight = 176;
    }

    @Override protected void init() {
        super.init();
        // The click sends button id 0 to the server through handleInventoryButtonClick, and the
        // menu's server side decides what id 0 does; the null checks skip the send while no game
        // mode exists.
        collect = addRenderableWidget(Button.builder(Component.literal("Collect / Bottle"), b -> {
            if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
        }).bounds(leftPos + 55, topPos + 140, 120, 20).build());
    }

    @Override protected void containerTick() {
        super.containerTick();
        // Rechecked every tick, so the button follows the server-synced menu state; it stays
        // inactive while no player is present.
        collect.active = minecraft != null && minecraft.player != null && menu.canCollect(minecraft.player);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        // Called after super.render so hover tooltips draw above the slots and labels.
        renderTooltip(g, mx, my);
    }

    @Override protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + 230, topPos + 176, 0xFF30363B);
        g.fill(leftPos + 3, topPos + 3, leftPos + 227, topPos + 173, 0xFFD5CCB8);
        // Four 18 px slot frames placed 50 px apart starting 24 px in; their centers (24 + 9 = 33)
        // match the label x of 33 + i * 50 in renderLabels.
        for (int i = 0; i < 4; i++) {
            int x = leftPos + 24 + i * 50;
            g.fill(x, topPos + 39, x + 18, topPos + 57, 0xFF4C4841);
            g.fill(x + 1, topPos + 40, x + 17, topPos + 56, 0xFF918777);
        }
        g.fill(leftPos + 15, topPos + 101, leftPos + 215, topPos + 111, 0xFF524B43);
        // Progress is per-mille: clamped to 0..1000, then scaled to the 198 px inner width, so 500
        // fills 99 px.
        g.fill(leftPos + 16, topPos + 102, leftPos + 16 + Math.clamp(menu.value(2), 0, 1000) * 198 / 1000, topPos + 110, 0xFFAF7B3C);
    }

    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {
        int type = menu.value(0), stage = menu.value(1);
        String[] titles = {"Syrup Kettle", "Carbonation Tank", "Malting Tray", "Culture Jar", "Bottling Press", "Water Purifier"};
        String[] stages = {"Empty", "Inputs loaded", "Processing", "Ready", "Contaminated"};
        String[][] labels = {{"Flavor", "Sugar", "Water", "Output"}, {"Syrup", "Sugar", "Water", "Output"}, {"Wheat", "", "Water", "Malt"}, {"Starter", "Sugar", "Water", "Yeast"}, {"Drink", "Package", "Return", "Output"}, {"Water", "Media", "Bucket", "Output"}};
        // Clamping keeps titles and labels indexed in range when the synced type is out of 0..5.
        int safe = Math.clamp(type, 0, 5);
        // A carbonation tank in forced mode uses its own slot labels and hints.
        boolean pressureVessel = safe == 1 && menu.value(8) == 1;
        // labels is rebuilt on every call, so swapping row 1 here never carries over to a later
        // frame.
        if (pressureVessel) labels[1] = new String[]{"Keg", "Redstone", "Water", "Output"};
        center(g, titles[safe], 115, 10, 0x3B3028);
        for (int i = 0; i < 4; i++) center(g, labels[safe][i], 33 + i * 50, 29, 0x4B4238);
        // Status line priority: climate pause, then heat pause, then pressure finishing while
        // stage is 2, otherwise the stage name. Red marks pauses and stage 4, and green marks
        // stage 3.
        center(g, menu.climatePaused() ? "Paused: room climate" : menu.heatPaused() ? "Paused: needs heat" : pressureVessel && stage == 2 ? "Pressure finishing (60 seconds)" : stages[Math.clamp(stage, 0, 4)], 115, 65, menu.heatPaused() || menu.climatePaused() ? 0x9A3333 : stage == 3 ? 0x286B38 : stage == 4 ? 0x9A3333 : 0x54412E);
        // Purifier and default machines show water in mB (value 3) and output (value 6); the press
        // shows output only; the culture jar shows value 7 as stress and value 6 as portions.
        String water = safe == 5 ? "Water " + menu.value(3) + " mB  |  Output " + menu.value(6)
            : safe == 4 ? "Output " + menu.value(6)
            : safe == 3 ? "Stress " + menu.value(7) + "  |  Portions " + menu.value(6)
            : "Water " + menu.value(3) + " mB  |  Output " + menu.value(6);
        center(g, water, 115, 81, 0x4B4238);
        // Integer division turns per-mille into a whole percent: 537 shows as 53%.
        center(g, "Progress " + menu.value(2) / 10 + "%", 115, 115, 0x4B4238);
        // Culture jar hints come from the menu, except a ready jar the player cannot collect from
        // asks for a bottle. Other types pick a hint by stage, then heat pause, then pressure
        // mode, then a loading hint.
        String hint = safe == 3 ? stage == 3 && minecraft != null && minecraft.player != null && !menu.canCollect(minecraft.player) ? "Bring a glass bottle to harvest" : menu.cultureHint() : stage == 3 ? (safe == 3 ? "Uses one glass bottle from inventory" : "Press Collect to take output") : stage == 4 ? "Sneak-empty to clean the jar" : menu.heatPaused() ? "Needs heat below" : pressureVessel ? "Needs redstone and 1000 mB water" : "Use items on the block to load";
        center(g, hint, 115, 128, 0x5C4B36);
    }
    /**
     * Centers the text on x by moving left half its width, and draws it without a shadow.
     */
    private void center(GuiGraphics g, String text, int x, int y, int color) { g.drawString(font, text, x - font.width(text) / 2, y, color, false); }
}
