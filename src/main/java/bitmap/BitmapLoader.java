/*
 * Assets decode at full size before limit shrinks them. Files first read their bounds to pick a
 * sample size, and limit then trims the rest.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image from the app's assets or from a file. A maxSize above 0 bounds the longer side
 * (decoded at the smallest power-of-two sample that fits, then scaled down); -1 keeps the full size.
 * Returns null when the image cannot be read.
 */
public class BitmapLoader {

    public static Bitmap loadAsset(Context context, String path, int maxSize) {
        try (InputStream in = context.getAssets().open(path)) {
            return limit(BitmapFactory.decodeStream(in), maxSize);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadFile(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Integer halving: a 4000 px side with maxSize 1000 stops at sample 4 and decodes 1000
            // px. A 3000 px side stops at sample 2, decodes 1500 px, and limit scales it to 1000.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds, so the second decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return limit(BitmapFactory.decodeFile(path, options), maxSize);
    }

    public static Bitmap limit(Bitmap bitmap, int maxSize) {
        // A null bitmap, no limit, or an image that already fits is returned as given.
        if (bitmap == null || maxSize <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: 4000 by 3000 with maxSize 1000 scales by 0.25 to 1000 by 750; each side stays
        // at least 1 px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
