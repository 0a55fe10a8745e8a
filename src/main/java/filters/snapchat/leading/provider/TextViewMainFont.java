/*
 * Text view that takes its typeface from the shared FontManager instance.
 */
package filters.snapchat.leading.provider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.filters.FontManager;

/**
 * A TextView set in the app's main font.
 */
public class TextViewMainFont extends AppCompatTextView {

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the layout constructor exists, so the font is applied to views inflated from XML.
        setTypeface(FontManager.getInstance(context).typeface);
    }
}
