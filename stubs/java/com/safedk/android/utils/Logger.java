package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's debug logger: writes to the device log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
