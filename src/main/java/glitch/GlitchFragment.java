/*
 * Renders the glitch preview for the shared bitmap tool: each render splits the colour channels
 * sideways by an amount that grows with progress. The finished bitmap and the close event are
 * forwarded to the effect listener, which must be set before either happens.
 */
package glitch;

import android.graphics.Bitmap;

import effect.BitmapToolFragment;
import effect.EffectFragment;
import effect.GlitchEffect;

/**
 * The glitch tool (tag "glitch_fragment"): shifts the colour channels apart, as far as the bar sets.
 */
public class GlitchFragment extends BitmapToolFragment {
    public EffectFragment.EffectListener listener;

    public void setEffectListener(EffectFragment.EffectListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        // Up to a twentieth of the width at full strength.
        int shift = progress * bitmap.getWidth() / 2000;
        return toBitmap(GlitchEffect.shiftChannels(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), shift),
                bitmap.getWidth(), bitmap.getHeight());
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
