package com.zaldatec.whatsflash.utils;

import android.util.Log;

/**
 * Logger to show debug messages during development.
 */
public class Logger {

    /**
     * enable logs.
     */
    public static boolean enabled = true;

    /**
     * Shows a debug message.
     * @param tag for the debug message.
     * @param message body of the debug message.
     */
    public static void debug(String tag, String message) {
        // A null message is logged as an empty string.
        if (enabled) {
            Log.d(tag, (message == null ? "" : message));
        }
    }
}
