package app.filters;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers one-time hints in the app's preferences.
 */
public class AnalyticsTracker {
    public static final String PREFS = "analytics_tracker";
    public static final String KEY_FOOTER_SHOWN = "footer_hint_shown";

    /**
     * True the first time only: the editor's toolbar scroll hint is shown once.
     */
    public static boolean shouldShowFooter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_FOOTER_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_FOOTER_SHOWN, true).apply();
        return true;
    }
}
