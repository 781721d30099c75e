package com.miritix.camera.android.util;

/**
 * Time rules of the watch-video unlock.
 */
public class TimeUtil {

    /**
     * How long one watched video keeps an item unlocked.
     */
    public static final long UNLOCK_DURATION = 24 * 60 * 60 * 1000L;

    /**
     * True when the unlock from a video watched at watchVideoTime (ms since the epoch; 0 = never
     * watched) has run out.
     */
    public static boolean isExpired(long watchVideoTime) {
        return System.currentTimeMillis() - watchVideoTime >= UNLOCK_DURATION;
    }
}
