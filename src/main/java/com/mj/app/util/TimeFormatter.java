/*
 * Formats milliseconds as zero-padded hours, minutes and seconds, clamping negatives to zero and
 * dropping leftover milliseconds: 3725999 ms gives 01:02:05.
 */
package com.mj.app.util;

import java.util.Locale;

public class TimeFormatter {

    /** Milliseconds as hours:minutes:seconds. */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
