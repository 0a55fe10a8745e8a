/*
 * Checks CropHelper's erase and redraw strokes, its undo and redo stacks with their enable and
 * disable callbacks, and release. The helper is built with a 2x matrix, so screen coordinates are
 * twice bitmap coordinates.
 */
package crop;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * A horizontal drag from screen x 20 to 180, which is bitmap x 10 to 90, on one row.
     */
    private static void stroke(CropHelper helper, float y) {
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180, y, 0));
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, y, 0));
    }

    /**
     * Reads alpha from the helper's erased bitmap, which is separate from the sticker passed in.
     */
    private int alphaAt(CropHelper helper, int x, int y) {
        return Color.alpha(helper.getErasedBitmap().getPixel(x, y));
    }


    @Test
    public void erasesUndoesAndRedoesWithTheEnabledCallbacks() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        Matrix matrix = new Matrix();
        matrix.postScale(2, 2);
        // The last argument, 200, is what getBitmapAlpha returns at the end.
        CropHelper helper = new CropHelper(activity, sticker, matrix, 200);
        helper.setUndoListener(new CropHelper.UndoListener() {
            public void onRedoEnabled() { calls.add("redo on"); }
            public void onRedoDisabled() { calls.add("redo off"); }
            public void onUndoEnabled() { calls.add("undo on"); }
            public void onUndoDisabled() { calls.add("undo off"); }
        });
        helper.setHardness(100);
        helper.setBrushSize(20);
        // screen y 100 is bitmap row 50; a 20 px brush is 10 px wide on the bitmap (radius 5)
        stroke(helper, 100);
        assertEquals(0, alphaAt(helper, 50, 50));
        // Row 40 is 10 rows above the stroke, outside the radius of 5, so it stays opaque.
        assertEquals(255, alphaAt(helper, 50, 40));
        // The original sticker is unchanged, so erasing works on a separate copy.
        assertEquals(Color.RED, sticker.getPixel(50, 50));
        assertEquals("[undo on, redo off]", calls.toString());

        helper.undo();
        assertEquals(255, alphaAt(helper, 50, 50));
        helper.redo();
        assertEquals(0, alphaAt(helper, 50, 50));
        // Undo empties the undo stack and fills redo, and redo does the reverse, each firing both
        // callbacks.
        assertEquals("[undo on, redo off, undo off, redo on, undo on, redo off]", calls.toString());

        // redraw mode paints the original back; a new stroke clears the redo list
        helper.undo();
        helper.setEraseMode(false);
        stroke(helper, 100);
        // Redraw mode copies the original red back over the stroke's pixels.
        assertEquals(Color.RED, helper.getErasedBitmap().getPixel(50, 50));
        calls.clear();
        helper.redo();
        // No callbacks fire, because the new stroke left nothing to redo.
        assertEquals("[]", calls.toString());

        helper.release();
        // Release disables both undo and redo.
        assertEquals("[undo off, redo off]", calls.toString());
        assertEquals(200, helper.getBitmapAlpha());
    }
}
