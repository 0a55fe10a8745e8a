/*
 * Keeps one process-wide Typeface, built from the asset "fonts/" plus the name held in the
 * main_font string, and creates it on the first getInstance call.
 */
package app.filters;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
  public Typeface typeface;
  public static FontManager instance;
  
  public FontManager(Context context) {
    String font = context.getString(sweet.snap.art.filters.snapchat.R.string.main_font);
    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
  }
  
  /**
   * Only the first caller's context loads the font; contexts passed in later calls are ignored.
   */
  public static FontManager getInstance(Context context) {
    if (instance == null) {
      instance = new FontManager(context);
    }
    
    return instance;
  }

}
