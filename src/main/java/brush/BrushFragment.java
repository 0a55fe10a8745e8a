/*
 * Paints the recorded strokes straight into the photo's pixels in the brush colour. The bar only
 * sets the radius of strokes still to be drawn, and render ignores progress. Each segment keeps
 * the radius it had when drawn. Stroke ends trigger refreshPreview, and the result goes to
 * onBrushDone.
 */
package brush;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import effect.BitmapToolFragment;
import sweet.snap.art.filters.snapchat.R;

/**
 * The brush tool: paints strokes on the photo by touch; the bar sets the brush size.
 */
public class BrushFragment extends BitmapToolFragment {
    public BrushListener listener;

    public interface BrushListener {
        void onBrushDone(Bitmap bitmap);

        void onBrushCancel();
    }

    public static BrushFragment newInstance() {
        return new BrushFragment();
    }

    public void setListener(BrushListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_brush_tool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BrushController brushController = (BrushController) previewView;
        // The preview stroke and the painted pixels share this colour, since render reads it back
        // from strokePaint.
        brushController.strokePaint.setColor(getResources().getColor(R.color.brush_color));
        brushController.onStrokesChanged = this::refreshPreview;
        // Applies the bar's starting position to the brush before the first touch.
        onProgress(seekBar.getProgress());
        return view;
    }

    /**
     * The radius fraction is (progress + 5) / 1000: progress 0 gives 0.005 and progress 25 gives
     * 0.03, so it is never zero.
     */
    @Override
    protected void onProgress(int progress) {
        ((BrushController) previewView).brushSize = (progress + 5) / 1000f;
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int[] pixels = pixels(bitmap);
        BrushController brushController = (BrushController) previewView;
        brushController.paint(pixels, bitmap.getWidth(), bitmap.getHeight(), brushController.strokePaint.getColor());
        return toBitmap(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onBrushDone(result);
    }

    @Override
    protected void close(boolean onBackPressed) {
        // onBackPressed is not passed on; both ways of leaving end in onBrushCancel.
        listener.onBrushCancel();
    }
}
