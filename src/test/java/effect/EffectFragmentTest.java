/*
 * Checks EffectFragment's motion blur, and that four tools sharing the EffectListener report false
 * on cancel and true on back. The shared listener records callbacks in order so the exact sequence
 * can be compared.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import glitch.GlitchFragment;
import pip.PipFragment;
import sweet.snap.art.filters.snapchat.R;
import watermark.WatermarkFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectFragmentTest {
    final List<Object> results = new ArrayList<>();
    final EffectFragment.EffectListener listener = new EffectFragment.EffectListener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void onClosed(boolean onBackPressed) {
            results.add(onBackPressed);
        }
    };

    @Test
    public void motionBlurSmearsAlongTheRowsOnly() {
        EffectFragment fragment = EffectFragment.create();
        fragment.setListener(listener);
        // Black and white columns on the top half, black and white rows below.
        fragment.setBitmap(ToolFragments.bitmap(100, 100, (x, y) -> (y < 50 ? x : y) % 2 == 0 ? Color.BLACK : Color.WHITE));
        ToolFragments.attach(fragment);
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        Bitmap result = (Bitmap) results.get(0);
        int smeared = Color.red(result.getPixel(20, 20));
        // Smearing along a row mixes alternating columns to a grey between 100 and 155.
        assertTrue(smeared > 100 && smeared < 155);
        // Each bottom row is one color along its length, so row 60 stays black and row 61 stays
        // white.
        assertEquals(Color.BLACK, result.getPixel(20, 60));
        assertEquals(Color.WHITE, result.getPixel(20, 61));
    }

    @Test
    public void toolsOnTheEffectListenerReportCloseOnCancelAndBack() {
        // All four extend BitmapToolFragment but wire the listener through differently named
        // setters.
        BitmapToolFragment[] tools = {EffectFragment.create(), new GlitchFragment(), new PipFragment(), WatermarkFragment.newInstance()};
        ((EffectFragment) tools[0]).setListener(listener);
        ((GlitchFragment) tools[1]).setEffectListener(listener);
        ((PipFragment) tools[2]).setEffectListener(listener);
        ((WatermarkFragment) tools[3]).setListener(listener);
        for (BitmapToolFragment tool : tools) {
            tool.setSource(ToolFragments.bitmap(10, 10, (x, y) -> Color.GREEN));
            ToolFragments.attach(tool);
            tool.getView().findViewById(R.id.tool_cancel).performClick();
            tool.onBackPressed();
        }
        // Four false-true pairs, one per tool in order, and no bitmaps.
        assertEquals(List.of(false, true, false, true, false, true, false, true), results);
    }
}
