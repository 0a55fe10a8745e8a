/*
 * A GPUImage filter that holds a second bitmap in a public field. setBitmap only stores the
 * reference.
 */
package gpu;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A GPUImage filter that takes a second image, set with setBitmap.
 */
public class TwoInputFilter extends GPUImageFilter {
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
