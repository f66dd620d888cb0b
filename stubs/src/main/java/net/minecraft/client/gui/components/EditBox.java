// Stand-in of net.minecraft.client.gui.components.EditBox for this project: a one-line text field (value, hint, responder, filter,
// maximum length); typed characters go in at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private static final ResourceLocation TEXT_FIELD = ResourceLocation.withDefaultNamespace("widget/text_field");
    private static final ResourceLocation TEXT_FIELD_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** A printable character typed while focused goes in at the end, within the maximum length and the filter. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || !editable) return false;
        // A control character or DEL is swallowed with true here, where the game returns false;
        // the game also refuses the section sign, which this accepts.
        if (codePoint < ' ' || codePoint == 127 || value.length() >= maxLength) return true;
        String text = value + codePoint;
        if (filter.test(text)) {
            value = text;
            changed();
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(isFocused() ? TEXT_FIELD_HIGHLIGHTED : TEXT_FIELD, getX(), getY(), getWidth(), getHeight());
        int textY = getY() + (getHeight() - 8) / 2;
        if (!value.isEmpty())
            guiGraphics.drawString(font, font.plainSubstrByWidth(value, getWidth() - 8), getX() + 4, textY, editable ? 0xE0E0E0 : 0x707070);
        else if (hint != null && !isFocused())
            guiGraphics.drawString(font, hint, getX() + 4, textY, 0x707070);
    }
}
