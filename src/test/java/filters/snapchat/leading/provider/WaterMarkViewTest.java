package filters.snapchat.leading.provider;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkViewTest {

    private static boolean drawsText(WaterMarkView view, Rect bounds) {
        Bitmap out = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        int[] pixels = new int[bounds.width() * bounds.height()];
        out.getPixels(pixels, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
        return java.util.Arrays.stream(pixels).anyMatch(c -> c != 0);
    }

    private static void tap(WaterMarkView view, Rect bounds) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
    }

    @Test
    public void drawsItsTextAtThePhotoCornerAndTogglesByTaps() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.watermark_view_container);
        activity.setContentView(container);
        int[] taps = new int[1];
        // a 2:1 photo shown 200 px wide at (10, 20)
        WaterMarkView view = new WaterMarkView(activity, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888),
                10, 20, 200, true, () -> taps[0]++);
        assertSame(container, view.getParent());
        assertEquals(204, view.getWaterMarkPositionX(), 0.01);
        assertEquals(114, view.getWaterMarkPositionY(), 0.01);
        Rect bounds = view.getTextBounds();
        assertTrue(drawsText(view, bounds));

        tap(view, bounds);
        assertTrue(view.editMode);
        assertEquals(1, taps[0]);
        tap(view, bounds);
        assertFalse(view.isVisible());
        assertFalse(drawsText(view, bounds));
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0)));
        view.show();
        assertTrue(drawsText(view, bounds));
        assertEquals(1, taps[0]);
    }
}
