package app.filters;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen-derived sizes.
 */
public class DimensionUtils {

    /**
     * Height of the editor's in-screen shop panel: half the screen.
     */
    public static int getPanelHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / 2;
    }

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
