/*
 * Tests the launcher against a MockWebServer that stands in for the content server. setUp points
 * Download.baseUrl at the server, sets AppState.updateState to 0 and grants the editor's
 * permission; tearDown shuts the server down. The tests check the square home buttons and the
 * slides, the screen each button starts, the camera and edit-more paths into the frame editor, the
 * required-update dialog on the first remote load, and the rebuild after recreation. The click()
 * and jpeg() helpers are shared, and SaveAndShareActivityTest also uses jpeg().
 */
package filters.snapchat.leading.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.photo.frame.network.Download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.filters.AppState;
import app.filters.ImageUtils;
import app.sticker.fragments.FragmentNavigator;
import app.sticker.pager.StickerPagerAdapter;
import editor.EditorNavigator;
import filters.snapchat.animator.reflect.GalleryActivity;
import filters.snapchat.settings.delegate.FrameEditorActivity;
import filters.snapchat.settings.delegate.fullspan.MainActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import slide.ImageSlideFragment;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    private final MockWebServer server = new MockWebServer();
    private StartHomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        Download.baseUrl = server.url("/").toString();
        // updateState is static, so it is reset before every test. The update test sets it to -1
        // itself and then expects a request for downloadinfo.json.
        AppState.updateState = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditorNavigator.PERMISSION);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Clicks the view, idles the main looper so that posted work runs, and returns the next
     * started intent, or null when nothing was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    public static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 JPEG is enough for the screens to decode. The stream is closed before the
            // file is returned, so the file is complete.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void launcherShowsSixSquareButtonsAndThreeSlides() {
        activity = Robolectric.setupActivity(StartHomeActivity.class);
        for (int id : new int[]{R.id.home_feature_btn, R.id.home_camera_btn, R.id.home_collage_btn,
                R.id.home_gallery_btn, R.id.home_rate_btn, R.id.home_policy_btn}) {
            View button = activity.findViewById(id);
            // Checks the layout params rather than measured sizes: width and height must be equal
            // and positive.
            assertTrue(button.getLayoutParams().width > 0);
            assertEquals(button.getLayoutParams().width, button.getLayoutParams().height);
        }
        StickerPagerAdapter adapter = (StickerPagerAdapter) ((ViewPager) activity.findViewById(R.id.vpg_slider)).getAdapter();
        int slides = 0;
        // Only ImageSlideFragment items are counted, so the adapter may hold other pages besides
        // the three slides.
        for (int i = 0; i < adapter.getCount(); i++) {
            slides += adapter.getItem(i) instanceof ImageSlideFragment ? 1 : 0;
        }
        assertEquals(3, slides);
    }

    @Test
    public void eachButtonStartsItsScreen() throws Exception {
        activity = Robolectric.setupActivity(StartHomeActivity.class);
        assertEquals(MainActivity.class.getName(), click(R.id.home_feature_btn).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), click(R.id.home_gallery_btn).getComponent().getClassName());
        // The rate button opens the store page for this package, and the policy button opens
        // policy.html on the mock server's base URL.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                click(R.id.home_rate_btn).getDataString());
        assertEquals(Download.baseUrl + "policy.html", click(R.id.home_policy_btn).getDataString());
        click(R.id.home_collage_btn);
        // Collage shows a gallery fragment inside this activity instead of starting another
        // activity.
        assertNotNull(FragmentNavigator.findGalleryFragment(activity));

        Intent camera = click(R.id.home_camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the cache file that the camera result is read from, before the
        // result is delivered. The editor must then receive that file's absolute path.
        File photo = jpeg(ImageUtils.getCacheFile("tmppic141218.jpg", activity, "", ""));
        shadowOf(activity).receiveResult(camera, StartHomeActivity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void slideTapOpensTheFeatureScreen() {
        activity = Robolectric.setupActivity(StartHomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.vpg_slider);
        StickerPagerAdapter adapter = (StickerPagerAdapter) pager.getAdapter();
        // The first slide is at index 0, or at index 1 when item 0 is some other page.
        int first = adapter.getItem(0) instanceof ImageSlideFragment ? 0 : 1;
        pager.setCurrentItem(first);
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the slide's own view starts the feature screen.
        adapter.getItem(first).getView().performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editMoreReachesTheEditorWithTheImage() throws Exception {
        File image = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg"));
        // newIntent delivers the edit-more extras to the running launcher. The launcher then
        // starts the editor with the file path taken from the Uri and frame type -2.
        activity = Robolectric.buildActivity(StartHomeActivity.class).setup()
                .newIntent(new Intent().putExtra("editMore", true).putExtra("imagePath", Uri.fromFile(image).toString()))
                .get();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(-2, editor.getIntExtra("selectedFrameType", 0));
    }

    @Test
    public void theFirstRemoteLoadShowsTheRequiredUpdate() throws Exception {
        // With -1, the launcher fetches downloadinfo.json, and the mock server answers with
        // updateState 2.
        AppState.updateState = -1;
        server.enqueue(new MockResponse().setBody("{\"updateState\": 2}"));
        activity = Robolectric.setupActivity(StartHomeActivity.class);
        assertEquals("/shop/downloadinfo.json", server.takeRequest().getPath());
        // Waits up to 100 × 20 ms, idling the main looper, for the dialog to appear.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For updateState 2 the dialog's negative button is GONE.
        assertEquals(View.GONE, ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theLauncherIsRebuiltAfterRotation() {
        // recreate() destroys and rebuilds the activity, as a rotation does, so the buttons must
        // exist again afterwards.
        activity = Robolectric.buildActivity(StartHomeActivity.class).setup().recreate().get();
        assertNotNull(activity.findViewById(R.id.home_feature_btn));
    }
}
