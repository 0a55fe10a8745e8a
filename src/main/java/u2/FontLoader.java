/*
 * Turns any failure of Typeface.createFromAsset into a null return, so callers must check for null
 * instead of catching.
 */
package u2;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a typeface from the app's assets, e.g. "font_text/xyz.ttf".
 */
public class FontLoader {

    /**
     * Returns null when the asset is missing or is no font.
     */
    public static Typeface load(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
