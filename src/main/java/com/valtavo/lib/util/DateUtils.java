package com.valtavo.lib.util;

public final class DateUtils {

    private static final long RECENT_MS = 60 * 60 * 1000L;

    private DateUtils() {
    }

    /** True for a time within the last hour. */
    public static boolean isRecent(long time) {
        long age = System.currentTimeMillis() - time;
        return age >= 0 && age < RECENT_MS;
    }
}
