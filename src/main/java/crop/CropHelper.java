/*
 * Edits a copy of a sticker's bitmap through alpha only. Touch strokes are stamped into an int
 * array that starts as the original pixels, copied into sourceBitmap, and drawn with the sticker's
 * matrix. Finished strokes are kept in order. Undo moves the last stroke to the redo list and
 * replays the rest from the original pixels, while redo stamps one stroke on top. A new stroke
 * clears the redo list, and every change to either list reports both states to the listener.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker eraser: shows a copy of a sticker's bitmap where the sticker sits and erases it
 * under the finger, or in redraw mode paints the original back. Every stroke can be undone and
 * redone; the listener hears when undo and redo become possible or impossible.
 */
public class CropHelper extends View {

    public interface UndoListener {
        void onRedoEnabled();

        void onRedoDisabled();

        void onUndoEnabled();

        void onUndoDisabled();
    }

    /** A stroke in bitmap coordinates: its points, brush radius, hardness and mode. */
    private static class Stroke {
        /**
         * Points are in bitmap pixels, so a replay does not depend on the matrix.
         */
        final List<float[]> points = new ArrayList<>();
        /**
         * Radius, hardness and mode are fixed when the stroke starts, so later setter calls change
         * neither earlier strokes nor their replay.
         */
        final float radius;
        final int hardness;
        final boolean erase;

        Stroke(float radius, int hardness, boolean erase) {
            this.radius = radius;
            this.hardness = hardness;
            this.erase = erase;
        }
    }

