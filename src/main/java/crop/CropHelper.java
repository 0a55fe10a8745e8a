package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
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

    private static class Stroke {
        final Path path;
        final float width;
        final float blur;
        final boolean erase;

        Stroke(Path path, float width, float blur, boolean erase) {
            this.path = path;
            this.width = width;
            this.blur = blur;
            this.erase = erase;
        }
    }

    public Bitmap originalBitmap;
    public Bitmap sourceBitmap;
    public Matrix matrix;
    public int bitmapAlpha;
    public int brushSize = 25;
    public int hardness = 75;
    public boolean eraseMode = true;
    public UndoListener undoListener;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Path currentPath;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param bitmap      the sticker's bitmap, left untouched (the eraser works on a copy)
     * @param matrix      where the sticker is drawn on screen
     * @param bitmapAlpha the sticker's opacity, handed back by getBitmapAlpha
     */
    public CropHelper(Context context, Bitmap bitmap, Matrix matrix, int bitmapAlpha) {
        super(context);
        this.originalBitmap = bitmap;
        this.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.matrix = new Matrix(matrix);
        this.bitmapAlpha = bitmapAlpha;
    }

    public void setUndoListener(UndoListener listener) {
        this.undoListener = listener;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    /** 100 draws a sharp edge; lower values soften the brush edge. */
    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    /** true erases, false paints the original bitmap back. */
    public void setEraseMode(boolean erase) {
        eraseMode = erase;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redrawStrokes();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            Stroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(stroke);
            drawStroke(new Canvas(sourceBitmap), stroke);
            notifyUndoState();
            invalidate();
        }
    }

    /** Drops the stroke history; the erased bitmap stays available. */
    public void release() {
        strokes.clear();
        redoStrokes.clear();
        currentPath = null;
        notifyUndoState();
    }

    private void redrawStrokes() {
        Canvas canvas = new Canvas(sourceBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        notifyUndoState();
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(stroke.blur, BlurMaskFilter.Blur.NORMAL));
        }
        if (stroke.erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        canvas.drawPath(stroke.path, paint);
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
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                currentPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    float width = brushSize / matrix.mapRadius(1.0f);
                    Stroke stroke = new Stroke(currentPath, width, width * (100 - hardness) / 200.0f, eraseMode);
                    strokes.add(stroke);
                    redoStrokes.clear();
                    drawStroke(new Canvas(sourceBitmap), stroke);
                    currentPath = null;
                    notifyUndoState();
                    invalidate();
                }
                break;
        }
        return true;
    }
}
