// Stand-in of net.minecraft.client.gui.Font for this project: fixed 6-pixel glyphs, 9-pixel lines, word wrapping; draws nothing itself.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Stand-in: every glyph advances this many pixels. */
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;
    /**
     * Every character measures 6 pixels here, whatever its style, while the game's font measures
     * each glyph on its own (narrow letters, wider bold text), so widths, truncation and wrap
     * points differ from the game's.
     */
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> GLYPH_WIDTH);

    public int width(String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** Wraps at spaces (or inside a word longer than a line) and at line breaks, keeping each character's style. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, content) -> {
            content.codePoints().forEach(codePoint -> {
                codePoints.add(codePoint);
                styles.add(style);
            });
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start <= codePoints.size()) {
            int end = start, lastSpace = -1;
            float width = 0;
            while (end < codePoints.size() && codePoints.get(end) != '\n') {
                width += GLYPH_WIDTH;
                if (width > maxWidth && end > start) break;
                if (codePoints.get(end) == ' ') lastSpace = end;
                end++;
            }
            boolean wrapped = end < codePoints.size() && codePoints.get(end) != '\n';
            if (wrapped && lastSpace > start) end = lastSpace;
            lines.add(line(codePoints.subList(start, end), styles.subList(start, end)));
            if (end >= codePoints.size()) break;
            // Skip the space or line break the line ended on.
            start = codePoints.get(end) == ' ' || codePoints.get(end) == '\n' ? end + 1 : end;
            if (start == codePoints.size() && codePoints.get(end) != '\n') break;
        }
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> codePoints, List<Style> styles) {
        int[] points = codePoints.stream().mapToInt(Integer::intValue).toArray();
        Style[] pointStyles = styles.toArray(new Style[0]);
        return sink -> {
            for (int i = 0; i < points.length; i++)
                if (!sink.accept(i, pointStyles[i], points[i])) return false;
            return true;
        };
    }

    /** Stand-in helper: the plain characters of a formatted sequence. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
