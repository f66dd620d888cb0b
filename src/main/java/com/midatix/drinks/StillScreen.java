/*
 * Client screen for StillMenu: draws the background, a progress bar and labels from the menu's
 * synced values, plus a start button that sends button 0 to the server, where clickMenuButton
 * calls start. The button's enabled state is rechecked every container tick.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class StillScreen extends AbstractContainerScreen<StillMenu> {
    private Button start;

    public StillScreen(StillMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 240;
        inventoryLabelY = 145;
    }

    @Override
    protected void init() {
        super.init();
        // Button id 0 is the only id clickMenuButton accepts.
        start = addRenderableWidget(Button.builder(Component.translatable("still.hypersdrinks.start"), button -> {
            if (minecraft != null && minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
        }).bounds(leftPos + 48, topPos + 118, 80, 20).build());
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Enabled only when status is 0, the mastery check passes and both input slots hold items;
        // start still rechecks everything on the server.
        start.active = menu.value(0) == 0 && menu.value(5) > 0
                && !menu.getSlot(0).getItem().isEmpty() && !menu.getSlot(1).getItem().isEmpty();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        graphics.blit(ResourceLocation.fromNamespaceAndPath("hypersdrinks",
                "textures/gui/brewing_barrel.png"), leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        // Bar width scales per-mille progress onto 152 pixels: 250 gives 38.
        graphics.fill(leftPos + 12, topPos + 89, leftPos + 12 + menu.value(1) * 152 / 1000,
                topPos + 95, 0xFFBB894C);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        center(graphics, Component.translatable("still.hypersdrinks.mastery",
                menu.value(3), menu.value(4)), 21);
        center(graphics, Component.translatable("still.hypersdrinks.input"), 36, 36);
        center(graphics, Component.translatable("still.hypersdrinks.fuel"), 88, 36);
        center(graphics, Component.translatable("gui.hypersdrinks.output"), 140, 36);
        // Without enough mastery, the requirement text replaces the status line and takes the
        // required level as its argument; otherwise the status code picks the translation key.
        center(graphics, Component.translatable(menu.value(5) == 0
                ? "mastery.hypersdrinks.requires" : "still.hypersdrinks.status." + menu.value(0), menu.value(4)), 75);
        center(graphics, Component.translatable("still.hypersdrinks.coolant", menu.value(2)), 101);
    }

    private void center(GuiGraphics graphics, Component component, int y) {
        center(graphics, component, 88, y);
    }

    private void center(GuiGraphics graphics, Component component, int x, int y) {
        // Subtracts half the text width so x is the text's center; the two-argument form centers
        // on 88, half the 176-pixel image width.
        graphics.drawString(font, component, x - font.width(component) / 2, y, 0x404040, false);
    }
}
