/*
 * Drives the frame editor through Robolectric. Each test writes a solid red PNG to the cache
 * folder and starts the activity with its path. It then clicks tool buttons, dispatches touch
 * events or calls handlers directly, and checks the editor's fields. After any click that posts
 * work, the main looper is idled so that fragment transactions commit and panels update before the
 * assertions run. The touch helpers map points through the live matrices (the sticker's canvas
 * matrix and the activity's imageMatrix), so taps and drags land where the content is currently
 * drawn.
 */
package filters.snapchat.settings.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import echo.EchoFragment;
import filters.snapchat.leading.provider.SaveAndShareActivity;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import sticker.StickerView;
import sticker.StickerViewTest;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

    /** A red PNG of the size in the cache folder. */
    private static File photo(String name, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream, so the file is complete before the activity
        // decodes it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts the editor on a width×height photo with the MAX_SIZE and orientationImage extras. It
     * then idles the looper so that work posted during setup has run before the test inspects the
     * activity.
     */
    private FrameEditorActivity open(int width, int height, int maxSize, int orientation) throws Exception {
        File file = photo("photo.png", width, height);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", file.getPath())
                .putExtra("MAX_SIZE", maxSize)
                .putExtra("orientationImage", orientation);
        FrameEditorActivity activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Adds a 50x50 sticker of the colour as the sticker list does; the editor selects it. */
    private static StickerView addSticker(FrameEditorActivity activity, int color) {
        StickerGridItem item = new StickerGridItem();
        item.setBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        item.getBitmap().eraseColor(color);
        item.setType(3);
        activity.onStickerClick(item, 0);
        idle();
        // The new sticker is read from activeStickerView after the idle, once the posted selection
        // work has run.
        return activity.activeStickerView;
    }

    /** A tap on the sticker's centre, through the container that holds it. */
    private static void tap(StickerView sticker) {
        // (25, 25) is the centre of the 50×50 sticker bitmap in the sticker's own coordinates. The
        // canvas matrix maps it to the container's coordinates, where the sticker is actually
        // drawn.
        float[] centre = {25, 25};
        sticker.getStickerData().getCanvasMatrix().mapPoints(centre);
        // The events go to the parent container rather than to the sticker, so the container's own
        // hit testing decides which sticker is touched.
        View container = (View) sticker.getParent();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 10 ms apart at the same point make a tap, not a drag.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoOpensOnTheCanvasScaledToMaxSizeAndTurnedUpright() throws Exception {
        // A 400×200 photo limited to 200 becomes 200×100, and the 90-degree orientation turns it
        // into 100×200, which the next two lines check.
        FrameEditorActivity activity = open(400, 200, 200, 90);

        assertEquals(100, activity.currentBitmap.getWidth());
        assertEquals(200, activity.currentBitmap.getHeight());
        // The editor view sits in the canvas layout. Flipper child 9 is the panel shown when no
        // tool is selected, the same one that the tool toggle returns to.
        assertSame(activity.canvasLayout, activity.editorView.getParent());
        assertEquals(9, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void aPhotoThatCannotBeReadShowsTheToastAndClosesTheEditor() {
        // As on a device, a file that is gone decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        // setup() runs the whole create, start and resume path. By then the failed decode must
        // already have shown the loading-error toast and finished the activity.
        ActivityController<FrameEditorActivity> controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();

        assertEquals(controller.get().getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // The rest of the lifecycle is driven so that the finishing activity is torn down within
        // the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPickedPhotoIsTheOneThatCropAndTheFilterPanelWorkOn() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // The result carries a picked 400×100 image; -1 is Activity.RESULT_OK.
        activity.onActivityResult(216, -1, new Intent().setData(Uri.fromFile(photo("picked.png", 400, 100))));

        // The filter panel's source bitmap is now the picked image, not the first 300×300 photo.
        assertEquals(400, activity.filterFragment.sourceBitmap.getWidth());
        // Cropping x from 200 to 400 and y from 0 to 100 of the 400×100 image leaves its right
        // half, 200×100.
        activity.editorView.cropBitmap(200, 0, 400, 100);
        assertEquals(200, activity.currentBitmap.getWidth());
        assertEquals(100, activity.currentBitmap.getHeight());
    }

    @Test
    public void toolButtonsShowTheirPanelOrFragment() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);

        // A first press shows the tool's flipper child and records the button. A second press on
        // the same button closes it again, back to child 9 with selectedButtonId set to -1.
        activity.findViewById(R.id.button_pip).performClick();
        assertEquals(1, activity.viewFlipper.getDisplayedChild());
        assertEquals(R.id.button_pip, activity.selectedButtonId);
        activity.findViewById(R.id.button_pip).performClick();
        assertEquals(9, activity.viewFlipper.getDisplayedChild());
        assertEquals(-1, activity.selectedButtonId);

        // Each of the other panel buttons has its own flipper child: layout is 2, sticker is 3 and
        // watermark is 6.
        activity.findViewById(R.id.button_pip_layout).performClick();
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
        activity.findViewById(R.id.button_pip_sticker).performClick();
        assertEquals(3, activity.viewFlipper.getDisplayedChild());
        activity.findViewById(R.id.button_pip_watermark).performClick();
        assertEquals(6, activity.viewFlipper.getDisplayedChild());

        // Crop, blur and motion open tagged fragments instead of a flipper panel, so the flipper
        // is back at child 9. The idle after each click lets the transaction commit.
        activity.findViewById(R.id.button_pip_crop).performClick();
        idle();
        assertEquals(9, activity.viewFlipper.getDisplayedChild());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        activity.findViewById(R.id.button_pip_blur).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("blur_fragment"));
        activity.findViewById(R.id.button_pip_motion).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("motion_fragment"));
        // Brush pressed again while its tool is open keeps the open one.
        activity.findViewById(R.id.button_pip_brush).performClick();
        idle();
        Object brush = activity.getSupportFragmentManager().findFragmentByTag("brushFragment");
        activity.findViewById(R.id.button_pip_brush).performClick();
        idle();
        // assertSame requires the identical instance, so a new fragment added under the same tag
        // would fail here.
        assertSame(brush, activity.getSupportFragmentManager().findFragmentByTag("brushFragment"));
    }

    @Test
    public void stickerFromTheListAppearsSelectedWithItsEditPanel() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // The editor adds the sticker to stickerContainer and selects it straight away; yellow
        // only marks which sticker this is.
        StickerView sticker = addSticker(activity, Color.YELLOW);

        assertSame(activity.stickerContainer, sticker.getParent());
        assertSame(sticker, FrameEditorActivity.getStickerView(activity));
        // Selecting a sticker makes both the sticker edit frame and its option bar visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker_edit_option).getVisibility());
    }

    @Test
    public void anImageOfABackgroundPackIsPlacedAsASticker() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // The item carries only the asset path of a frame image and no bitmap, yet it still ends
        // up as exactly one sticker in the container.
        StickerGridItem item = new StickerGridItem(-1, "frames/frame_01/frame_01.png");
        item.setType(3);
        activity.onStickerChosen(false, item, 0);
        idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
    }

    @Test
    public void stickerToolbarHidesWhenItsStickerIsDeselectedAndATapShowsIt() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        View toolbar = activity.findViewById(R.id.ll_sticker_edit_option);
        TextView header = activity.findViewById(R.id.textView_header);
        addSticker(activity, Color.YELLOW);
        // Saving with a sticker selected empties the container, clears the selection and hides the
        // sticker toolbar.
        activity.findViewById(R.id.button_save_pip_image).performClick();
        idle();
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertNull(activity.selectedSticker);
        assertEquals(View.GONE, toolbar.getVisibility());

        StickerView sticker = addSticker(activity, Color.YELLOW);
        assertEquals("Sticker", header.getText().toString());
        // With a new sticker selected the header reads "Sticker". Opening the blender tool hides
        // the toolbar and sets the header back to "Editor".
        activity.findViewById(R.id.button_pip_blender).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals("Editor", header.getText().toString());
        // A tap on the sticker selects it again and shows the toolbar; cancel then clears the
        // selection and leaves the header at "Editor".
        tap(sticker);
        assertSame(sticker, activity.selectedSticker);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        activity.findViewById(R.id.button_cancel_pip_image).performClick();
        assertNull(activity.selectedSticker);
        assertEquals("Editor", header.getText().toString());
    }

    @Test
    public void echoGivesBackTheSelectedStickerWithItsTrailAndOpensNothingWithoutOne() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // With no sticker selected there is nothing to echo, so no echoFragment is added.
        activity.findViewById(R.id.btn_sticker_echo).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("echoFragment"));
        StickerView first = addSticker(activity, Color.YELLOW);
        // The first sticker is shifted 100 px left, so the centres that tap() presses are apart
        // for the two stickers.
        first.getStickerData().getCanvasMatrix().postTranslate(-100, 0);
        StickerView echoed = addSticker(activity, Color.CYAN);
        tap(echoed);

        // The bar at 0 gives the sticker back as it was; the result, selected, is echoed at 80.
        for (int progress : new int[] {0, 80}) {
            activity.findViewById(R.id.btn_sticker_echo).performClick();
            idle();
            EchoFragment echo = (EchoFragment) activity.getSupportFragmentManager().findFragmentByTag("echoFragment");
            // The tool opens on the sticker that was tapped and selected.
            assertSame(echoed, echo.stickerView);
            // The other sticker, under the open tool, is tapped and Echo pressed again: the open
            // one stays, on its own sticker.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            tap(first);
            activity.findViewById(R.id.btn_sticker_echo).performClick();
            idle();
            assertSame(echo, activity.getSupportFragmentManager().findFragmentByTag("echoFragment"));
            // Apply with this progress replaces the echoed sticker. The container still holds two
            // children, the old view is gone and the first sticker stays where it was.
            echo.seekBar.setProgress(progress);
            echo.getView().findViewById(R.id.tool_apply).performClick();
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("echoFragment"));
            assertEquals(2, activity.stickerContainer.getChildCount());
            assertEquals(-1, activity.stickerContainer.indexOfChild(echoed));
            assertSame(activity.stickerContainer, first.getParent());
            // The replacement becomes both the active and the selected sticker, so the next round
            // echoes it. At progress 0 it keeps the original 50 px width.
            echoed = activity.activeStickerView;
            assertSame(echoed, activity.selectedSticker);
            assertEquals(progress == 0, echoed.getSavedStickerBitmap().getWidth() == 50);
        }
        // After the round at 80, the result is taller than 50 and cyan at the original centre. Its
        // bottom-right corner is translucent cyan and its top-right and bottom-left corners are
        // empty, so the trail runs diagonally down and to the right.
        Bitmap result = echoed.getSavedStickerBitmap();
        int w = result.getWidth();
        int h = result.getHeight();
        assertTrue(h > 50);
        assertEquals(Color.CYAN, result.getPixel(25, 25));
        // OR-ing with 0xFF000000 forces full alpha so that only the colour is compared; the next
        // line checks that the real alpha is below 255.
        assertEquals(Color.CYAN, result.getPixel(w - 1, h - 1) | 0xFF000000);
        assertTrue(Color.alpha(result.getPixel(w - 1, h - 1)) < 255);
        assertEquals(0, result.getPixel(w - 1, 0));
        assertEquals(0, result.getPixel(0, h - 1));
        // Red is 0 in every pixel. Cyan has no red while the yellow first sticker does, so none of
        // the first sticker was drawn into the result.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                assertEquals(0, Color.red(result.getPixel(x, y)));
            }
        }
    }

    @Test
    public void watermarkShowsOverThePhotoCornerAndATapOpensItsTab() throws Exception {
        // Picasso's provider is registered so that image loading inside the editor can initialise
        // under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FrameEditorActivity activity = open(300, 200, 300, 0);
        WaterMarkView watermark = activity.waterMarkView;
        // The photo's 300×200 rectangle mapped through imageMatrix is where the photo appears. The
        // watermark's text bounds must lie inside it, in its lower-right quarter.
        RectF photo = new RectF(0, 0, 300, 200);
        activity.imageMatrix.mapRect(photo);
        Rect text = watermark.getTextBounds();

        assertTrue(photo.contains(new RectF(text)));
        assertTrue(text.right > photo.centerX() && text.bottom > photo.centerY());
        // The text size is a twentieth of the shown photo width, the same rule WaterMarkViewTest
        // checks.
        assertEquals(photo.width() / 20, watermark.getWaterMarkTextPaint().getTextSize(), 0.01f);
        View window = activity.getWindow().getDecorView();
        // The tap goes through the decor view, so it reaches the watermark by normal dispatch and
        // must open flipper child 6, the watermark panel.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, text.centerX(), text.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, text.centerX(), text.centerY(), 0));
        assertEquals(6, activity.viewFlipper.getDisplayedChild());
        // None takes it off the photo and out of the saved image.
        activity.findViewById(R.id.imvNone).performClick();
        assertNull(watermark.getParent());
        assertFalse(watermark.isVisible());
    }

    /** Sends the pointers' events, in window coordinates, through the window as a touch does. */
    private static void touch(FrameEditorActivity activity, int action, float... xy) {
        // Each x,y pair in xy is one pointer, so the multi-touch calls below pass two pairs.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                StickerViewTest.timedEvent(SystemClock.uptimeMillis(), action, xy));
    }

    /** Drags the photo's centre by (60, 40) through the window: how far it moved, and where it was. */
    private static float[] dragCentre(FrameEditorActivity activity) {
        // The editor's offset in the window is added because imageMatrix gives the centre in
        // editorView coordinates, while the events are dispatched to the decor view in window
        // coordinates.
        int[] at = new int[2];
        activity.editorView.getLocationInWindow(at);
        float[] centre = {150, 150};
        activity.imageMatrix.mapPoints(centre);
        float x = centre[0] + at[0];
        float y = centre[1] + at[1];
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // Two moves, first halfway and then to (+60, +40), give the gesture an intermediate step
        // before the UP.
        touch(activity, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(activity, MotionEvent.ACTION_MOVE, x + 60, y + 40);
        touch(activity, MotionEvent.ACTION_UP, x + 60, y + 40);
        // The centre is mapped again after the drag, and the difference is how far the photo
        // moved. The starting window point is returned as well, so the next gesture can begin
        // there.
        float[] moved = {150, 150};
        activity.imageMatrix.mapPoints(moved);
        return new float[] {moved[0] - centre[0], moved[1] - centre[1], x, y};
    }

    @Test
    public void dragMovesThePhotoAndATurnNearARightAngleShowsTheGuides() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // The photo must follow the finger by 60 and 40 px, within 1 px.
        float[] drag = dragCentre(activity);
        assertEquals(60, drag[0], 1f);
        assertEquals(40, drag[1], 1f);

        // The second finger turns 88 degrees about the first: 2 degrees short of a right angle.
        float x = drag[2];
        float y = drag[3];
        // A turn of -88 degrees moves the second finger from (x+50, y) to about (x+1.7, y−50),
        // almost straight up on screen.
        double turn = Math.toRadians(-88);
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // ACTION_POINTER_DOWN with index 1 shifted left by 8 bits marks the second pointer as the
        // one going down.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x, y, x + 50, y);
        touch(activity, MotionEvent.ACTION_MOVE, x, y, x + 50 * (float) Math.cos(turn), y + 50 * (float) Math.sin(turn));
        // Being 2 degrees short of a right angle is near enough for showGuides to be set.
        assertTrue(activity.editorView.showGuides);
        touch(activity, MotionEvent.ACTION_UP, x, y);

        // Fingers spread from 100 to 300 px apart: the photo grows.
        float width = activity.editorView.imageBounds.width();
        touch(activity, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x - 50, y, x + 50, y);
        // Spreads of 60, 90, 120 and 150 take the fingers from 100 to 300 px apart, three times
        // the start; the photo only has to grow by more than 1.5 times.
        for (int spread = 60; spread <= 150; spread += 30) {
            touch(activity, MotionEvent.ACTION_MOVE, x - spread, y, x + spread, y);
        }
        assertTrue(activity.editorView.imageBounds.width() > width * 1.5f);
    }

    @Test
    public void aFrameCentresThePhotoUnderItsMaskWhereADragMovesItWithTheFinger() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        activity.applyFrame(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 0);

        // The photo's centre, mapped through imageMatrix, must match the centre of the mask
        // rectangle clipRect within half a pixel.
        float[] centre = {150, 150};
        activity.imageMatrix.mapPoints(centre);
        RectF mask = activity.editorView.clipRect;
        assertEquals(mask.centerX(), centre[0], 0.5f);
        assertEquals(mask.centerY(), centre[1], 0.5f);
        // Even under a frame mask, a drag moves the photo by the finger's full 60 by 40 px.
        float[] drag = dragCentre(activity);
        assertEquals(60, drag[0], 1f);
        assertEquals(40, drag[1], 1f);
    }

    @Test
    public void eraserDoneAndEraserBackReturnToTheStickerItWorkedOn() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        StickerView sticker = addSticker(activity, Color.YELLOW);
        // Alpha is set to 100 here so the eraser rounds below can check that it is kept.
        sticker.setBitmapAlpha(100);
        // Back in a sticker tool closes that tool and keeps the sticker.
        for (int toolId : new int[] {R.id.btn_sticker_motion_blur, R.id.btn_sticker_focal_zoom, R.id.btn_sticker_echo}) {
            activity.findViewById(toolId).performClick();
            idle();
            activity.onBackPressed();
            idle();
            assertSame(activity.stickerContainer, sticker.getParent());
            // After Back, the bottom panel is visible for motion blur and focal zoom but not for
            // echo.
            assertEquals(toolId != R.id.btn_sticker_echo, activity.bottomPanel.getVisibility() == View.VISIBLE);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("echoFragment"));
        // The sticker is tapped to select it again before the eraser rounds.
        tap(sticker);


        // The done button and the eraser's back button must end the same way: no crop helper left,
        // the sticker still selected, the eraser bar hidden, the option bar shown and the alpha of
        // 100 kept.
        for (int doneId : new int[] {R.id.btn_eraser_sticker_done, R.id.btnBackEraser}) {
            activity.findViewById(R.id.btn_sticker_eraser).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker_edit_eraser).getVisibility());
            activity.findViewById(doneId).performClick();
            idle();

            assertNull(activity.cropHelper);
            assertSame(sticker, activity.selectedSticker);
            assertEquals(View.GONE, activity.findViewById(R.id.ll_sticker_edit_eraser).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker_edit_option).getVisibility());
            assertEquals(100, sticker.stickerPaint.getAlpha());
        }

    }

    @Test
    public void backWithNothingOpenAsksToDiscardAndDiscardCloses() throws Exception {
        FrameEditorActivity activity = open(300, 300, 300, 0);
        // Back in crop or brush closes that tool.
        for (String tag : new String[] {"crop_fragment", "brushFragment"}) {
            activity.findViewById(tag.startsWith("crop") ? R.id.button_pip_crop : R.id.button_pip_brush).performClick();
            idle();
            activity.onBackPressed();
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
            // Closing a tool with Back must not ask whether to discard.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // With a panel open, the first Back only closes the panel, back to child 9, with no
        // dialog. The second Back, with nothing open, shows the discard prompt.
        activity.findViewById(R.id.button_pip).performClick();

        activity.onBackPressed();
        assertEquals(9, activity.viewFlipper.getDisplayedChild());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.discard_unsave_change), shadowOf(dialog).getMessage().toString());
        // Confirming the discard finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheImageAndOpensTheShareScreenWithItsUri() throws Exception {
        // A 300×200 photo is used so that the saved file's aspect ratio can be checked as 3:2.
        FrameEditorActivity activity = open(300, 200, 300, 0);

        activity.findViewById(R.id.button_save_pip_image).performClick();
        // Polls up to 200 times, sleeping 20 ms and idling the main looper each time, about 4 s in
        // all, until the share screen has been started.
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(SaveAndShareActivity.class.getName(), started.getComponent().getClassName());
        // The share screen receives the saved file as a Uri string in KEY_CHOOSE, and the file's
        // folder is named by R.string.directory.
        Uri uri = Uri.parse(started.getStringExtra("KEY_CHOOSE"));
        File saved = new File(uri.getPath());
        assertTrue(saved.getParentFile().getName().equals(activity.getString(R.string.directory)));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(image);
        // Only the 3:2 ratio is checked, within 0.02, not the exact pixel size.
        assertEquals(3.0f / 2.0f, (float) image.getWidth() / image.getHeight(), 0.02f);
    }
}
