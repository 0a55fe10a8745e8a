/*
 * Test helpers for the tool fragment tests. attach hosts a fragment in a fresh activity and runs
 * pending work. bitmap builds a bitmap from a per-pixel color function. drag sends a three-event
 * touch gesture.
 */
package effect;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test support: a tool fragment in a plain activity, as the editor adds it, and test bitmaps. */
public class ToolFragments {

    /**
     * Each call builds a new activity and adds the fragment synchronously with commitNow under the
     * tag "tool". It then idles the main looper so posted layout and setup work have run before
     * the caller inspects views.
     */
    public static FragmentActivity attach(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "tool").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A w x h bitmap whose pixel at x, y is color.at(x, y). */
    public static Bitmap bitmap(int w, int h, Color color) {
        // Pixels are row-major, so index y * w + x.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = color.at(x, y);
            }
        }
        return BitmapToolFragment.toBitmap(pixels, w, h);
    }

    /**
     * Inside this class, this Color shadows android.graphics.Color. Lambdas such as (x, y) ->
     * Color.RED in other tests target this interface.
     */
    public interface Color {
        int at(int x, int y);
    }

    /** A drag on the view from the first point to the second, in view pixels. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share down time t, 10 ms apart. The move at the midpoint gives the view
        // a move before the up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
