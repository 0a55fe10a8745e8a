// Stand-in for SafeDK's Logger, the ad-SDK monitoring tool's log call that wraps startActivity.
// It writes the line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
