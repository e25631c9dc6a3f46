package com.ralsalin.app;

import common.StringConcat;

import java.util.Arrays;

public final class MonitorServiceKt {
    /**
     * Uses the default locale, e.g. toFixed(3.14159, 2) gives "3.14", or "3,14" where a comma is
     * the decimal separator.
     */
    static final String toFixed(double d, int digits) {
        return String.format(StringConcat.concat("%.", digits, "f"), Arrays.copyOf(new Object[]{ Double.valueOf(d) }, 1));
    }
}
