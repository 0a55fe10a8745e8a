/*
 * Text view that sets the same typeface, loaded from an asset font, in every constructor.
 */
package filters.snapchat.leading.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the Proxima regular face (assets/fonts/proxima_regular.ttf).
 */
public class TextViewProximaRegular extends AppCompatTextView {
    /**
     * Static cache shared by all instances: the first view loads the font and later views reuse
     * it.
     */
    public static Typeface typeface;

    public TextViewProximaRegular(Context context) {
        super(context);
        applyFont(context);
    }

    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewProximaRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public void applyFont(Context context) {
        if (typeface == null) {
            // Loaded on the first call only; later calls read no assets.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proxima_regular.ttf");
        }
        setTypeface(typeface);
    }
}
