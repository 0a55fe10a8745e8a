/*
 * Checks that GlitchFragment's apply splits a white column into its colour channels, shifts them
 * sideways and hands the result to the effect listener. The listener stores the bitmap in result,
 * and onClosed throws so that any close during apply fails the test. The fragment needs a source
 * bitmap and ToolFragments.attach before apply runs.
 */
package glitch;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import effect.EffectFragment;
import effect.ToolFragments;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlitchFragmentTest {
    Bitmap result;

    @Test
    public void applyShiftsRedLeftAndBlueRight() {
        GlitchFragment fragment = new GlitchFragment();
        fragment.setEffectListener(new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                throw new AssertionError();
            }
        });
        // A white column at x = 100 on black; the default strength shifts by 200 * 50 / 2000 = 5.
        fragment.setSourceBitmap(ToolFragments.bitmap(200, 10, (x, y) -> x == 100 ? Color.WHITE : Color.BLACK));
        ToolFragments.attach(fragment);
        fragment.apply();

        // With the shift of 5 from the column at x = 100, red alone lands at 95, green stays at
        // 100 and blue alone lands at 105, so each checked pixel holds exactly one channel at full
        // strength.
        assertEquals(Color.rgb(255, 0, 0), result.getPixel(95, 5));
        assertEquals(Color.rgb(0, 255, 0), result.getPixel(100, 5));
        assertEquals(Color.rgb(0, 0, 255), result.getPixel(105, 5));
    }
}
