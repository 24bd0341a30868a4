/*
 * Forwards messages at debug or info level only while ExtraKeys.debugMode is set. String.valueOf
 * turns a null message into the text "null" instead of failing.
 */
package selletor.ordertaker.utils;

import android.util.Log;

import selletor.ordertaker.constants.ExtraKeys;

/** Writes to the log only in debug mode. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        if (ExtraKeys.debugMode) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logInt(String tag, int value) {
        log(tag, String.valueOf(value));
    }

    public static void I(String tag, String message) {
        if (ExtraKeys.debugMode) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
