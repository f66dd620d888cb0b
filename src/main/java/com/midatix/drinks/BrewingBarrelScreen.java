/*
 * Draws the barrel menu on the client and sends its two button presses to the server. Each tick,
 * containerTick uses the synced menu values to enable the Start and Bottle buttons and choose
 * their tooltips. renderBg draws the texture with progress, care and mastery bars, and
 * renderLabels writes the stage, timer, mastery and climate text. render adds hover tooltips for
 * the climate line and the phase area. Button presses travel as inventory button clicks with ids 0
 * and 1, which the menu's clickMenuButton handles.
 */
package com.midatix.drinks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class BrewingBarrelScreen extends AbstractContainerScreen<BrewingBarrelMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("hypersdrinks", "textures/gui/brewing_barrel.png");
    private Button start;
    private Button bottle;

    public BrewingBarrelScreen(BrewingBarrelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 240 pixels tall; the player inventory label at 145 sits just above the
        // inventory slots that start at 156.
        imageWidth = 176;
        imageHeight = 240;
        inventoryLabelY = 145;
    }

    @Override
    protected void init() {
        super.init();
        // Both buttons sit in one row at y 124, between the climate line at 112 and the inventory
        // label.
        start = addRenderableWidget(Button.builder(Component.translatable("gui.hypersdrinks.start"), button -> sendButton(0)).bounds(leftPos + 8, topPos + 124, 76, 14).build());
        bottle = addRenderableWidget(Button.builder(Component.translatable("gui.hypersdrinks.bottle"), button -> sendButton(1)).bounds(leftPos + 92, topPos + 124, 76, 14).build());
    }

    private void sendButton(int id) {
        // Guards against presses before the client's game mode exists.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Start is enabled only with no batch running, mash in slot 0, and enough mastery.
        start.active = menu.remaining() == 0 && !menu.getSlot(0).getItem().isEmpty() && menu.masteryAllowed();
        ItemStack output = menu.getSlot(2).getItem();
        boolean room = output.isEmpty();
        // Bottle needs a running batch past stage 0, bottles in slot 1, an empty output slot, and
        // enough mastery.
        bottle.active = menu.remaining() > 0 && menu.stage() > 0 && !menu.getSlot(1).getItem().isEmpty() && room && menu.masteryAllowed();
        Component required = Component.translatable("mastery.hypersdrinks.requires", menu.requiredMastery());
        // A mastery shortfall takes priority over every other tooltip message.
        start.setTooltip(Tooltip.create(!menu.masteryAllowed() ? required : Component.translatable(menu.remaining() > 0 ? "gui.hypersdrinks.batch_active" : "gui.hypersdrinks.start_hint")));
        bottle.setTooltip(Tooltip.create(!menu.masteryAllowed() ? required : Component.translatable(!room ? "gui.hypersdrinks.collect_output" : "gui.hypersdrinks.bottle_hint")));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        renderTooltip(graphics, mouseX, mouseY);
        // This 160-by-13 hover area covers the climate line drawn at y 112.
        if (mouseX >= leftPos + 8 && mouseX < leftPos + 168 && mouseY >= topPos + 110 && mouseY < topPos + 123) {
            graphics.renderTooltip(font, climateTooltip(), Optional.empty(), mouseX, mouseY);
        }
        int phase = menu.fermentationPhase();
        // Hovering between y 58 and 73 covers the phase label at 60 and the care bar at 70; phase
        // 3 shows the cellaring text instead of the care and marks text.
        if (phase >= 0 && mouseX >= leftPos + 20 && mouseX < leftPos + 156 && mouseY >= topPos + 58 && mouseY < topPos + 73) {
            List<Component> lines = phase == 3
                    ? List.of(Component.translatable("gui.hypersdrinks.cellaring.tooltip", menu.cellaringCarePercent()), Component.translatable("gui.hypersdrinks.cellaring.reward"))
                    : List.of(Component.translatable("gui.hypersdrinks.care.tooltip", menu.phaseCarePercent()), Component.translatable("gui.hypersdrinks.care.marks", menu.craftsmanship()));
            graphics.renderTooltip(font, lines, Optional.empty(), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        int stage = menu.stage();
        // Stages 0 to 5 each get a color, and any other stage, including -1, uses the last one.
        int color = stage == 0 ? 0xff699a74 : stage == 1 ? 0xffa59c64 : stage == 2 ? 0xffc18a47
                : stage == 3 ? 0xffdeb94d : stage == 4 ? 0xffd9c078 : stage == 5 ? 0xffb99fc5 : 0xff8bb6c3;
        // Progress runs 0 to 1000 and fills up to 152 pixels: 500 gives 76.
        graphics.fill(leftPos + 12, topPos + 89, leftPos + 12 + menu.progress() * 152 / 1000, topPos + 95, color);
        int phase = menu.fermentationPhase();
        if (phase >= 0) {
            int care = phase == 3 ? menu.cellaringCarePercent() : menu.phaseCarePercent();
            // The bar turns green once care reaches 70 in phase 3 or 60 in other phases. Care is
            // capped at 100 over 128 pixels, so 45 fills 57.
            int target = phase == 3 ? 70 : 60;
            graphics.fill(leftPos + 24, topPos + 70, leftPos + 152, topPos + 72, 0xff817f72);
            graphics.fill(leftPos + 24, topPos + 70, leftPos + 24 + Math.min(100, care) * 128 / 100, topPos + 72, care >= target ? 0xff609d5a : 0xffcf9e56);
        }
        graphics.fill(leftPos + 12, topPos + 31, leftPos + 164, topPos + 33, 0xff888888);
        int masteryCost = menu.masteryCost();
        // A cost of 0 draws a full bar and avoids dividing by zero; otherwise progress 3 of cost
        // 12 gives 38 pixels.
        int masteryWidth = masteryCost == 0 ? 152 : menu.masteryProgress() * 152 / masteryCost;
        graphics.fill(leftPos + 12, topPos + 31, leftPos + 12 + masteryWidth, topPos + 33, 0xff8eab59);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        center(graphics, Component.translatable("gui.hypersdrinks.mash"), 36, 36, 0x404040);
        center(graphics, Component.translatable("gui.hypersdrinks.bottles"), 88, 36, 0x404040);
        center(graphics, Component.translatable("gui.hypersdrinks.output"), 140, 36, 0x404040);

        int stage = menu.stage();
        int phase = menu.fermentationPhase();
        if (phase >= 0) {
            Component phaseName = Component.translatable("gui.hypersdrinks.phase_progress",
                    Component.translatable("gui.hypersdrinks.phase." + phase), menu.craftsmanship());
            center(graphics, phaseName, 88, 60, 0x5b6658);
        }
        Component status = Component.translatable("gui.hypersdrinks.stage." + stage);
        // A mastery shortfall replaces the stage text, and a running batch then wraps either one
        // with the remaining count.
        if (!menu.masteryAllowed()) status = Component.translatable("mastery.hypersdrinks.requires", menu.requiredMastery());
        if (menu.remaining() > 0) status = Component.translatable("gui.hypersdrinks.batch_status", status, menu.remaining());
        center(graphics, status, 88, 75, 0x404040);

        int minutes = menu.nextMinutes();
        // The checks run in order: idle for a negative stage, ready once the final stage is
        // reached, then hours and minutes from 60 minutes up (135 shows "2h 15m"), else minutes
        // with zero-padded seconds.
        Component timer = stage < 0 ? Component.translatable("gui.hypersdrinks.idle")
                : stage >= menu.finalStage() ? Component.translatable("gui.hypersdrinks.reserve_ready")
                : minutes >= 60 ? Component.literal("Next: " + (minutes / 60) + "h " + (minutes % 60) + "m")
                : Component.translatable("gui.hypersdrinks.next", minutes,
                String.format(Locale.ROOT, "%02d", menu.nextSecondPart()));
        // Climate status below 3, or exactly 8, replaces the timer during a batch; the same test
        // colors the climate line red at the end of this method.
        if (menu.remaining() > 0 && (menu.climateValue(12) < 3 || menu.climateValue(12) == 8)) {
            timer = Component.literal("Paused: check climate");
        }
        center(graphics, timer, 88, 101, 0x555555);
        Component mastery = menu.masteryLevel() == 10 ? Component.translatable("mastery.hypersdrinks.max")
                : Component.translatable("mastery.hypersdrinks.progress",
                menu.masteryLevel(), menu.masteryProgress(), menu.masteryCost());
        center(graphics, mastery, 88, 21, 0x555555);
        Component climate = Component.translatable(menu.climateValue(14) > 0
                ? "climate.hypersdrinks.tainted_short" : "climate.hypersdrinks.status." + menu.climateValue(12));
        center(graphics, climate, 88, 112,
                menu.climateValue(12) >= 3 && menu.climateValue(12) != 8 && menu.climateValue(14) <= 0
                        ? 0x477349 : 0x9b3e32);
    }

    private List<Component> climateTooltip() {
        int status = menu.climateValue(12);
        int temperature = menu.climateValue(10);
        ArrayList<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Temperature tier: " + AmbientBrewing.tier(temperature)));
        lines.add(Component.translatable("climate.hypersdrinks.reading",
                ClimateScreen.degrees(temperature), menu.climateValue(11)));
        // Statuses 7 and 8 show the profile's temperature bounds widened by 40 raw units on each
        // side. For status 8, the hint says too cold when the temperature is below that widened
        // lower bound and too hot otherwise.
        if (status == 7 || status == 8) {
            lines.add(Component.literal("Ambient range: "
                    + ClimateScreen.degrees(menu.climateValue(16) - 40) + " to "
                    + ClimateScreen.degrees(menu.climateValue(17) + 40) + " C"));
            lines.add(Component.literal(status == 7 ? "Gentle progress: half speed." :
                    temperature < menu.climateValue(16) - 40 ? "Too cold: nearby lit heat / move warmer." :
                            "Too hot: nearby ice / move cooler."));
            lines.add(Component.literal("Humidity optional; no new ambient damage."));
            lines.add(Component.literal("Sneak-use empty-handed for the next action."));
        } else {
            lines.add(Component.translatable("climate.hypersdrinks.range",
                    ClimateScreen.degrees(menu.climateValue(16)), ClimateScreen.degrees(menu.climateValue(17)),
                    menu.climateValue(18), menu.climateValue(19)));
        }
        lines.add(Component.translatable("climate.hypersdrinks.stress", menu.climateValue(13)));
        return lines;
    }

    private void center(GuiGraphics graphics, Component text, int centerX, int y, int color) {
        // Shifts left by half the text width so the text is centered on centerX, with no shadow.
        graphics.drawString(font, text, centerX - font.width(text) / 2, y, color, false);
    }
}
