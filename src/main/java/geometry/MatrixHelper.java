package geometry;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MatrixHelper {

    /**
     * A matrix that scales the bitmap, keeping its aspect ratio, to the largest size that fits in
     * width x height and centres it there.
     */
    public static Matrix fitToScreen(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0f, (height - bitmap.getHeight() * scale) / 2.0f);
        return matrix;
    }
}
