/*
 * Holds one text sticker's state and builds the colours used to draw it. setTextColor swaps the
 * paint's colour while keeping its alpha. getBackgroundColorFinal joins the background colour with
 * the separate background alpha, and maps the no-background colour to transparent. set copies
 * another sticker's fields into this one.
 */
package filters.snapchat.differ.services;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.Serializable;

import u2.FontLoader;

/**
 * One text sticker: its message, position, paint and font path, and its background colour with
 * its own alpha.
 */
public class TextData extends BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Background colour meaning "no background" (index 0 of the background colour grid).
     */
    public static final int bgColorSentinel = Color.TRANSPARENT;

    /**
     * Placeholder text, shown until the user types a message.
     */
    public String message = "Preview Text";
    public float xPos;
    public float yPos;
    public MyPaint textPaint;
    public String fontPath;
    public int backgroundColor = bgColorSentinel;
    public int backgroundAlpha = 255;
    /**
     * A snap-mode text is drawn in plain view coordinates, without its canvas matrix.
     */
    public boolean snapMode;

    public TextData() {
        textPaint = new MyPaint();
    }

    public TextData(float textSize) {
        this();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }

    public void set(TextData data) {
        message = data.message;
        xPos = data.xPos;
        yPos = data.yPos;
        // A new MyPaint is built from the other sticker's, so the two stickers do not share one
        // paint object.
        textPaint = new MyPaint(data.textPaint);
        fontPath = data.fontPath;
        backgroundColor = data.backgroundColor;
        backgroundAlpha = data.backgroundAlpha;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * The typeface is set only if it loads; the path is kept either way.
     */
    public void setTextFont(String path, Context context) {
        fontPath = path;
        // When the loader gives null, the paint keeps its previous typeface.
        Typeface typeface = FontLoader.load(context, path);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Keeps the paint's alpha and returns the colour as stored.
     */
    public int setTextColor(int color) {
        // setColor also takes alpha from the colour's top byte, so the old alpha is saved first
        // and restored after: with alpha 128, setTextColor(0xFFFF0000) stores 0x80FF0000.
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    /**
     * The background colour with the background alpha, transparent for bgColorSentinel.
     */
    public int getBackgroundColorFinal() {
        if (backgroundColor == bgColorSentinel) {
            return Color.TRANSPARENT;
        }
        // The top byte is replaced by backgroundAlpha: colour 0xFF336699 with alpha 128 gives
        // 0x80336699.
        return (backgroundAlpha << 24) | (backgroundColor & 0xFFFFFF);
    }

    public boolean getSnapMode() {
        return snapMode;
    }
}
