package filters.snapchat.leading.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

    /**
     * Inserted spaces are scaled by (letterSpacing + 1) / 10, so the default 0.2 gives a
     * horizontal scale of 0.12.
     */
    public float letterSpacing = 0.2f;
    public CharSequence originalText;

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // originalText has no initializer, so it keeps the text that TextView's constructor set
        // through setText; the spacing is applied again now that letterSpacing holds 0.2.
        applySpacing();
        invalidate();

    }

    // Puts a non-breaking space between the lowercased characters and scales those spaces
    public final void applySpacing() {
        // With null text nothing is rebuilt and the previous display stays.
        if (originalText == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            String c = originalText.charAt(i) + "";
            builder.append(c.toLowerCase());
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // Each character except the last is followed by one space, so the spaces sit at odd
            // indices: "abc" becomes "a b c" (length 5) with spans at 1 and 3.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls super so the spaced text is not stored as originalText, which would also re-enter
        // applySpacing without end.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * use this method to fetch letter spacing property at runtime
     *
     * @return float representing the spacing between characters
     */
    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    /**
     * use this method to return the text displayed in the textview
     *
     * @return CharSequence text displayed by the text view
     */
    @Override
    public CharSequence getText() {
        // Returns the text as set, without the inserted spaces or lowercasing.
        return originalText;
    }

    /**
     * use this method to change the letter spacing in the textview programatically.
     *
     * @param letterSpacing float value to set the space between characters
     */
    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    /**
     * @param text new text to be displayed
     * @param type {@link TextView.BufferType} type either editable or spannable
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
