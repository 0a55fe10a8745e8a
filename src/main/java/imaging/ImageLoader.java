/*
 * Decodes an image in two passes: first the bounds only, to choose a power-of-two sample size,
 * then the real decode. A final matrix scales the result down to maxSize and turns it.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image Uri (content or file) as a bitmap no larger than maxSize on its longer side,
 * turned by the given angle in degrees.
 */
public class ImageLoader {

    /**
     * Returns null when the Uri cannot be read or decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, float angle, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens its own stream, because the bounds decode consumes the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles the sample while half the current size still reaches maxSize. For example,
            // 4000 px with maxSize 1024 stops at 2, giving about 2000 px.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // The exact scale then finishes the job: 1024 / 2000 = 0.512. Scale is never above 1,
            // so small images are not enlarged.
            float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale == 1f && angle == 0f) {
                // Nothing to scale or turn, so the decoded bitmap itself is returned.
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(angle);
            // The last argument turns on filtering for smoother scaling.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            // Read, permission and bad-argument failures all become null.
            return null;
        }
    }
}
