/*
 * Reads only the bounds first, then decodes with a power-of-two sample size.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes an image file subsampled so that neither side is much larger than maxSize.
 */
public class BitmapScaler {

    /**
     * Returns null when the file is not a decodable image.
     */
    public static Bitmap decodeScaled(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // The longer side ends below twice maxSize: 5000 px with maxSize 1000 gives sample 4 and
        // about 1250 px.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        // The same options are reused, so bounds mode must be turned off to get pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
