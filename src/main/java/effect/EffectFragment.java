/*
 * Blurs each row with a box average that runs to the right of each pixel, kept as running channel
 * sums, so the cost per row does not grow with the streak length. The listener must be set before
 * apply or cancel; it gets the full-size result, or the close event with whether back was pressed.
 */
package effect;

import android.graphics.Bitmap;

/**
 * The motion tool (tag "motion_fragment"): a horizontal motion blur whose length the bar sets.
 */
public class EffectFragment extends BitmapToolFragment {
    public EffectListener listener;

    public interface EffectListener {
        void onBitmapReady(Bitmap bitmap);

        void onClosed(boolean onBackPressed);
    }

    public static EffectFragment create() {
        return new EffectFragment();
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = pixels(bitmap);
        int[] out = new int[src.length];
        // Streak length: up to a fifth of the width at full strength.
        int length = Math.max(1, progress * w / 500);
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            // x runs length pixels past the row end so the last windows still get written; past w
            // nothing is added and the window only shrinks.
            for (int x = 0; x < w + length; x++) {
                if (x < w) {
                    int c = src[row + x];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // The window covers first to min(x, w-1), so near the right end fewer pixels are
                // averaged: with w = 10, length 3 and x = 11, pixel 9 is averaged alone.
                int first = x - length + 1;
                if (first >= 0 && first < w) {
                    int n = Math.min(x, w - 1) - first + 1;
                    out[row + first] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                    int c = src[row + first];
                    // Removing the window's first pixel after writing leaves the sums holding
                    // exactly the next window.
                    a -= c >>> 24;
                    r -= (c >> 16) & 0xFF;
                    g -= (c >> 8) & 0xFF;
                    b -= c & 0xFF;
                }
            }
        }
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
