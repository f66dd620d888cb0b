// Stand-in of net.minecraft.network.chat.contents.TranslatableContents for this project: a language key and its
// arguments, resolved through Language (%s, %1$s, %d and other printf conversions, %%); a missing key shows the key.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    /**
     * Accepts printf flags, width, precision and any conversion letter, while the real class takes
     * only %s, %n$s and %%; there, a translation with any other placeholder is shown as its raw
     * text.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([A-Za-z%])");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    private List<FormattedText> decompose() {
        // The parts are rebuilt on every visit, while the real class caches them per language.
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            if (m.start() > last) parts.add(FormattedText.of(format.substring(last, m.start())));
            last = m.end();
            String conversion = m.group(3);
            if (conversion.equals("%")) {
                parts.add(FormattedText.of("%"));
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // A placeholder that points past the arguments stays as written, e.g. "%3$s" with two
            // arguments; the real class instead shows the whole translation unformatted.
            if (index < 0 || index >= args.length) {
                parts.add(FormattedText.of(m.group()));
                continue;
            }
            Object arg = args[index];
            if (arg instanceof Component component) parts.add(component);
            else if (conversion.equals("s") && m.group(2).isEmpty()) parts.add(FormattedText.of(String.valueOf(arg)));
            else {
                String text;
                try {
                    text = String.format(Locale.ROOT, "%" + m.group(2) + conversion, arg);
                } catch (IllegalFormatException e) {
                    text = String.valueOf(arg);
                }
                parts.add(FormattedText.of(text));
            }
        }
        if (last < format.length()) parts.add(FormattedText.of(format.substring(last)));
        return parts;
    }

    @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
