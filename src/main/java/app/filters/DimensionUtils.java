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

    /**
     * A twentieth of the screen width.
     */
    public static int getMargin() {
        return screenWidth / 20;
    }

    /**
     * The screen width less a margin on each side.
     */
    public static int getImageSize() {
        return screenWidth - 2 * getMargin();
    }
}
