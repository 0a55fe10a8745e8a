package app.filters;

import android.content.res.Resources;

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
}
