// Stand-in of net.minecraft.client.gui.GuiGraphics for this project: records what is drawn (text, items, boxes, tooltips)
// at its screen position, so a screen or the HUD can be read back as text lines. Nothing is rasterised.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One recorded drawing: kind (fill, blit, text, item, tooltip, model), screen box, ARGB colour and text. */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill" -> String.format("fill %d,%d..%d,%d #%08X", x, y, x2, y2, color);
                case "blit" -> String.format("blit %d,%d..%d,%d %s", x, y, x2, y2, text);
                case "text" -> String.format("text %d,%d #%06X %s", x, y, color & 0xFFFFFF, text);
                default -> String.format("%s %d,%d %s", kind, x, y, text);
            };
        }
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.bufferSource = new MultiBufferSource.BufferSource(entry ->
            add("model", Math.round(entry.x()), Math.round(entry.y()), Math.round(entry.x()), Math.round(entry.y()), 0,
                entry.kind() + " " + entry.text(), true));
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] box = {minX, minY, maxX, maxY};
        int[] outer = scissors.peek();
        if (outer != null)
            box = new int[] {Math.max(minX, outer[0]), Math.max(minY, outer[1]), Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        scissors.push(box);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int[] a = at(Math.min(minX, maxX), Math.min(minY, maxY)), b = at(Math.max(minX, maxX), Math.max(minY, maxY));
        add("fill", a[0], a[1], b[0], b[1], color, "", true);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // The u, v and texture sizes are ignored and only the texture name and screen box are
        // kept, where the game draws that region of the texture.
        int[] a = at(x, y), b = at(x + width, y + height);
        add("blit", a[0], a[1], b[0], b[1], 0, texture.toString(), true);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        int[] a = at(x, y), b = at(x + width, y + height);
        add("blit", a[0], a[1], b[0], b[1], 0, sprite.toString(), true);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        int[] a = at(x, y), b = at(x + font.width(text), y + font.lineHeight);
        // An empty string leaves no mark.
        if (!text.isEmpty()) add("text", a[0], a[1], b[0], b[1], color, text, true);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int[] a = at(x, y), b = at(x + 16, y + 16);
        add("item", a[0], a[1], b[0], b[1], 0, ItemRenderer.describe(stack), true);
    }

    /** Draws the stack size (when not 1) at the slot's lower right, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; the game also draws the durability bar of a damaged item
        // and the cooldown overlay.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, Screen.getTooltipFromItem(minecraft, stack), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        // The image component is ignored here, while the game draws it below the lines (a bundle's
        // contents, for one).
        renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip(lines.stream().map(Component::getString).toList(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        tooltip(lines.stream().map(Font::plain).toList(), mouseX, mouseY);
    }

    private void tooltip(List<String> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        // The tooltip is recorded at the cursor itself; the game shifts a tooltip away from the
        // cursor and keeps it inside the window.
        int[] a = at(mouseX, mouseY);
        add("tooltip", a[0], a[1], a[0], a[1], 0, String.join(" | ", lines), false);
    }

    /** Stand-in: everything drawn so far, in drawing order. */
    public List<Drawn> drawn() {
        flush();
        return List.copyOf(drawn);
    }

    /** Stand-in: what was drawn, one line per drawing. */
    public List<String> lines() {
        return drawn().stream().map(Drawn::toString).toList();
    }

    private int[] at(int x, int y) {
        float[] p = pose.last().transform(x, y, 0);
        return new int[] {Math.round(p[0]), Math.round(p[1])};
    }

    private void add(String kind, int x, int y, int x2, int y2, int color, String text, boolean clipped) {
        int[] clip = scissors.peek();
        if (clipped && clip != null) {
            // A drawing whose box misses the clip is dropped whole, and one that touches it is
            // kept, with only fills trimmed; the game clips per pixel, so there part of a text or
            // item can be cut off.
            if (x >= clip[2] || y >= clip[3] || Math.max(x2, x + 1) <= clip[0] || Math.max(y2, y + 1) <= clip[1]) return;
            if (kind.equals("fill")) {
                x = Math.max(x, clip[0]); y = Math.max(y, clip[1]); x2 = Math.min(x2, clip[2]); y2 = Math.min(y2, clip[3]);
            }
        }
        drawn.add(new Drawn(kind, x, y, x2, y2, color, text));
    }
}
