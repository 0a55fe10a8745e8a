/*
 * Tests StickerView's touch handling, selection, matrix edits and drawing effects. setUp gives
 * each test a FragmentActivity whose content is a FrameLayout. sticker() adds a 100x100 red
 * sticker translated to (100, 100) to that container and wires two listeners: listener records
 * selection and add events as strings, and StickerListeners.forContainer(container) handles
 * selection, which the two-sticker test relies on. Touches are built with timedEvent, so a
 * sequence of down, pointer-down, move and up calls on one view simulates fingers; event times
 * matter only for the double tap.
 */
package sticker;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.photo.frame.collageFunction.textsticker.BaseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.StickerListeners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private FragmentActivity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one short line, so a test can compare the whole event history with a
     * single toString. The added entry records the bitmap's width and whether the matrix is the
     * identity.
     */
    private final StickerView.StickerListener listener = new StickerView.StickerListener() {
        public void onStickerDeselected(StickerView v) {
            events.add("deselected " + v.resId);
        }

        public void onStickerAdded(Bitmap bitmap, Matrix matrix) {
            events.add("added " + bitmap.getWidth() + " " + matrix.isIdentity());
        }

        public void onStickerSelected(StickerView v) {
            events.add("selected " + v.resId);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** A 100x100 red square sticker at (100, 100), given id resId. */
    private StickerView sticker(int resId) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        StickerView view = new StickerView(activity, bitmap, null, icon, icon, resId, null);
        view.setStickerViewEditModeListener(listener);
        view.setTextAndStickerSelectedListner(StickerListeners.forContainer(container));
        Matrix m = new Matrix();
        m.postTranslate(100, 100);
        // The translate makes the sticker cover (100, 100) to (200, 200), and every touch
        // coordinate below is measured against that box.
        view.setMatrix(m);
        container.addView(view);
        return view;
    }

    private static MotionEvent event(int action, float... xy) {
        return timedEvent(0, action, xy);
    }

    /** An event of the pointers at the coordinates, ids 0 and up, at the time. */
    public static MotionEvent timedEvent(long time, int action, float... xy) {
        // xy holds x, y pairs, so four values give two pointers, and an odd trailing value is
        // ignored by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0. downTime is 0 for every event.
        return MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the nine values of the sticker data's canvas matrix, indexed by the Matrix constants
     * such as MTRANS_X.
     */
    private static float[] values(StickerView view) {
        float[] v = new float[9];
        view.getStickerData().getCanvasMatrix().getValues(v);
        return v;
    }

    @Test
    public void dragPinchRotateAndFlipMoveTheMatrix() {
        StickerView view = sticker(1);
        BaseData[] reported = new BaseData[1];
        // The touch-up callback receives the sticker data, and the test checks with assertSame
        // after the drag ends that it is the view's own data.
        view.setOnDecorateViewTouchUp(data -> reported[0] = data);
        assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150)));
        // Dragging from (150, 150) to (170, 140) moves the sticker by (20, -10), so its
        // translation goes from (100, 100) to (120, 90).
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 140));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 170, 140));
        assertEquals(120, values(view)[Matrix.MTRANS_X], 0.01);
        assertEquals(90, values(view)[Matrix.MTRANS_Y], 0.01);
        assertSame(view.getStickerData(), reported[0]);
        // a touch outside the sticker is left to the views below
        assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));

        // centre (170, 140): fingers twice as far apart and turned a quarter clockwise
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 140));
        // The pointer index 1, shifted into the action's pointer bits, adds a second finger at
        // (190, 140), so the two fingers start 40 apart horizontally. The move puts them 80 apart
        // vertically around the same centre.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 140, 190, 140));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 100, 170, 180));
        // the top-left corner, 50 left and 50 up of the centre, is now 100 right and 100 up
        assertArrayEquals(new float[]{270, 40}, Arrays.copyOf(view.getCorners(), 2), 0.5f);
        // The quarter turn leaves MSCALE_X at 0, so the -2 checked below shows that rotate(-90)
        // has undone the turn, leaving scale 2, and that flip then negated it. The first reported
        // corner stays at (270, 40).
        view.rotate(-90);
        view.flip();
        assertArrayEquals(new float[]{270, 40}, Arrays.copyOf(view.getCorners(), 2), 0.5f);
        assertEquals(-2, values(view)[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void handlesResizeAndDeleteOnlyWhenSelected() {
        StickerView view = sticker(1);
        // the resize icon sits on the bottom-right corner (200, 200): not active while deselected
        assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 205, 205)));
        view.setViewSelected(true);
        // The resize handle moves from (200, 200) to (250, 250). Measured from the centre (150,
        // 150), the corner's offset grows from 50 to 100 on each axis, which gives the MSCALE_X of
        // 2.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 250));
        assertEquals(2.0f, values(view)[Matrix.MSCALE_X], 0.01);
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 250, 250));
        float[] corners = view.getCorners();
        // With the view selected, a down on the first corner removes the view from the container,
        // and its deselection is reported.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, corners[0], corners[1]));
        assertEquals(0, container.getChildCount());
        assertEquals("[selected 1, deselected 1]", events.toString());
    }

    @Test
    public void selectionTellsTheListenerAndDeselectsTheOthers() {
        StickerView first = sticker(1);
        StickerView second = sticker(2);
        // An identity matrix places the second sticker from (0, 0) to (100, 100), so (50, 50) hits
        // it and misses the first sticker at (100, 100).
        second.setMatrix(new Matrix());
        first.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        first.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 150));
        // The taps on second are timed at 1000–1050 and then 1150–1200, 100 ms apart, and the view
        // treats this pair as a double tap.
        second.onTouchEvent(timedEvent(1000, MotionEvent.ACTION_DOWN, 50, 50));
        second.onTouchEvent(timedEvent(1050, MotionEvent.ACTION_UP, 50, 50));
        assertFalse(first.isViewSelected());
        assertTrue(second.isViewSelected());
        assertEquals("[selected 1, deselected 1, selected 2]", events.toString());
        // a double tap asks for a copy of the sticker with its matrix
        second.onTouchEvent(timedEvent(1150, MotionEvent.ACTION_DOWN, 50, 50));
        second.onTouchEvent(timedEvent(1200, MotionEvent.ACTION_UP, 50, 50));
        // The copy's bitmap is 100 wide and the matrix sent with it is the identity, the second
        // sticker's own matrix.
        assertEquals("added 100 true", events.get(events.size() - 1));
    }

    /** The bitmap the view draws and the alpha it draws it with. */
    private static Object[] drawn(StickerView view) {
        Object[] out = new Object[2];
        // The canvas subclass overrides only the four-argument drawBitmap and records the last
        // bitmap and paint alpha it receives instead of drawing.
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                out[0] = bitmap;
                out[1] = paint.getAlpha();
            }
        });
        return out;
    }

    @Test
    public void opacityAndEffectsChangeTheDrawnBitmap() {
        StickerView view = sticker(1);
        // The 128 set here is expected as the alpha of the paint the sticker bitmap is drawn with.
        view.setBitmapAlpha(128);
        assertEquals(128, drawn(view)[1]);
        view.setBlurSticker(4);
        Bitmap blurred = (Bitmap) drawn(view)[0];
        // the edge is softened, the middle stays red
        assertTrue(Color.alpha(blurred.getPixel(0, 50)) < 200);
        assertEquals(Color.RED, blurred.getPixel(50, 50));

        // applyEffects takes five values: 40 in the first gives a horizontal motion blur and 90 in
        // the fourth a vertical focal zoom, as the checks show. All zeros bring back the plain red
        // sticker.
        view.applyEffects(40, 0, 0, 0, 0);
        Bitmap moved = (Bitmap) drawn(view)[0];
        // a horizontal motion blur fades the left and right edges but not the top
        assertTrue(Color.alpha(moved.getPixel(0, 50)) < 200);
        assertEquals(255, Color.alpha(moved.getPixel(50, 0)));
        view.applyEffects(0, 0, 0, 90, 0);
        // a vertical focal zoom fades the top edge only
        assertTrue(Color.alpha(view.getSavedStickerBitmap().getPixel(50, 0)) < 255);
        assertEquals(255, Color.alpha(view.getSavedStickerBitmap().getPixel(0, 50)));
        view.applyEffects(0, 0, 0, 0, 0);
        assertEquals(Color.RED, view.getSavedStickerBitmap().getPixel(0, 0));
        // a tint is drawn with the effects; the sticker bitmap itself removes it
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setColorBitmap(blue);
        view.setBlurSticker(2);
        assertEquals(Color.BLUE, ((Bitmap) drawn(view)[0]).getPixel(50, 50));
        // Setting the colour bitmap back to the view's own stickerBitmap draws the red sticker
        // again, even with the blur still set.
        view.setColorBitmap(view.stickerBitmap);
        assertEquals(Color.RED, ((Bitmap) drawn(view)[0]).getPixel(50, 50));
    }
}
