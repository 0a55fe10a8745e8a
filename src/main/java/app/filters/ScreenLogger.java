/*
 * Writes info-level lines under one tag, prefixing screens with "screen " and events with "event
 * "; plain messages go as given.
 */
package app.filters;

import android.content.Context;
import android.util.Log;

/**
 * Logs the screens and actions the user reaches to the device log.
 */
public class ScreenLogger {
    public static final String TAG = "ScreenLogger";

    public static void logScreen(Context context, String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void log(Context context, String message) {
        Log.i(TAG, message);
    }
}
