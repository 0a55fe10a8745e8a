package app.filters;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once by init, and the sizes derived from the screen.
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
     * Height of the editor's in-screen sticker panel: half the screen.
     */
    public static int getPanelHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / 2;
    }
}
