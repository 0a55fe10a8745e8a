/*
 * Converts a dimension to pixels with the device's display metrics; the int cast truncates, so
 * 2.75 px becomes 2.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * unit is a TypedValue.COMPLEX_UNIT_* code (1 = dp); the result is in pixels.
     */
    public static int applyDimension(Context context, int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
