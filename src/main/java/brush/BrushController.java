/*
 * An ImageView that turns each touch event into a line segment stored as fractions of the
 * drawable. It draws only the stroke in progress, and paint later rasterises every recorded
 * segment onto a pixel array of any size. onTouchEvent appends segments and moves strokeStart, and
 * onDraw draws from strokeStart on. The owner calls paint when it renders after onStrokesChanged
 * fires. This class never removes segments, so every stroke drawn so far is painted.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import geometry.MatrixHelper;

/**
 * Shows a bitmap and records the strokes drawn on it by touch, in the bitmap's own coordinates, so
 * they can be painted onto the bitmap at any size.
 */
public class BrushController extends ImageView {
    // One entry per stroke segment: x0, y0, x1, y1 as fractions of the bitmap's width and height,
    // and the brush radius as a fraction of its width.
    public final List<float[]> segments = new ArrayList<>();
    /**
     * Radius as a fraction of width: 0.03 on a 1000-pixel-wide bitmap is 30 pixels. A change
     * applies only to segments added afterwards.
     */
    public float brushSize = 0.03f;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Called when a stroke ends.
    public Runnable onStrokesChanged;
    /**
     * Index of the current stroke's first segment; it equals segments.size() when no stroke is in
     * progress, which makes onDraw skip.
     */
    private int strokeStart;
    private float lastX;
    private float lastY;

    public BrushController(Context context) {
        this(context, null);
    }

    public BrushController(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0x80FFFFFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        float[] point = MatrixHelper.toDrawableFraction(this, drawable, event);
        float x = point[0];
        float y = point[1];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A stroke starts at the touch point, so the segment added below has zero length and
            // paints a dot of the brush radius.
            strokeStart = segments.size();
            lastX = x;
            lastY = y;
        }
        segments.add(new float[]{lastX, lastY, x, y, brushSize});
        lastX = x;
        lastY = y;
        // Moving strokeStart past the last segment stops onDraw from drawing this stroke, leaving
        // it to the owner's re-rendered bitmap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            strokeStart = segments.size();
            if (onStrokesChanged != null) {
                onStrokesChanged.run();
            }
        }
        invalidate();
        return true;
    }

    // Draws the stroke being made; finished strokes show in the bitmap the owner renders.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || strokeStart >= segments.size()) {
            return;
        }
        canvas.save();
        // Padding comes first and the image matrix after it, since that matrix maps drawable
        // pixels into the padded content area; this order places the strokes over the image.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        for (int i = strokeStart; i < segments.size(); i++) {
            float[] s = segments.get(i);
            // The width is the diameter in drawable pixels; the concatenated matrix then scales it
            // with the image.
            strokePaint.setStrokeWidth(s[4] * 2 * w);
            canvas.drawLine(s[0] * w, s[1] * h, s[2] * w, s[3] * h, strokePaint);
        }
        canvas.restore();
    }

    /** Sets every pixel the strokes cover to color, on the pixels of a w x h bitmap. */
    public void paint(int[] pixels, int w, int h, int color) {
        for (float[] s : segments) {
            float x0 = s[0] * w;
            float y0 = s[1] * h;
            float dx = s[2] * w - x0;
            float dy = s[3] * h - y0;
            // At least half a pixel, so even a tiny brush covers the pixel under it.
            float r = Math.max(0.5f, s[4] * w);
            float length2 = dx * dx + dy * dy;
            // Only the segment's bounding box, widened by the radius and clamped to the bitmap, is
            // scanned.
            int minX = Math.max(0, (int) (Math.min(x0, x0 + dx) - r));
            int maxX = Math.min(w - 1, (int) (Math.max(x0, x0 + dx) + r));
            int minY = Math.max(0, (int) (Math.min(y0, y0 + dy) - r));
            int maxY = Math.min(h - 1, (int) (Math.max(y0, y0 + dy) + r));
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    // Distance from the pixel to the nearest point of the segment.
                    float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / length2));
                    // t is the projection onto the segment clamped to 0..1, and it is 0 for a dot.
                    // For segment (0,0)-(10,0) with r 2, pixel (11,1) gets offset (1,1), 2 <= 4,
                    // and is painted; pixel (12,1) gets (2,1), 5 > 4, and is not.
                    float ex = x - x0 - t * dx;
                    float ey = y - y0 - t * dy;
                    if (ex * ex + ey * ey <= r * r) {
                        pixels[y * w + x] = color;
                    }
                }
            }
        }
    }
}
