/*
 * Two static helpers for image geometry: one builds a matrix that fits a bitmap into a box, the
 * other maps a touch back onto an ImageView's drawable.
 */
package geometry;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MatrixHelper {

    /**
     * A matrix that scales the bitmap, keeping its aspect ratio, to the largest size that fits in
     * width x height and centres it there.
     */
    public static Matrix fitToScreen(Bitmap bitmap, int width, int height) {
        // For example, a 2000x1000 bitmap in a 1080x1920 box gives scale min(0.54, 1.92) = 0.54,
        // so it draws at 1080x540 and is offset by (0, 690).
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0f, (height - bitmap.getHeight() * scale) / 2.0f);
        return matrix;
    }

    /**
     * Where a touch falls on the drawable an ImageView shows, as fractions of the drawable's width
     * and height.
     */
    public static float[] toDrawableFraction(ImageView view, Drawable drawable, MotionEvent event) {
        Matrix inverse = new Matrix();
        view.getImageMatrix().invert(inverse);
        // The image matrix works inside the padded content area, so padding comes off before
        // inverting.
        float[] point = {event.getX() - view.getPaddingLeft(), event.getY() - view.getPaddingTop()};
        inverse.mapPoints(point);
        // Results outside 0..1 mean the touch fell outside the drawable.
        return new float[]{point[0] / drawable.getIntrinsicWidth(), point[1] / drawable.getIntrinsicHeight()};
    }
}
