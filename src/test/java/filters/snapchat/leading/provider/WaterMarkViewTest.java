/*
 * Checks the watermark view's placement, size and tap behaviour by recording drawing calls instead
 * of reading pixels. Built over a scaled photo, the watermark must draw its text near the photo's
 * bottom-right corner at a twentieth of the shown width. A first tap selects it, which adds a
 * frame and runs the callback once. A second tap hides it until show() is called.
 */
package filters.snapchat.leading.provider;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkViewTest {

    /** What the view draws: "text at x,y" and "frame". */
    private static String drawn(WaterMarkView view) {
        StringBuilder out = new StringBuilder();
        // The anonymous Canvas subclass records the drawText and drawRect calls, and writes each
        // drawRect as "frame".
        view.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append(" at ").append(x).append(",").append(y).append(";");
            }

            @Override
            public void drawRect(Rect rect, Paint paint) {
                out.append("frame;");
            }
        });
        return out.toString();
    }

    private static void tap(WaterMarkView view, Rect bounds) {
        // A DOWN and an UP at the centre of the bounds form one tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
    }

    @Test
    public void drawsItsTextAtThePhotoCornerAndTogglesByTaps() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // The view adds itself to the container with this id, as the assertSame after construction
        // checks.
        container.setId(R.id.watermark_view_container);
        activity.setContentView(container);
        int[] taps = new int[1];
        // a 100x50 photo shown at scale 2 (200x100 px) at (10, 20)
        WaterMarkView view = new WaterMarkView(activity, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888),
                10, 20, 2, true, () -> taps[0]++);
        assertSame(container, view.getParent());
        // The text is expected at 204,114. That is 6 px in from the shown photo's right edge
        // (10+200=210) and bottom edge (20+100=120), or 0.6 of the 10 px text size (200/20).
        String text = activity.getString(R.string.watermark_text) + " at 204.0,114.0;";
        assertEquals(text, drawn(view));
        assertEquals(10.0f, view.getWaterMarkTextPaint().getTextSize(), 0.001f);
        // a 300x600 photo shown at scale 0.5 (150x300 px) at (0, 0)
        WaterMarkView tall = new WaterMarkView(activity, Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888),
                0, 0, 0.5f, true, null);
        // The same rule at scale 0.5: a shown width of 150 gives size 7.5 and an inset of 4.5, so
        // the text lands at 145.5,295.5.
        assertEquals(activity.getString(R.string.watermark_text) + " at 145.5,295.5;", drawn(tall));
        assertEquals(7.5f, tall.getWaterMarkTextPaint().getTextSize(), 0.001f);

        Rect bounds = view.getTextBounds();
        tap(view, bounds);
        assertEquals(text + "frame;", drawn(view));
        assertEquals(1, taps[0]);
        tap(view, bounds);
        // After the second tap the view is hidden: it draws nothing and refuses touches. show()
        // brings back the text without the frame and without another callback.
        assertFalse(view.isVisible());
        assertEquals("", drawn(view));
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0)));
        view.show();
        assertEquals(text, drawn(view));
        assertEquals(1, taps[0]);
    }
}
