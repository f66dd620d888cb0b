// Stand-in of net.minecraft.client.StringSplitter for this project: width measuring and style lookup by width over styled characters.
package net.minecraft.client;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    public float stringWidth(String text) {
        if (text == null) return 0;
        float width = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            width += widthProvider.getWidth(codePoint, Style.EMPTY);
            i += Character.charCount(codePoint);
        }
        return width;
    }

    /** The longest head of {@code text} that fits in {@code maxWidth}. */
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float width = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            width += widthProvider.getWidth(codePoint, style);
            if (width > maxWidth) break;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /** The style of the character at {@code width} pixels into the line, or null past its end. */
    public Style componentStyleAtWidth(FormattedCharSequence text, int width) {
        float[] left = {width};
        Style[] found = {null};
        text.accept((index, style, codePoint) -> {
            left[0] -= widthProvider.getWidth(codePoint, style);
            if (left[0] < 0) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
