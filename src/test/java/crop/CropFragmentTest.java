/*
 * Checks that dragging a crop corner and then the crop rectangle gives the expected bounds on
 * apply, and that both cancel and back report a cancel.
 */
package crop;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import effect.ToolFragments;
import sweet.snap.art.filters.snapchat.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    final List<String> calls = new ArrayList<>();

    @Test
    public void draggedCornerAndRectangleGiveTheCropAndCancelGivesNone() {
        CropFragment fragment = new CropFragment();
        fragment.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onApply(int left, int top, int right, int bottom) {
                calls.add(left + "," + top + "," + right + "," + bottom);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        fragment.setBitmap(ToolFragments.bitmap(100, 100, (x, y) -> Color.GRAY));
        ToolFragments.attach(fragment);
        CropFragment.CropView view = fragment.getView().findViewById(R.id.tool_preview);
        // Bitmap points on screen: the top left corner, (50, 25), the rectangle's middle and 10 px left of it.
        float[] p = {0, 0, 50, 25, 75, 62, 65, 62};
        // Maps the bitmap points to view pixels so the drags below hit the corner and the
        // rectangle whatever the preview's scale.
        view.getImageMatrix().mapPoints(p);
        ToolFragments.drag(view, p[0], p[1], p[2], p[3]);
        // After the corner drag the crop is 50,25,100,100, with its middle near (75, 62). Moving
        // that middle 10 px left shifts the whole rectangle to 40,25,90,100.
        ToolFragments.drag(view, p[4], p[5], p[6], p[7]);
        fragment.getView().findViewById(R.id.tool_apply).performClick();
        // Cancel after apply, then back, each add their own cancel.
        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        fragment.onBackPressed();

        assertEquals(List.of("40,25,90,100", "cancel", "cancel"), calls);
    }
}
