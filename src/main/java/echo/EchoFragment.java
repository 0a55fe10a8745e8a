/*
 * Draws copies of the current sticker along a diagonal, down and to the right, over a preview of
 * the photo, and on apply builds a bitmap of the trailed sticker alone. Both paths take a step
 * from the bar: progress times the photo's shorter side over 1000, so at full strength each copy
 * moves a tenth of that side. toSticker inverts the editor's drawing chain so photo pixels map
 * back to sticker pixels, and stickerLayer samples through it. setup must run first, because both
 * paths need imageMatrix and stickerView.
 */
package echo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import blur.BlurFragment;
import effect.BitmapToolFragment;
import filters.snapchat.motion.home.layoutmanager.StickerData;
import sticker.StickerView;

/**
 * The echo tool (tag "echoFragment"): the selected sticker with copies trailing behind it, each
 * fainter than the one before; the bar sets their spacing. The preview shows them over the photo,
 * apply delivers the echoed sticker alone.
 */
public class EchoFragment extends BitmapToolFragment {
    public static final int COPIES = 4;

    public BlurFragment.MaterialListener listener;
    public Matrix imageMatrix;
    public StickerView stickerView;

    /**
     * The photo, the matrix that places it on screen and the sticker that stands over it.
     */
    public void setup(Bitmap bitmap, Matrix imageMatrix, StickerView stickerView) {
        // The matrix is copied, so later changes to the editor's matrix do not move this tool's
        // sticker.
        this.imageMatrix = new Matrix(imageMatrix);
        this.stickerView = stickerView;
        setSource(bitmap);
    }

    public void setListener(BlurFragment.MaterialListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] sticker = stickerLayer(w, h, scaleOf(bitmap));
        int[] out = pixels(bitmap);
        // The step is in this bitmap's pixels: a preview with a 480-pixel short side at progress
        // 50 gives 50*480/1000 = 24, so copy k sits 24k pixels right and down.
        int step = progress * Math.min(w, h) / 1000;
        for (int k = COPIES; k >= 0; k--) {
            // Alpha is out of 256: k=4 gives 51 and k=0 gives 256, so the unshifted copy keeps the
            // sticker's own alpha. Drawing from k=4 downward lays the nearer, stronger copies on
            // top.
            int alpha = 256 * (COPIES + 1 - k) / (COPIES + 1);
            int shift = k * step;
            // Starting at shift keeps the layer index in range; any part of a copy pushed past the
            // right or bottom edge is dropped.
            for (int y = shift; y < h; y++) {
                for (int x = shift; x < w; x++) {
                    int c = sticker[(y - shift) * w + x - shift];
                    // >> 8 divides by 256, so a copy alpha of 256 leaves the sticker's alpha
                    // unchanged; fully transparent results are skipped.
                    int a = (c >>> 24) * alpha >> 8;
                    if (a != 0) {
                        out[y * w + x] = blend(out[y * w + x], c, a);
                    }
                }
            }
        }
        return toBitmap(out, w, h);
    }

    /**
     * The sticker's own bitmap with its copies trailing as in the preview, on a transparent bitmap
     * that just holds them: the trail's step in the photo, mapped back to the sticker's pixels.
     */
    @Override
    public void apply() {
        Bitmap bitmap = stickerView.getSavedStickerBitmap();
        // This step is in full-photo pixels, because source() is the full bitmap; the integer
        // division happens before the value becomes a float.
        float step = progress() * Math.min(source().getWidth(), source().getHeight()) / 1000;
        float[] m = toSticker(1);
        // Only the linear part of the inverse acts on an offset: the photo offset (step, step)
        // becomes ((m0+m1)*step, (m3+m4)*step) in sticker pixels, and the translation m2, m5 drops
        // out.
        int dx = Math.round((m[0] + m[1]) * step);
        int dy = Math.round((m[3] + m[4]) * step);
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        // The canvas grows by the whole trail. The min(0, ...) offsets below keep it valid when
        // the mapped step points left or up: with dx = -10, copy k is placed at 40 - 10k, so copy
        // 4 lands at 0.
        int w = sw + Math.abs(COPIES * dx);
        int h = sh + Math.abs(COPIES * dy);
        int[] src = pixels(bitmap);
        int[] out = new int[w * h];
        for (int k = COPIES; k >= 0; k--) {
            // The drawing is unscaled (dw = sw, dh = sh), and alpha runs from 51 for k=4 to 255
            // for k=0.
            drawScaled(out, w, h, src, sw, sh, k * dx - Math.min(0, COPIES * dx), k * dy - Math.min(0, COPIES * dy),
                    sw, sh, 255 * (COPIES + 1 - k) / (COPIES + 1));
        }
        deliver(toBitmap(out, w, h));
    }

    // The values of the matrix from a bitmap of the photo at this scale to the sticker's pixels:
    // the inverse of how the editor draws it, its bitmap at xPos, yPos under its canvas matrix
    // (screen), then screen to photo, then to the bitmap's size.
    private float[] toSticker(float scale) {
        StickerData data = stickerView.getStickerData();
        Matrix matrix = new Matrix(data.getCanvasMatrix());
        matrix.preTranslate(data.xPos, data.yPos);
        Matrix toPhoto = new Matrix();
        imageMatrix.invert(toPhoto);
        matrix.postConcat(toPhoto);
        // The scale lets the same chain serve a preview: at 0.5, each preview pixel maps to the
        // place that two full-photo pixels cover in the sticker.
        matrix.postScale(scale, scale);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] m = new float[9];
        inverse.getValues(m);
        return m;
    }

    // The sticker in this bitmap's pixels, drawn as the editor draws it.
    private int[] stickerLayer(int w, int h, float scale) {
        Bitmap bitmap = stickerView.getSavedStickerBitmap();
        float[] m = toSticker(scale);
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        int[] src = pixels(bitmap);
        int[] layer = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel centres (+0.5) are mapped into the sticker and sampled nearest-neighbour;
                // points that fall outside it stay 0, which is fully transparent.
                float u = m[0] * (x + 0.5f) + m[1] * (y + 0.5f) + m[2];
                float v = m[3] * (x + 0.5f) + m[4] * (y + 0.5f) + m[5];
                if (u >= 0 && v >= 0 && u < sw && v < sh) {
                    layer[y * w + x] = src[(int) v * sw + (int) u];
                }
            }
        }
        return layer;
    }

    @Override
    protected void deliver(Bitmap result) {
        // The listener must be set before apply or cancel is used.
        listener.onBitmapReady(result);
    }

    @Override
    protected void close(boolean onBackPressed) {
        listener.onCancelled(onBackPressed);
    }
}
