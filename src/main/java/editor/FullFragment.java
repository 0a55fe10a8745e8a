/*
 * Adjusts brightness, contrast and saturation with one shared bar. Each value lives in the
 * Parameter as bar position minus 50, so a 0 to 100 bar gives -50 to 50. Choosing a tool moves the
 * bar to that tool's stored value and tells the listener. Bar changes write the chosen value and
 * redraw the preview through the base class. render reads all three values from the Parameter and
 * ignores its progress argument. The listener gets a copy of the Parameter, so later edits here do
 * not change what it was given.
 */
package editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.helper.Parameter;

import effect.BitmapToolFragment;
import sweet.snap.art.filters.snapchat.R;

/**
 * The adjust tool (tag "FULL_FRAGMENT"): brightness, contrast and saturation, each chosen with its
 * button and set with the bar. Apply hands the adjusted photo and the values to the listener.
 */
public class FullFragment extends BitmapToolFragment {
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;

    public Listener listener;
    public Parameter parameter = new Parameter();
    public int selected = BRIGHTNESS;

    public interface Listener {
        void onApply(Bitmap result, Parameter param);

        void onSelect(int index);

        void onCancel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImage(Bitmap bitmap) {
        setSource(bitmap);
    }

    /** Takes a new photo with the values it was last adjusted with. */
    public void restore(Bitmap bitmap, Parameter param) {
        // The given values are copied, so edits here leave the caller's Parameter alone; null
        // starts from a fresh Parameter.
        parameter = param != null ? new Parameter(param) : new Parameter();
        select(selected);
        setSource(bitmap);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_full;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.tool_brightness).setOnClickListener(v -> onToolClick(BRIGHTNESS));
        view.findViewById(R.id.tool_contrast).setOnClickListener(v -> onToolClick(CONTRAST));
        view.findViewById(R.id.tool_saturation).setOnClickListener(v -> onToolClick(SATURATION));
        // The bar exists only after the view is made, so earlier select calls may have skipped it;
        // this call puts it at the chosen value.
        select(selected);
        return view;
    }

    public void onToolClick(int index) {
        select(index);
        listener.onSelect(index);
    }

    // Puts the bar at the chosen adjustment's value.
    public void select(int index) {
        selected = index;
        if (seekBar != null) {
            // A brightness of -20 puts the bar at 30. When the position changes, this fires
            // onProgress, which writes the same value back and refreshes the preview.
            seekBar.setProgress(value(index) + 50);
        }
    }

    private int value(int index) {
        return index == BRIGHTNESS ? parameter.brightness : (index == CONTRAST ? parameter.contrast : parameter.saturation);
    }

    @Override
    protected void onProgress(int progress) {
        if (selected == BRIGHTNESS) {
            parameter.brightness = progress - 50;
        } else if (selected == CONTRAST) {
            parameter.contrast = progress - 50;
        } else {
            parameter.saturation = progress - 50;
        }
        refreshPreview();
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int[] pixels = pixels(bitmap);
        // Brightness moves each channel by up to 100 levels either way: -50 gives -100.
        int brightness = parameter.brightness * 2;
        // Contrast and saturation become factors from 0 to 2, with 1 at a value of 0: for example,
        // contrast 25 gives 1.5.
        float contrast = (parameter.contrast + 50) / 50f;
        float saturation = (parameter.saturation + 50) / 50f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int l = grey(c) & 0xFF;
            int[] rgb = {(c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF};
            for (int k = 0; k < 3; k++) {
                // Saturation pulls the channel toward the pixel's grey, then contrast spreads it
                // around 128 and brightness shifts it. For example, channel 200 with grey 100 and
                // saturation 1.5 gives 250; contrast 1 and brightness 10 then give 260, which is
                // clamped to 255.
                float v = l + (rgb[k] - l) * saturation;
                v = (v - 128) * contrast + 128 + brightness;
                rgb[k] = Math.max(0, Math.min(255, Math.round(v)));
            }
            // The pixel's alpha is kept as it was.
            pixels[i] = (c & 0xFF000000) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
        return toBitmap(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onApply(result, new Parameter(parameter));
    }

    @Override
    protected void close(boolean onBackPressed) {
        listener.onCancel();
    }
}
