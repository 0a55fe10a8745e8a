/*
 * Robolectric tests for BlurFragment in its "blur" and "colorSplash" modes, plus cancel and back
 * handling. A shared listener records every callback in order, bitmaps and booleans alike, so each
 * test can check both the result and that nothing extra was reported.
 */
package blur;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import effect.ToolFragments;
import sweet.snap.art.filters.snapchat.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurFragmentTest {
    final List<Object> results = new ArrayList<>();
    final BlurFragment.MaterialListener listener = new BlurFragment.MaterialListener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void onCancelled(boolean onBackPressed) {
            results.add(onBackPressed);
        }
    };

    @Test
    public void blurSoftensTheEdgesAndPaintedPartsStaySharp() {
        BlurFragment fragment = BlurFragment.newInstance("blur");
        fragment.setListener(listener);
        // Black left half, white right half.
        fragment.setBitmap(ToolFragments.bitmap(100, 100, (x, y) -> x < 50 ? Color.BLACK : Color.WHITE));
        ToolFragments.attach(fragment);
        // A stroke over the lower part of the edge, in the preview's middle column.
        android.view.View preview = fragment.getView().findViewById(R.id.tool_preview);
        // The drag runs from 0.3 to 0.4 of the shorter side below the preview's centre, in its
        // middle column. If the square photo fills that side centred, this covers rows 80 to 90 of
        // the 50-column edge.
        float cx = preview.getWidth() / 2f;
        float cy = preview.getHeight() / 2f;
        float side = Math.min(preview.getWidth(), preview.getHeight());
        ToolFragments.drag(preview, cx, cy + side * 0.3f, cx, cy + side * 0.4f);
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        Bitmap result = (Bitmap) results.get(0);
        // Row 10 was not painted, so the black column next to the edge picks up some white and
        // ends strictly between 0 and 255.
        int blurred = result.getPixel(49, 10);
        assertTrue(Color.red(blurred) > 0 && Color.red(blurred) < 255);
        // At row 85 the stroke keeps both sides of the edge exactly black and white.
        assertEquals(Color.BLACK, result.getPixel(49, 85));
        assertEquals(Color.WHITE, result.getPixel(50, 85));
        assertEquals(1, results.size());
    }

    @Test
    public void colorSplashGreysWhatTheMaskDoesNotCover() {
        BlurFragment fragment = BlurFragment.newInstance("colorSplash");
        fragment.setListener(listener);
        // The 20x40 mask placed at x 10 covers columns 10 to 29 of the 40-wide photo.
        fragment.setMaskBitmap(ToolFragments.bitmap(20, 40, (x, y) -> Color.BLACK));
        fragment.setOffset(10, 0);
        fragment.setBitmap(ToolFragments.bitmap(40, 40, (x, y) -> Color.RED));
        ToolFragments.attach(fragment);
        fragment.apply();

        Bitmap result = (Bitmap) results.get(0);
        assertEquals(Color.RED, result.getPixel(20, 20));
        // Column 5 lies left of the mask and turns to an equal-channel grey. Column 35, right of
        // it, also loses its red.
        int grey = result.getPixel(5, 20);
        assertNotEquals(Color.RED, grey);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        assertNotEquals(Color.RED, result.getPixel(35, 20));
    }

    @Test
    public void cancelAndBackReportCloseOnly() {
        BlurFragment fragment = BlurFragment.newInstance("blur");
        fragment.setListener(listener);
        fragment.setBitmap(ToolFragments.bitmap(10, 10, (x, y) -> Color.BLUE));
        ToolFragments.attach(fragment);
        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        fragment.onBackPressed();
        // Cancel reports false, back reports true, and neither hands over a bitmap.
        assertEquals(List.of(false, true), results);
    }
}
