package echo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import blur.BlurFragment;
import effect.BitmapToolFragment;

/**
 * The echo tool (tag "echoFragment"): the selected sticker drawn into the photo with copies
 * trailing behind it, each fainter than the one before; the bar sets their spacing.
 */
public class EchoFragment extends BitmapToolFragment {
    public static final int COPIES = 4;

    public BlurFragment.MaterialListener listener;
    public Matrix imageMatrix;
    public View stickerView;

    /**
     * The photo, the matrix that places it on screen and the sticker, as it stands over the photo.
     */
    public void setup(Bitmap bitmap, Matrix imageMatrix, View stickerView) {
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
        // The sticker in the photo's pixels: screen to photo, then to this bitmap's size.
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix toBitmap = new Matrix();
        imageMatrix.invert(toBitmap);
        float scale = scaleOf(bitmap);
        toBitmap.postScale(scale, scale);
        Canvas canvas = new Canvas(layer);
        canvas.concat(toBitmap);
        stickerView.draw(canvas);
        int[] sticker = pixels(layer);
        int[] out = pixels(bitmap);
        int step = progress * Math.min(w, h) / 1000;
        for (int k = COPIES; k >= 0; k--) {
            int alpha = 256 * (COPIES + 1 - k) / (COPIES + 1);
            int shift = k * step;
            for (int y = shift; y < h; y++) {
                for (int x = shift; x < w; x++) {
                    int c = sticker[(y - shift) * w + x - shift];
                    int a = (c >>> 24) * alpha >> 8;
                    if (a != 0) {
                        out[y * w + x] = blend(out[y * w + x], c, a);
                    }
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
        listener.onCancelled(onBackPressed);
    }
}
