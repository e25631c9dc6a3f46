package text;

import kotlin.text.StringsKt;

public final class StringSlices {
    private StringSlices() {}

    /** The first n characters, or the whole text when it is shorter. */
    public static String take(String text, int n) {
        return StringsKt.take(text, n);
    }
}
