/*
 * Keeps two corner sets in view pixels: start, where the editor's matrix placed the sticker, and
 * corners, which touch moves. Drawing and export both build a four-point perspective matrix from
 * the sticker's own corners.
 */
package blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The sticker's skew over the photo: a view, laid over the editor, that shows the sticker half
 * see-through on the photo below with its four corners free to drag. getSkewedBitmap() is the
 * skewed sticker, reset() puts the corners back.
 */
public class BlendFragment extends View {
    public final Bitmap sticker;
    // Corners in view pixels: top left, top right, bottom right, bottom left (x, y each).
    public final float[] corners = new float[8];
    /**
     * The corners where the sticker started; reset copies them back into corners.
     */
    public final float[] start = new float[8];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int corner = -1;

    /** The sticker, with its corners where the matrix puts them on this view. */
    public BlendFragment(Context context, Bitmap sticker, Matrix matrix) {
        super(context);
        this.sticker = sticker;
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        matrix.mapPoints(start, new float[]{0, 0, w, 0, w, h, 0, h});
        reset();
        // Alpha 160 of 255 keeps the photo visible under the sticker while it is drawn.
        paint.setAlpha(160);
    }

    public void reset() {
        System.arraycopy(start, 0, corners, 0, 8);
        invalidate();
    }

    // Maps the sticker's corners to the given ones.
    private Matrix warp(float[] to) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h}, 0, to, 0, 4);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sticker, warp(corners), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press picks the corner nearest to the finger by squared distance, however far away it
        // is.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                float dx = corners[i * 2] - event.getX();
                float dy = corners[i * 2 + 1] - event.getY();
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    corner = i;
                }
            }
        } else if (corner >= 0) {
            corners[corner * 2] = event.getX();
            corners[corner * 2 + 1] = event.getY();
            invalidate();
        }
        // Always true, so the view keeps receiving the gesture after the press.
        return true;
    }

    /** The skewed sticker, in the sticker's own pixels: the same size, at full opacity. */
    public Bitmap getSkewedBitmap() {
        Matrix toSticker = new Matrix();
        warp(start).invert(toSticker);
        Matrix matrix = warp(corners);
        // The result maps a sticker pixel to where the drag moved it, then back into the start
        // placement's sticker coordinates. With untouched corners it is the identity, and parts
        // pushed outside the sticker's rectangle are cut off.
        matrix.postConcat(toSticker);
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(sticker, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
