/*
 * Checks that FullFragment's seek bar sets brightness and, after switching tools, saturation, and
 * that apply returns both the adjusted bitmap and the chosen values. Back after apply reports a
 * cancel.
 */
package editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import effect.ToolFragments;
import sweet.snap.art.filters.snapchat.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullFragmentTest {
    final List<Object> calls = new ArrayList<>();

    @Test
    public void adjustmentsChangeThePhotoAndComeBackWithTheirValues() {
        FullFragment fragment = new FullFragment();
        fragment.setListener(new FullFragment.Listener() {
            @Override
            public void onApply(Bitmap result, Parameter param) {
                calls.add(result);
                calls.add(param.brightness + "," + param.contrast + "," + param.saturation);
            }

            @Override
            public void onSelect(int index) {
                calls.add(index);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        fragment.setImage(ToolFragments.bitmap(10, 10, (x, y) -> Color.rgb(200, 100, 100)));
        ToolFragments.attach(fragment);
        SeekBar bar = fragment.getView().findViewById(R.id.tool_seekbar);
        // The bar's progress maps to a value of progress minus 50, so 60 gives brightness +10.
        bar.setProgress(60);
        // Switching to saturation reports index 2 through onSelect and points the same bar at
        // saturation, so progress 0 gives -50.
        fragment.getView().findViewById(R.id.tool_saturation).performClick();
        bar.setProgress(0);
        fragment.getView().findViewById(R.id.tool_apply).performClick();
        fragment.onBackPressed();

        // Brightness +10 adds 20 to each channel; saturation -50 leaves the grey level (130).
        assertEquals(2, calls.get(0));
        assertEquals(Color.rgb(150, 150, 150), ((Bitmap) calls.get(1)).getPixel(5, 5));
        // Contrast was never touched and stays 0.
        assertEquals("10,0,-50", calls.get(2));
        assertEquals("cancel", calls.get(3));
    }
}
