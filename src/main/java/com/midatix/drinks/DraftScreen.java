/*
 * Draws the draft menu on the client from its synced integers. Index 0 picks the title, slot
 * labels and whether buttons exist, index 1 picks the status text, and indexes 2 and 3 drive the
 * bar. Three buttons send ids 0, 1 and 2 through the game mode's inventory button click, which
 * DraftMenu.clickMenuButton handles. Their visibility and enabled state are recomputed on every
 * container tick. The panel, slot frames and bar are plain fills inside the 230 by 188 area.
 */
package com.midatix.drinks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DraftScreen extends AbstractContainerScreen<DraftMenu> {
    private Button collect;
    private Button seal;
    private Button retrieve;

    public DraftScreen(DraftMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes must match the literal 230 and 188 used by renderBg and center.
        this.imageWidth = 230;
        this.imageHeight = 188;
    }

    @Override
    protected void init() {
        super.init();
        // The buttons must exist before updateButtons runs, because it dereferences all three.
        collect = button("Collect", 0, 9, 145, 66);
        seal = button("Seal keg", 1, 81, 145, 68);
        retrieve = button("Retrieve", 2, 155, 145, 66);
        updateButtons();
    }

    private Button button(String text, int id, int x, int y, int width) {
        return addRenderableWidget(Button.builder(Component.literal(text), button -> {
            if (minecraft != null && minecraft.gameMode != null) {
                // The click is sent only when the client and its game mode exist; the server
                // decides the outcome.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            }
        }).bounds(leftPos + x, topPos + y, width, 20).build());

    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateButtons();
    }

    private void updateButtons() {
        int mode = menu.value(0);
        // In keg mode, mode 1, all three buttons are hidden, because the menu refuses every id for
        // a keg.
        collect.visible = seal.visible = retrieve.visible = mode != 1;
        // The machine allows collecting when index 6 or 7 (its slot 3 or slot 2) holds items; the
        // tap allows it when its output count is positive.
        collect.active = mode == 0 && (menu.value(6) > 0 || menu.value(7) > 0)
                || mode == 2 && menu.value(7) > 0;
        seal.setMessage(Component.literal(mode == 2 ? "Pour" : "Seal keg"));
        // For the machine: at least one serving, progress 0 and an empty slot 2. For the tap:
        // exactly one keg (connection status 1), servings left, queued mugs and an empty output.
        // These match what pour checks.
        seal.active = mode == 0 && menu.value(2) > 0 && menu.value(3) == 0 && menu.value(7) == 0
                || mode == 2 && menu.value(5) == 1 && menu.value(2) > 0
                && menu.value(6) > 0 && menu.value(7) == 0;
        // In machine mode this reads preview slots 0 and 1, which mirror the machine's slots 0 and
        // 1, and requires progress 0 as clickMenuButton does.
        retrieve.active = mode == 0 && menu.value(3) == 0 && (menu.getSlot(0).hasItem() || menu.getSlot(1).hasItem())
                || mode == 2 && menu.value(6) > 0;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + 230, topPos + 188, 0xFF373737);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 227, topPos + 185, 0xFFC6C6C6);

        for (int i = 0; i < 4; i++) {
            int x = leftPos + 24 + i * 50;
            graphics.fill(x, topPos + 39, x + 18, topPos + 57, 0xFF373737);
            graphics.fill(x + 1, topPos + 40, x + 17, topPos + 56, 0xFF8B8B8B);
        }

        graphics.fill(leftPos + 15, topPos + 105, leftPos + 215, topPos + 114, 0xFF373737);
        // The fill spans at most 198 pixels inside the 200-pixel track. The machine, and a keg
        // with non-zero status, show the percentage; otherwise servings out of 8 are shown.
        // Example: 5 servings give 5 * 198 / 8 = 123; 50 percent gives 99.
        int progress = menu.value(0) == 0 || menu.value(0) == 1 && menu.value(1) > 0
                ? menu.value(3) * 198 / 100 : menu.value(2) * 198 / 8;
        graphics.fill(leftPos + 16, topPos + 106, leftPos + 16 + progress, topPos + 113, 0xFFA97842);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        int mode = menu.value(0);
        center(graphics, mode == 0 ? "Kegging Machine" : mode == 1 ? "Draft Keg" : "Draft Tap", 10);
        String[] roles = mode == 0 ? new String[]{"Drink", "Keg", "Return", "Output"}
                : mode == 1 ? new String[]{"", "Keg", "", "Next drink"}
                : new String[]{"Mugs", "Keg", "Next drink", "Output"};
        for (int i = 0; i < 4; i++) {
            // 33 + i * 50 is the centre of each 16-pixel slot at x 25 + i * 50, so each label is
            // centred above its slot.
            graphics.drawString(font, roles[i], 33 + i * 50 - font.width(roles[i]) / 2, 29, 0x404040, false);
        }

        // The machine status is clamped to 0..5, so an out-of-range value shows the nearest
        // message instead of throwing.
        String status = mode == 0
                ? (new String[]{"Add an empty or partly filled keg", "Waiting for matching-batch drinks",
                "Filling one serving", "Sealed keg ready", "Collect returned containers", "Wrong batch or keg is full"})[
                        Math.clamp(menu.value(1), 0, 5)]
                : mode == 1
                ? menu.value(1) == 1 ? "Natural conditioning: " + menu.value(3) + "%"
                        : menu.value(1) == 2 ? "Paused: needs stable cold room"
                        : menu.value(1) == 3 ? "Conditioned servings ready"
                        : menu.value(4) == 1 ? "Chilled storage" : "Warm storage: drinks can deteriorate"
                : DraftTapEntity.statusMessage(menu.value(1));
        center(graphics, status, 69);
        center(graphics, "Servings: " + menu.value(2) + " / " + DraftKegs.CAPACITY, 88);
        // In tap mode, any status other than 1, 2 and 4 falls back to the connection hint.
        String detail = mode == 0
                ? "One drink fills one serving (5 seconds)"
                : mode == 1
                ? menu.value(1) == 0 ? "Use one sugar to begin conditioning"
                        : menu.value(1) == 3 ? "Original servings, finished once"
                        : "Pour early to skip finishing that serving"
                : menu.value(1) == 4 ? "Collect, or extract output slot 1"
                        : menu.value(1) == 1 ? "Refill the keg; mugs stay queued"
                        : menu.value(1) == 2 ? "Use Empty Mugs on the tap (slot 0)"
                        : "Connect exactly one loaded keg";
        center(graphics, detail, 124);
        if (mode == 1) {
            center(graphics, "Hover next drink for batch details", 149);
        }
        center(graphics, mode == 0 ? "Seal early, or fill all 8 automatically"
                : mode == 1 ? "Keep the keg in a cooled brewing room"
                : "Mugs and output support item transport", 173);
    }

    private void center(GuiGraphics graphics, String text, int y) {
        // Coordinates are relative to the panel, since renderLabels draws in space shifted to
        // leftPos and topPos, so width 230 centres text on the panel.
        graphics.drawString(font, text, (230 - font.width(text)) / 2, y, 0x303030, false);
    }
}
