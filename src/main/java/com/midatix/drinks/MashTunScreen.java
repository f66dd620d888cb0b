/*
 * Draws the mash tun menu from the eight synced integers and sends the two button presses to the
 * server as menu button ids 0 (start) and 1 (take residue). Each tick the buttons are enabled from
 * the status code and residue count, and the labels show mastery, slot names, status and one
 * result line.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class MashTunScreen extends AbstractContainerScreen<MashTunMenu> {
    private Button start, waste;
    public MashTunScreen(MashTunMenu menu, Inventory inv, Component title) { super(menu, inv, title); imageWidth = 176; imageHeight = 240; inventoryLabelY = 145; }
    protected void init() { super.init();
        // Id 0 matches the start branch of clickMenuButton.
        start = addRenderableWidget(Button.builder(Component.translatable("mashing.hypersdrinks.start"), b -> { if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0); }).bounds(leftPos + 12, topPos + 118, 86, 20).build());
        // Id 1 matches the residue branch; the label is built once here and refreshed every tick
        // in containerTick.
        waste = addRenderableWidget(Button.builder(Component.translatable("mashing.hypersdrinks.waste", menu.value(7)), b -> { if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1); }).bounds(leftPos + 103, topPos + 118, 62, 20).build());
    }
    /**
     * Start is enabled only at status 0 and the residue button only when residue exists.
     */
    public void containerTick() { super.containerTick(); start.active = menu.value(0) == 0; waste.active = menu.value(7) > 0; waste.setMessage(Component.translatable("mashing.hypersdrinks.waste", menu.value(7))); }
    public void render(GuiGraphics g, int x, int y, float t) { super.render(g, x, y, t); renderTooltip(g, x, y); }
    /**
     * Progress bar is 152 pixels at 1000 thousandths; example: 500 gives a 76-pixel fill.
     */
    protected void renderBg(GuiGraphics g, float t, int x, int y) { g.blit(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "textures/gui/mash_tun.png"), leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256); g.fill(leftPos + 12, topPos + 89, leftPos + 12 + menu.value(1) * 152 / 1000, topPos + 95, 0xFFB99452); }
    protected void renderLabels(GuiGraphics g, int x, int y) { super.renderLabels(g, x, y);
        center(g, Component.translatable("mashing.hypersdrinks.mastery", menu.value(4), menu.value(3)), 88, 21); int[] positions = {26, 66, 106, 148}; String[] labels = {"base", "yeast", "water", "output"};
        for (int i = 0; i < 4; i++) center(g, Component.translatable("mashing.hypersdrinks." + labels[i]), positions[i], 36);
        // Index 5 is -1 when no brew is selected, which shows the choose prompt instead of a mash
        // name.
        center(g, Component.translatable("mashing.hypersdrinks.status." + menu.value(0)), 88, 75); Component result = menu.value(5) < 0 ? Component.translatable("mashing.hypersdrinks.choose") : Component.translatable("item.hypersdrinks." + HypersDrinks.BREWS[menu.value(5)] + "_mash");
        // A running timer replaces the brew name.
        if (menu.value(2) > 0) result = Component.translatable("mashing.hypersdrinks.timer", menu.value(2));
        // With no timer, stored pipe water replaces it instead.
        if (menu.value(2) == 0 && menu.value(6) > 0) result = Component.literal("Pipe water: " + menu.value(6) + "/1000 mB"); center(g, result, 88, 101); }
    private void center(GuiGraphics g, Component text, int x, int y) { g.drawString(font, text, x - font.width(text) / 2, y, 0x404040, false); }
}
