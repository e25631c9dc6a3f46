/*
 * Formats d with the given number of decimals: toFixed(2.5, 2) gives "2.50".
 */
package com.ralsalin.app;

public final class MonitorServiceKt {
    static final String toFixed(double d, int digits) {
        return String.format("%." + digits + "f", d);
    }
}
