/*
 * Makes a TextPaint serializable by writing four of its properties in a fixed order and reading
 * them back in that order. The typeface and everything else come from the no-argument TextPaint
 * constructor, which runs on read.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;
import android.text.TextPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text paint that can be stored with its TextData. Flags, colour, text size and alignment are
 * written; the typeface is not, it is loaded again from the TextData's font path.
 */
public class MyPaint extends TextPaint implements Serializable {

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    public MyPaint(Paint paint) {
        super(paint);
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public static int alignValue(Paint paint) {
        // The numbers follow the order of Paint.Align's constants (LEFT, CENTER, RIGHT), which
        // readObject relies on when it indexes values().
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        if (align == Paint.Align.RIGHT) {
            return 2;
        }
        return 0;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getFlags());
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        // readObject must read in this same order.
        out.writeInt(alignValue(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        setFlags(in.readInt());
        setColor(in.readInt());
        setTextSize(in.readFloat());
        setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
