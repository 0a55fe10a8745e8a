/*
 * Checks that a drag on BrushFragment's preview paints the brush color into the photo along the
 * stroke only, and that back after apply reports a cancel.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import effect.ToolFragments;
import sweet.snap.art.filters.snapchat.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrushFragmentTest {
    final List<Object> results = new ArrayList<>();

    @Test
    public void strokePaintsThePhotoAndCancelHandsNothing() {
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onBrushDone(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onBrushCancel() {
                results.add("cancel");
            }
        });
        fragment.setBitmap(ToolFragments.bitmap(100, 100, (x, y) -> Color.WHITE));
        ToolFragments.attach(fragment);
        // The preview's image matrix maps bitmap coordinates to view pixels, so the drag lands on
        // bitmap row 50 from x 20 to 80.
        View preview = fragment.getView().findViewById(R.id.tool_preview);
        // A stroke along the row y = 50 from x = 20 to x = 80.
        float[] p = {20, 50, 80, 50};
        ((BrushController) preview).getImageMatrix().mapPoints(p);
        ToolFragments.drag(preview, p[0], p[1], p[2], p[3]);
        fragment.getView().findViewById(R.id.tool_apply).performClick();
        fragment.onBackPressed();

        Bitmap result = (Bitmap) results.get(0);
        int color = fragment.getResources().getColor(R.color.brush_color);
        assertEquals(color, result.getPixel(50, 50));
        // Pixel (21, 51) is one pixel off the line, so the stroke has some width beyond a single
        // row.
        assertEquals(color, result.getPixel(21, 51));
        // Ten pixels below the line, and to the left of the start, the photo stays white.
        assertEquals(Color.WHITE, result.getPixel(50, 60));
        assertEquals(Color.WHITE, result.getPixel(10, 50));
        assertEquals("cancel", results.get(1));
        // Exactly one bitmap and one cancel, so apply reported only once.
        assertEquals(2, results.size());
    }
}
