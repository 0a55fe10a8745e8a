/*
 * Paints a 200×200 all-black bitmap and hands it to a WatermarkFragment. The fragment's listener
 * keeps the result and fails the test if the fragment closes. The test then attaches the fragment,
 * sets its seek bar to 100, calls apply and samples three pixels around the logo's expected
 * corner.
 */
package watermark;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import effect.EffectFragment;
import effect.ToolFragments;
import sweet.snap.art.filters.snapchat.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WatermarkFragmentTest {
    /**
     * Set only by onBitmapReady. The assertions read it as soon as apply returns, so they rely on
     * the fragment having delivered the bitmap by then; otherwise this is still null.
     */
    Bitmap result;

    @Test
    public void applyStampsTheWatermarkBottomRightAtTheChosenOpacity() {
        WatermarkFragment fragment = WatermarkFragment.newInstance();
        fragment.setListener(new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                throw new AssertionError();
            }
        });
        fragment.setBitmap(ToolFragments.bitmap(200, 200, (x, y) -> Color.BLACK));
        ToolFragments.attach(fragment);
        ((SeekBar) fragment.getView().findViewById(R.id.tool_seekbar)).setProgress(100);
        // With progress at 100, the test expects the logo pixel to come out pure white, with no
        // black showing through.
        fragment.apply();

        // The white placeholder logo: 50 px wide, 10 px from the right and bottom edges.
        assertEquals(Color.WHITE, result.getPixel(170, 185));
        // A 10 px right margin puts the logo's right edge at x = 190, so its 50 px span is x = 140
        // to 189; x = 130 lies left of it.
        assertEquals(Color.BLACK, result.getPixel(130, 185));
        // The bottom margin covers rows 190 to 199, so y = 195 lies below the logo.
        assertEquals(Color.BLACK, result.getPixel(170, 195));
    }
}
