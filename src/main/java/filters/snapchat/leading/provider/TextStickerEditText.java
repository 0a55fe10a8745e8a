/*
 * Plain EditText subclass with the two view constructors, used for typing and previewing a
 * sticker's text.
 */
package filters.snapchat.leading.provider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The live preview of a text sticker in TextStickerFragment.
 */
public class TextStickerEditText extends EditText {

    public TextStickerEditText(Context context) {
        super(context);
    }

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
