/*
 * Renders the picture-in-picture preview for the shared bitmap tool. The whole image is blurred as
 * a background, a white rectangle is painted over its centre, and the unblurred photo is drawn
 * scaled inside it. The rectangle is a border wider than the photo, which leaves a white frame.
 * The result and the close event go to the effect listener.
 */
package pip;

import android.graphics.Bitmap;
import android.graphics.Color;

import effect.BitmapToolFragment;
import effect.EffectFragment;
import t8.BlurHelper;

/**
 * The picture-in-picture tool (tag "pip_fragment"): the photo, shrunk inside a white frame, over a
 * blurred copy of itself; the bar sets the blur.
 */
public class PipFragment extends BitmapToolFragment {
    // Share of the width and height the framed photo takes.
    public static final float INNER_SCALE = 0.7f;

    public EffectFragment.EffectListener listener;

    public void setEffectListener(EffectFragment.EffectListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = pixels(bitmap);
        // Blurring a clone keeps src sharp for the inner copy.
        int[] out = src.clone();
        // The blur amount scales with the shorter side: with a shorter side of 800 and progress 50
        // it is 40.
        BlurHelper.blurPixels(out, w, h, progress * Math.min(w, h) / 1000);
        int iw = Math.round(w * INNER_SCALE);
        int ih = Math.round(h * INNER_SCALE);
        // For example, 1000x800 gives a 700x560 inner photo at (150, 120).
        int left = (w - iw) / 2;
        int top = (h - ih) / 2;
        // One sixtieth of the shorter side, at least 1 px; 800 gives 13.
        int border = Math.max(1, Math.min(w, h) / 60);
        // The white fill reaches a border past the inner rectangle on every side, clamped to the
        // image; in the example it spans x 137..862 and y 107..692.
        for (int y = Math.max(0, top - border); y < Math.min(h, top + ih + border); y++) {
            for (int x = Math.max(0, left - border); x < Math.min(w, left + iw + border); x++) {
                out[y * w + x] = Color.WHITE;
            }
        }
        // The photo is drawn into the inner rectangle, covering the middle of the white fill so
        // only the frame remains.
        drawScaled(out, w, h, src, w, h, left, top, iw, ih, 255);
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
