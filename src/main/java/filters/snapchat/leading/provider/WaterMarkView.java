/*
 * Draws a right-aligned white watermark text near the photo's bottom-right corner; the photo's
 * place and size in view coordinates are given at construction. The position and text size are
 * fractions of the displayed photo width. getTextBounds gives the box used both for the edit frame
 * and for hit tests. A tap inside that box turns on edit mode and runs the tap action, a second
 * tap hides the text, and touches elsewhere pass through.
 */
package filters.snapchat.leading.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import sweet.snap.art.filters.snapchat.R;

/**
 * The text watermark over the bottom right corner of the photo. It adds itself to the activity's
 * watermark container. A tap puts it in edit mode (framed) and runs the tap action; a tap in edit
 * mode hides it.
 */
public class WaterMarkView extends View {
    /**
     * Gap from the photo's right and bottom edges, as a fraction of its displayed width.
     */
    private static final float MARGIN_RATIO = 0.03f;
    /**
     * Text size as a fraction of the displayed width.
     */
    private static final float TEXT_SIZE_RATIO = 0.05f;

    public String waterMarkText;
    public Paint waterMarkTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float imageLeft, imageTop, imageWidth, imageHeight;
    public boolean shown;
    public boolean editMode;
    public Runnable onTap;

    /**
     * @param bitmap  the photo as shown, for its size
     * @param offsetX left of the photo in the view
     * @param offsetY top of the photo in the view
     * @param scale   the scale at which the photo is shown: its width in the view is the bitmap's width times it
     * @param shown   whether the watermark starts visible
     * @param onTap   run when the watermark is tapped out of edit mode
     */
    public WaterMarkView(FragmentActivity activity, Bitmap bitmap, float offsetX, float offsetY, float scale,
                         boolean shown, Runnable onTap) {
        super(activity);
        this.imageLeft = offsetX;
        this.imageTop = offsetY;
        // Displayed photo size: a 2000 x 1600 bitmap at scale 0.5 gives 1000 x 800.
        this.imageWidth = scale * bitmap.getWidth();
        this.imageHeight = scale * bitmap.getHeight();
        this.shown = shown;
        this.onTap = onTap;
        waterMarkText = activity.getString(R.string.watermark_text);
        waterMarkTextPaint.setColor(Color.WHITE);
        waterMarkTextPaint.setTextAlign(Paint.Align.RIGHT);
        waterMarkTextPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2.0f);
        framePaint.setColor(Color.WHITE);
        // The text size must be set before any drawing or bounds measuring.
        refresh();
        ViewGroup container = activity.findViewById(R.id.watermark_view_container);
        // Without the container the view is built but never attached.
        if (container != null) {
            container.addView(this);
        }
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public Paint getWaterMarkTextPaint() {
        return waterMarkTextPaint;
    }

    /** Right end of the text (it is right-aligned). */
    public float getWaterMarkPositionX() {
        // With left 20 and width 1000, the text ends at 20 + 970 = 990.
        return imageLeft + imageWidth * (1.0f - MARGIN_RATIO);
    }

    /** Baseline of the text. */
    public float getWaterMarkPositionY() {
        // The bottom margin also uses the width: top 50, height 800 and width 1000 give a baseline
        // at 820.
        return imageTop + imageHeight - imageWidth * MARGIN_RATIO;
    }

    public boolean isVisible() {
        return shown;
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    /** Sizes the text to the photo width again and redraws. */
    public void refresh() {
        waterMarkTextPaint.setTextSize(imageWidth * TEXT_SIZE_RATIO);
        invalidate();
    }

    /** The box the text takes: its width, and its text size above and a quarter below the baseline. */
    public Rect getTextBounds() {
        float width = waterMarkTextPaint.measureText(waterMarkText);
        float size = waterMarkTextPaint.getTextSize();
        // With text size 50 and text width w, the box is (990 - w, 770, 990, 832); the bottom
        // 832.5 is cut to 832.
        return new Rect((int) (getWaterMarkPositionX() - width), (int) (getWaterMarkPositionY() - size),
                (int) getWaterMarkPositionX(), (int) (getWaterMarkPositionY() + size / 4));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        canvas.drawText(waterMarkText, getWaterMarkPositionX(), getWaterMarkPositionY(), waterMarkTextPaint);
        if (editMode) {
            canvas.drawRect(getTextBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views below; a hidden watermark takes no
        // touches.
        if (!shown || !getTextBounds().contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        // Acts on lift only; DOWN and MOVE inside the box are consumed so that the UP arrives
        // here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (editMode) {
                // Hidden and unframed; show() brings it back.
                shown = false;
                setEditMode(false);
            } else {
                setEditMode(true);
                if (onTap != null) {
                    onTap.run();
                }
            }
        }
        return true;
    }
}
