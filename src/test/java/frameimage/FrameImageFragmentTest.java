/*
 * Puts a solid blue bitmap into a frame through FrameImageFragment and records each callback in
 * results in arrival order. It then checks the frame pixels, the untouched centre and the
 * back-press close flag.
 */
package frameimage;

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

@RunWith(RobolectricTestRunner.class)
public class FrameImageFragmentTest {
    final List<Object> results = new ArrayList<>();

    @Test
    public void applyPutsThePhotoInTheChosenFrameAndBackHandsNothing() {
        FrameImageFragment fragment = new FrameImageFragment();
        fragment.setResultListener(new FrameImageFragment.OnResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                results.add(onBackPressed);
            }
        });
        // The source is a 120 px square. If the 240 px frame is drawn at that size, its 24 px
        // border becomes 12 px, so x 5 and y 115 fall in the border while 60,60 stays blue.
        fragment.setSourceBitmap(ToolFragments.bitmap(120, 120, (x, y) -> Color.BLUE));
        ToolFragments.attach(fragment);
        // The placeholder frame in assets/frames: a 240 px square with a 24 px border.
        fragment.selectFrame("frame_01.png");
        assertEquals(1, ((android.view.ViewGroup) fragment.getView().findViewById(R.id.frame_list)).getChildCount());
        fragment.getView().findViewById(R.id.tool_apply).performClick();
        // Back after apply yields onClosed with true, so results holds the bitmap first and that
        // flag second.
        fragment.onBackPressed();

        Bitmap result = (Bitmap) results.get(0);
        int frame = result.getPixel(5, 60);
        assertEquals(Color.rgb(212, 175, 55), frame);
        assertEquals(frame, result.getPixel(60, 115));
        assertEquals(Color.BLUE, result.getPixel(60, 60));
        assertEquals(true, results.get(1));
    }
}