    public Bitmap originalBitmap;
    public Bitmap sourceBitmap;
    public Matrix matrix;
    /**
     * Only stored and returned; onDraw draws without it.
     */
    public int bitmapAlpha;
    /**
     * A diameter in screen pixels, turned into a bitmap radius when each stroke starts.
     */
    public int brushSize = 25;
    public int hardness = 75;
    public boolean eraseMode = true;
    public UndoListener undoListener;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke currentStroke;
    /**
     * pixels is the working copy that strokes change. originalPixels stays as the sticker was and
     * supplies every pixel's colour and the alpha that redrawing restores.
     */
    private int[] pixels;
    private int[] originalPixels;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param bitmap      the sticker's bitmap, left untouched (the eraser works on a copy)
     * @param matrix      where the sticker is drawn on screen
     * @param bitmapAlpha the sticker's opacity, handed back by getBitmapAlpha
     */
    public CropHelper(Context context, Bitmap bitmap, Matrix matrix, int bitmapAlpha) {
        super(context);
        this.originalBitmap = bitmap;
        // A mutable ARGB_8888 copy, so setPixels works on it even if the sticker's bitmap is
        // immutable.
        this.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.originalPixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(originalPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.pixels = originalPixels.clone();
        // Copied, so later changes to the caller's matrix do not move the drawing.
        this.matrix = new Matrix(matrix);
        this.bitmapAlpha = bitmapAlpha;
    }

    public void setUndoListener(UndoListener listener) {
        this.undoListener = listener;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    /** 100 draws a sharp edge; lower values soften the brush edge from the centre out. */
    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    /** true erases, false paints the original bitmap back. */
    public void setEraseMode(boolean erase) {
        eraseMode = erase;
    }

    public Bitmap getErasedBitmap() {
        return sourceBitmap;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            // A stamp cannot be reversed from its result, so undo rebuilds from the original
            // pixels and replays every remaining stroke in order.
            redrawStrokes();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            Stroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(stroke);
            // Stamping just this stroke gives the same pixels as a full replay, since the list
            // holds the same strokes in the same order.
            applyStroke(stroke, 0);
            notifyUndoState();
        }
    }

    /** Drops the stroke history; the erased bitmap stays available. */
    public void release() {
        // After this, undo and redo do nothing until a new stroke is drawn; pixels and
        // sourceBitmap keep their current state.
        strokes.clear();
        redoStrokes.clear();
        currentStroke = null;
        notifyUndoState();
    }

    private void redrawStrokes() {
        pixels = originalPixels.clone();
        for (Stroke stroke : strokes) {
            applyStroke(stroke, 0);
        }
        updateBitmap();
        notifyUndoState();
    }

    /**
     * Stamps the brush along the stroke from point number "from" on; from 0 stamps the first
     * point too.
     */
    private void applyStroke(Stroke stroke, int from) {
        List<float[]> points = stroke.points;
        if (from == 0) {
            stamp(points.get(0)[0], points.get(0)[1], stroke);
        }
        // Stamps are a quarter radius apart and at least one pixel apart: radius 6.25 gives a step
        // of 1.5625, so a 10-pixel segment gets ceil(6.4) = 7 stamps, the last one on its end
        // point.
        float step = Math.max(1.0f, stroke.radius / 4.0f);
        // Starting at max(1, from) stamps only the segments ending at point from or later, so a
        // move event adds just its own segment.
        for (int i = Math.max(1, from); i < points.size(); i++) {
            float[] a = points.get(i - 1);
            float[] b = points.get(i);
            int steps = (int) Math.ceil(Math.hypot(b[0] - a[0], b[1] - a[1]) / step);
            for (int k = 1; k <= steps; k++) {
                stamp(a[0] + (b[0] - a[0]) * k / steps, a[1] + (b[1] - a[1]) * k / steps, stroke);
            }
        }
        updateBitmap();
    }

    /**
     * Erasing scales each pixel's alpha down by the brush strength there; redrawing moves it back
     * towards the original's alpha. The strength is full inside radius * hardness / 100 and falls
     * off linearly to the brush edge.
     */
    private void stamp(float cx, float cy, Stroke stroke) {
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        float r = stroke.radius;
        float inner = r * stroke.hardness / 100.0f;
        // Scans the brush's bounding square clamped to the bitmap and skips pixels farther than r.
        for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(h - 1, (int) (cy + r)); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(w - 1, (int) (cx + r)); x++) {
                float d = (float) Math.hypot(x - cx, y - cy);
                if (d > r) {
                    continue;
                }
                // With r 10 and hardness 75, inner is 7.5, and a pixel at distance 9 gets (10 - 9)
                // / 2.5 = 0.4; erasing alpha 200 then gives round(200 - 200 * 0.4) = 120. At
                // hardness 100, inner equals r, so the division never runs.
                float strength = d <= inner ? 1.0f : (r - d) / (r - inner);
                int i = y * w + x;
                int alpha = pixels[i] >>> 24;
                int target = stroke.erase ? 0 : originalPixels[i] >>> 24;
                alpha = Math.round(alpha + (target - alpha) * strength);
                // The colour bits always come from the original, so a redraw stroke brings the
                // same colour back and only alpha ever changes.
                pixels[i] = alpha << 24 | (originalPixels[i] & 0xFFFFFF);
            }
        }
    }

    private void updateBitmap() {
        // Copying the whole array after each change keeps sourceBitmap, which getErasedBitmap
        // returns, in step with pixels.
        sourceBitmap.setPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        invalidate();
    }

    private void notifyUndoState() {
        if (undoListener == null) {
            return;
        }
        if (strokes.isEmpty()) {
            undoListener.onUndoDisabled();
        } else {
            undoListener.onUndoEnabled();
        }
        if (redoStrokes.isEmpty()) {
            undoListener.onRedoDisabled();
        } else {
            undoListener.onRedoEnabled();
        }
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // matrix maps bitmap pixels to the screen, so its inverse turns touch coordinates into
        // bitmap pixels.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // brushSize / 2 is the radius on screen, and dividing by the matrix's scale of a
                // unit radius converts it to bitmap pixels: brushSize 25 at scale 2 gives 6.25.
                currentStroke = new Stroke(brushSize / 2.0f / matrix.mapRadius(1.0f), hardness, eraseMode);
                currentStroke.points.add(point);
                applyStroke(currentStroke, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke started is ignored.
                if (currentStroke != null) {
                    currentStroke.points.add(point);
                    applyStroke(currentStroke, currentStroke.points.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.points.add(point);
                    applyStroke(currentStroke, currentStroke.points.size() - 1);
                    strokes.add(currentStroke);
                    // A new stroke leaves the undone strokes unreachable, so the redo history is
                    // dropped.
                    redoStrokes.clear();
                    currentStroke = null;
                    notifyUndoState();
                }
                break;
        }
        return true;
    }
}
