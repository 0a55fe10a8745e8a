/*
 * Holds the full source bitmap and a downscaled preview of it. setSource drops the preview so the
 * next refreshPreview rebuilds it, and every bar change renders the preview at the current
 * strength. Subclasses supply render, deliver and close, and may replace layoutId and onProgress.
 * The layout must contain tool_preview, tool_apply and tool_cancel; tool_seekbar is optional, and
 * without it the strength reads as 0. apply renders the full bitmap on the calling thread. The
 * static helpers work on ARGB ints stored row by row.
 */
package effect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import sweet.snap.art.filters.snapchat.R;

/**
 * What the editor's tool fragments share: a preview of the given bitmap, a strength bar (where
 * the layout has one), apply and cancel. The effect is computed on the CPU by {@link #render};
 * apply runs it on the full bitmap and hands the result on, cancel and back report close.
 */
public abstract class BitmapToolFragment extends Fragment {
    // Longest side of the preview; the effect is drawn on the full bitmap only on apply.
    public static final int PREVIEW_SIZE = 480;

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    public ImageView previewView;
    public SeekBar seekBar;

    /** The effect at the given strength (0-100), as a new bitmap. */
    protected abstract Bitmap render(Bitmap bitmap, int progress);

    protected abstract void deliver(Bitmap result);

    protected abstract void close(boolean onBackPressed);

    protected int layoutId() {
        return R.layout.fragment_bitmap_tool;
    }

    protected Bitmap source() {
        return sourceBitmap;
    }

    protected void setSource(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Dropping the preview forces it to be rebuilt from the new bitmap on the next refresh.
        previewBitmap = null;
        refreshPreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        // The tool covers the canvas: touches must not reach the views below it.
        view.setClickable(true);
        previewView = view.findViewById(R.id.tool_preview);
        seekBar = view.findViewById(R.id.tool_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    onProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        view.findViewById(R.id.tool_apply).setOnClickListener(v -> apply());
        view.findViewById(R.id.tool_cancel).setOnClickListener(v -> close(false));
        // Covers a source set before the view existed, when refreshPreview returned early.
        refreshPreview();
        return view;
    }

    protected void onProgress(int progress) {
        refreshPreview();
    }

    public int progress() {
        return seekBar == null ? 0 : seekBar.getProgress();
    }

    public void refreshPreview() {
        Bitmap bitmap = source();
        // Before the view exists or a source is set there is nothing to draw; setSource and
        // onCreateView both refresh later.
        if (previewView == null || bitmap == null) {
            return;
        }
        if (previewBitmap == null) {
            // The scale is capped at 1, so small bitmaps are never enlarged: a 1920x1080 photo
            // gives 0.25 and a 480x270 preview. Math.max(1, ...) keeps a very thin side at least
            // one pixel.
            float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            previewBitmap = scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // render runs on the same cached preview every time, so it must leave its input unchanged.
        previewView.setImageBitmap(render(previewBitmap, progress()));
    }

    public void apply() {
        Bitmap bitmap = source();
        if (bitmap != null) {
            deliver(render(bitmap, progress()));
        }
    }

    public void onBackPressed() {
        close(true);
    }

    /** Scale of the bitmap being rendered against the full one, for sizes given in full pixels. */
    protected float scaleOf(Bitmap bitmap) {
        // For example, a 480-wide preview of a 1920-wide photo gives 0.25, and a full render gives
        // 1. A source must be set.
        return (float) bitmap.getWidth() / source().getWidth();
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so pixel (x, y) is at index y * width + x.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static Bitmap toBitmap(int[] pixels, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static int grey(int c) {
        // The weights 77, 150 and 29 add up to 256, so >> 8 gives a weighted average from 0 to 255
        // (white gives 255). The grey is repeated in all three channels and alpha is kept.
        int l = (((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 150 + (c & 0xFF) * 29) >> 8;
        return (c & 0xFF000000) | (l << 16) | (l << 8) | l;
    }

    // c drawn over base with alpha a (0-255).
    public static int blend(int base, int c, int a) {
        // The base shows through by its own alpha, so over a transparent base c keeps its colour.
        int baseA = ((base >>> 24) * (255 - a)) / 255;
        // outA is the combined coverage: a = 128 over an opaque base gives baseA = 127 and outA =
        // 255.
        int outA = a + baseA;
        // When both are transparent, this returns 0 instead of dividing by zero.
        if (outA == 0) {
            return 0;
        }
        int r = (((c >> 16) & 0xFF) * a + ((base >> 16) & 0xFF) * baseA) / outA;
        int g = (((c >> 8) & 0xFF) * a + ((base >> 8) & 0xFF) * baseA) / outA;
        int b = ((c & 0xFF) * a + (base & 0xFF) * baseA) / outA;
        return (outA << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Draws src (sw x sh pixels) scaled into the rectangle at left, top of size dw x dh of out
     * (w x h pixels), over what is there, with the given alpha (0-255).
     */
    public static void drawScaled(int[] out, int w, int h, int[] src, int sw, int sh, int left, int top, int dw, int dh, int alpha) {
        // The loops are clipped to out, so a rectangle lying partly outside draws only its visible
        // part.
        for (int y = Math.max(0, top); y < Math.min(h, top + dh); y++) {
            for (int x = Math.max(0, left); x < Math.min(w, left + dw); x++) {
                // Nearest-neighbour sampling: with dw = 2*sw, target offset 5 reads source column
                // 2.
                int c = src[((y - top) * sh / dh) * sw + (x - left) * sw / dw];
                // The source alpha is scaled by the given alpha over 255, so 255 keeps it and 0
                // draws nothing.
                int a = (c >>> 24) * alpha / 255;
                if (a != 0) {
                    out[y * w + x] = blend(out[y * w + x], c, a);
                }
            }
        }
    }
}
