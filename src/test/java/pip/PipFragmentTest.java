/*
 * Checks that PipFragment's apply builds a picture-in-picture image: the source shrunk to 70 %
 * inside a white frame, laid over a blurred copy of the whole source. The listener stores the
 * output in result and fails the test on any close. The fragment needs its source bitmap and
 * ToolFragments.attach before apply.
 */
package pip;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import effect.EffectFragment;
import effect.ToolFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PipFragmentTest {
    Bitmap result;

    @Test
    public void applyFramesTheShrunkPhotoOverABlurredCopy() {
        PipFragment fragment = new PipFragment();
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
        // Red left half, blue right half.
        fragment.setSourceBitmap(ToolFragments.bitmap(200, 200, (x, y) -> x < 100 ? Color.RED : Color.BLUE));
        ToolFragments.attach(fragment);
        fragment.apply();

        // The photo at 70 %, from 30 to 170: its own edge stays sharp at the centre.
        assertEquals(Color.RED, result.getPixel(99, 100));
        // The shrunk photo is centred and 200 * 0.7 = 140 wide, from 30 to 170, so its red/blue
        // split still falls at 30 + 70 = 100. y = 28 below is just above its top edge at 30.
        assertEquals(Color.BLUE, result.getPixel(100, 100));
        // A white frame around it.
        assertEquals(Color.WHITE, result.getPixel(100, 28));
        // Outside, the blurred copy mixes the halves at the edge.
        int mixed = result.getPixel(100, 10);
        assertTrue(Color.red(mixed) > 0 && Color.blue(mixed) > 0);
    }
}
