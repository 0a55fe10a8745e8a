/*
 * Builds a per-pixel touched array from the BrushController's strokes and, outside sticker
 * erasing, from the mask. It then blurs or greys a copy of the pixels and copies the original back
 * wherever a pixel is touched. In sticker-erasing mode, touched pixels of the sticker's bitmap are
 * cleared instead. The owner picks the mode through newInstance and supplies the listener and the
 * bitmap, or the sticker in eraser mode. The mask and offset are optional. The base class calls
 * render and passes the result to deliver; every finished stroke re-renders through
 * refreshPreview.
 */
package blur;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brush.BrushController;
import effect.BitmapToolFragment;
import sticker.StickerView;
import sweet.snap.art.filters.snapchat.R;
import t8.BlurHelper;

/**
 * The blur tool (tag "blur_fragment"), in one of three modes: "blur" blurs the photo as much as the
 * bar sets, "colorSplash" turns it grey; in both, what is painted by touch and what the mask covers
 * (placed at the offset) stays as it was. "eraser_sticker" erases the painted parts of the sticker.
 */
public class BlurFragment extends BitmapToolFragment {
    public static final String MODE_BLUR = "blur";
    public static final String MODE_COLOR_SPLASH = "colorSplash";
    public static final String MODE_ERASER_STICKER = "eraser_sticker";

    /**
     * Compared with equals against the three constants; any other string is treated like
     * colorSplash in render, so it greys the image, and it also hides the bar.
     */
    public String mode = MODE_BLUR;
    public MaterialListener listener;
    public StickerView sticker;
    public Bitmap maskBitmap;
    public float offsetX;
    public float offsetY;

    public interface MaterialListener {
        void onBitmapReady(Bitmap bitmap);

        void onCancelled(boolean onBackPressed);
    }

    public static BlurFragment newInstance(String mode) {
        BlurFragment fragment = new BlurFragment();
        fragment.mode = mode;
        return fragment;
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    public void setSticker(StickerView sticker) {
        this.sticker = sticker;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_brush_tool;
    }

    @Override
    protected Bitmap source() {
        // In eraser mode the edited image is the sticker's bitmap, so sticker must be set before
        // rendering in that mode; the other modes use the bitmap given to setBitmap.
        return MODE_ERASER_STICKER.equals(mode) ? sticker.stickerBitmap : sourceBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((BrushController) previewView).onStrokesChanged = this::refreshPreview;
        // Only the blur has a strength.
        if (!MODE_BLUR.equals(mode)) {
            seekBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = pixels(bitmap);
        // Holds 1 where a stroke or the mask covers the pixel and 0 elsewhere; it is sized to the
        // bitmap being rendered, so strokes stored as fractions scale to it.
        int[] touched = new int[w * h];
        ((BrushController) previewView).paint(touched, w, h, 1);
        if (MODE_ERASER_STICKER.equals(mode)) {
            for (int i = 0; i < src.length; i++) {
                if (touched[i] != 0) {
                    // Clearing the whole ARGB value leaves a transparent pixel; progress and the
                    // mask play no part in this mode.
                    src[i] = 0;
                }
            }
            return toBitmap(src, w, h);
        }
        if (maskBitmap != null) {
            addMask(touched, w, h, scaleOf(bitmap));
        }
        // Copied so that src keeps the original pixels, which the last loop needs to restore the
        // touched ones.
        int[] out = src.clone();
        if (MODE_BLUR.equals(mode)) {
            // Integer arithmetic: progress 50 on an 800 x 600 bitmap gives 50 * 600 / 1000 = 30,
            // and progress 0 gives radius 0.
            BlurHelper.blurPixels(out, w, h, progress * Math.min(w, h) / 1000);
        } else {
            for (int i = 0; i < out.length; i++) {
                out[i] = grey(out[i]);
            }
        }
        // Touched pixels take their original value back, so painted areas and the mask stay sharp
        // or in colour.
        for (int i = 0; i < out.length; i++) {
            if (touched[i] != 0) {
                out[i] = src[i];
            }
        }
        return toBitmap(out, w, h);
    }

    // Marks the pixels the mask's opaque part covers; the mask is in full-size pixels, at the offset.
    private void addMask(int[] touched, int w, int h, float scale) {
        int mw = maskBitmap.getWidth();
        int mh = maskBitmap.getHeight();
        int[] mask = pixels(maskBitmap);
        for (int y = 0; y < h; y++) {
            // A bitmap row maps to mask row y / scale - offsetY; with scale 0.5 and offsetY 100,
            // row 300 reads mask row 500.
            int my = (int) (y / scale - offsetY);
            for (int x = 0; x < w; x++) {
                int mx = (int) (x / scale - offsetX);
                // Only mask pixels inside the mask's bounds with alpha above 127 count; the
                // unsigned shift isolates the alpha byte, so alpha 128 marks the pixel and 127
                // does not.
                if (mx >= 0 && my >= 0 && mx < mw && my < mh && (mask[my * mw + mx] >>> 24) > 127) {
                    touched[y * w + x] = 1;
                }
            }
        }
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
