package app.filters;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once by init.
 */
public class DimensionUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
