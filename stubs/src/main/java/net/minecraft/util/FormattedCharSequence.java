// Stand-in of net.minecraft.util.FormattedCharSequence for this project: a line of styled code points.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);
}
