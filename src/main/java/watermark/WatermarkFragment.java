/*
 * Renders the watermark preview for the bitmap tool base: each render copies the photo's pixels
 * and draws the scaled logo into them. The finished bitmap and close events go to the listener,
 * which must be set before either happens.
 */
package watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import effect.BitmapToolFragment;
import effect.EffectFragment;
import sweet.snap.art.filters.snapchat.R;

/**
 * The watermark tool (tag "effect_fragment"): stamps the app's watermark in the bottom right
 * corner of the photo; the bar sets its opacity.
 */
public class WatermarkFragment extends BitmapToolFragment {
    public EffectFragment.EffectListener listener;
    public Bitmap watermark;

    public static WatermarkFragment newInstance() {
        return new WatermarkFragment();
    }

    public void setListener(EffectFragment.EffectListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        if (watermark == null) {
            // Decoded once on the first render and kept for later ones.
            watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] out = pixels(bitmap);
        // A quarter of the width, a twentieth of it from the edges.
        int dw = Math.max(1, w / 4);
        // The logo keeps its aspect ratio: a 1000 px wide photo gets dw 250 and margin 50, and a
        // 400x200 logo becomes 250x125, placed at x 700 and 175 px above the bottom.
        int dh = Math.max(1, dw * watermark.getHeight() / watermark.getWidth());
        int margin = w / 20;
        // Progress 0 to 100 maps to alpha 0 to 255; 50 gives 127.
        drawScaled(out, w, h, pixels(watermark), watermark.getWidth(), watermark.getHeight(),
                w - dw - margin, h - dh - margin, dw, dh, progress * 255 / 100);
        return toBitmap(out, w, h);
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onBitmapReady(result);
    }

    @Override
    protected void close(boolean onBackPressed) {
        listener.onClosed(onBackPressed);
    }
}
