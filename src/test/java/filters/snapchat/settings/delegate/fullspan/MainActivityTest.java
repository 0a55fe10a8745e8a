/*
 * Drives MainActivity under Robolectric through its photo-picking flows, the permission prompt,
 * the crop handoff, back handling, the update prompt, the ads row, the offline view and the shop
 * preview. Each test checks which screen a path starts and which extras it carries. setUp points
 * Download at a local MockWebServer, clears the update flag, grants the photo permission and
 * writes a JPEG that every pick hands back. The pick helper runs an action and answers the chooser
 * that action must start with that photo's file Uri. It then returns the next started intent,
 * polling the main looper with short sleeps so work finishing off the main thread has time to post
 * its start.
 */
package filters.snapchat.settings.delegate.fullspan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.photo.frame.network.Download;
import com.squareup.picasso.PicassoProvider;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyMatrix;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.filters.AppState;
import app.sticker.fragments.FragmentNavigator;
import editor.EditorNavigator;
import filters.snapchat.animator.animation.source.CutActivity;
import filters.snapchat.animator.tabs.loadmore.ListPhotoActivity;
import filters.snapchat.leading.provider.CollageArtActivity;
import filters.snapchat.leading.provider.StartHomeActivityTest;
import filters.snapchat.settings.component.dialogs.SlimBodyActivity;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import filters.snapchat.settings.delegate.FrameEditorActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Serves the ads JSON that servedAdHeadline enqueues. JUnit builds a new test instance per
     * test, so each test gets its own server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    /**
     * Recreated in setUp; every pick returns its file Uri, and assertScreen compares its absolute
     * path with the path extra of the started screen.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Runs after start, because url() needs the bound port; ad requests the activity makes
        // then reach this server.
        Download.baseUrl = server.url("/").toString();
        // With state 0 no update dialog appears at start, so getLatestDialog in other tests sees
        // only dialogs they open; the update test sets 1 itself.
        AppState.updateState = 0;
        // Sets up Picasso's content provider so image loading in the activity and the screens it
        // opens can run.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted by default so picks go straight to the chooser; the permission test denies it
        // again before creating its activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditorNavigator.PERMISSION);
        // The cache file name picked.jpg matches the FileProvider Uri that the no-file-path test
        // resolves.
        photo = StartHomeActivityTest.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Tries 200 times with 10 ms sleeps, so it waits about two seconds at most, and returns the
     * first started intent or null. Tests that expect nothing rely on that null coming after the
     * full wait.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private Intent pick(Runnable action) throws InterruptedException {
        // A fresh activity per call lets one test run many picks without intents left over from
        // earlier ones.
        activity = Robolectric.setupActivity(MainActivity.class);
        action.run();
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser intent itself is passed back so Robolectric can match it to the request code
        // it was started with.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return awaitStarted();
    }

    /**
     * Each target screen reads the photo path under its own key, so the caller names it:
     * selectedImagePath, path, IMAGE_PATH or selected_image_path below.
     */
    private void assertScreen(Class<?> screen, Intent intent, String pathKey) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), intent.getStringExtra(pathKey));
    }

    @Test
    public void pickModesStartTheirScreens() throws Exception {
        // onPhoto opens the frame editor with selectedFrameType -2 and shop false; the splash and
        // motion entries each set their own boolean flag instead.
        Intent editor = pick(() -> activity.onPhoto(null));
        assertScreen(FrameEditorActivity.class, editor, "selectedImagePath");
        assertEquals(-2, editor.getIntExtra("selectedFrameType", 0));
        assertFalse(editor.getBooleanExtra("shop", true));
        assertTrue(pick(() -> activity.onSplashHome(null)).getBooleanExtra("openSplash", false));
        assertTrue(pick(() -> activity.onMotionBottomSheetHome(null)).getBooleanExtra("openMotion", false));

        // A sticker whose keyword is frame flips shop to true and carries its package name under
        // package.
        StickerGridItem frame = new StickerGridItem();
        frame.keyword = "frame";
        frame.packageName = "pack.frame";
        editor = pick(() -> activity.onStickerClick(frame, 0));
        assertTrue(editor.getBooleanExtra("shop", false));
        assertEquals("pack.frame", editor.getStringExtra("package"));

        // Beauty starts a screen without the HairColor extra, while internalHairColor opens
        // SlimBodyActivity with it set to true.
        assertFalse(pick(() -> activity.onBeautyClick(null)).hasExtra("HairColor"));
        Intent slim = pick(() -> activity.internalHairColor(null));
        assertScreen(SlimBodyActivity.class, slim, "path");
        assertTrue(slim.getBooleanExtra("HairColor", false));

        // A background keyword routes to CutActivity with from -3 and the keyword echoed as
        // typeItem; onCutToShare reaches the same screen.
        StickerGridItem background = new StickerGridItem();
        background.keyword = "background";
        background.packageName = "pack.bg";
        Intent cut = pick(() -> activity.onStickerClick(background, 0));
        assertScreen(CutActivity.class, cut, "path");
        assertEquals(-3, cut.getIntExtra("from", 0));
        assertEquals("background", cut.getStringExtra("typeItem"));
        assertScreen(CutActivity.class, pick(() -> activity.onCutToShare(null)), "path");

        // pickImage called directly in list mode starts ListPhotoActivity with KEY_MAX_COUNT 4;
        // collage mode starts CollageArtActivity.
        Intent list = pick(() -> EditorNavigator.pickImage(activity, activity.REQUEST_EDITOR, activity.MODE_PHOTO_LIST));
        assertScreen(ListPhotoActivity.class, list, "IMAGE_PATH");
        assertEquals(4, list.getIntExtra("KEY_MAX_COUNT", 0));
        assertScreen(CollageArtActivity.class,
                pick(() -> EditorNavigator.pickImage(activity, activity.REQUEST_EDITOR, activity.MODE_COLLAGE)),
                "selected_image_path");
    }

    @Test
    public void aPickedPhotoWithNoFilePathStartsNothingAndTheScreenStays() throws Exception {
        // Registered so the second Uri below resolves. Neither Uri yields a file path, so after
        // the result nothing starts, the loading dialog is down again and the activity stays open.
        Robolectric.setupContentProvider(FileProvider.class);
        activity = Robolectric.setupActivity(MainActivity.class);
        // A gallery row that is gone, and a FileProvider Uri, whose rows have no _data column.
        for (Uri picked : new Uri[]{Uri.parse("content://media/external/images/media/999"),
                Uri.parse("content://sweet.snap.art.filters.snapchat.fileprovider/cache/picked.jpg")}) {
            // Each pass starts a new chooser, which is then answered with the unresolvable Uri.
            activity.onPhoto(null);
            shadowOf(activity).receiveResult(awaitStarted(), Activity.RESULT_OK, new Intent().setData(picked));
            // Waits the full two seconds of awaitStarted so a late start would still be caught.
            assertNull(awaitStarted());
            assertFalse(activity.loadingDialog.dialog.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * Presses the positive button of the newest AlertDialog, then idles so the click's effects run
     * before the caller checks them.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAsksForPhotoAccessAndAsksAgainAfterADenial() {
        // Denied before the activity exists, so onPhoto first shows a dialog, and confirming it
        // makes the runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(EditorNavigator.PERMISSION);
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.onPhoto(null);
        confirm();
        assertEquals(EditorNavigator.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String[] permission = {EditorNavigator.PERMISSION};
        // -1 and 0 are PackageManager's denied and granted codes. A denial must bring up a new
        // showing dialog, not leave the old one.
        activity.onRequestPermissionsResult(EditorNavigator.REQUEST_PERMISSION, permission, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        // Drains whatever was started so far, so the next read sees only what the grant starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(EditorNavigator.REQUEST_PERMISSION, permission, new int[]{0});
        // The grant goes straight to the chooser, with no further click.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Robolectric's legacy Matrix resets when set to itself, as uCrop's image view sets its matrix. */
    @Implements(Matrix.class)
    public static class SelfSetMatrix extends ShadowLegacyMatrix {
        @Implementation
        protected void set(Matrix src) {
            // Shadow.extract returning this shadow means src is this same Matrix, so the copy is
            // skipped and the values survive; null and other matrices still take the legacy copy.
            if (src == null || Shadow.extract(src) != this) {
                super.set(src);
            }
        }
    }

    @Test
    @Config(shadows = SelfSetMatrix.class)
    public void cropModesCropThePickedPhotoThenOpenTheCutScreen() throws Exception {
        // Both crop entries share this flow: 9 drives onCut and -4 drives onCutPhoto. The cut
        // screen then gets from -5 and -4 respectively.
        for (int mode : new int[]{9, -4}) {
            Intent crop = pick(() -> {
                if (mode == 9) activity.onCut(null); else activity.onCutPhoto(null);
            });
            assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
            File cropped = activity.getFileStreamPath("tmp191119");
            // Deleted first, so the later decode proves this round's crop wrote the file.
            cropped.delete();
            // The crop intent MainActivity started is run in a real UCropActivity, which loads the
            // photo in the background. The loop waits up to about two seconds for its bitmap.
            UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            UCropView cropView = cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop);
            for (int i = 0; i < 200 && cropView.getCropImageView().getViewBitmap() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(photo.getPath(), cropView.getCropImageView().getImageInputPath());
            // Choosing the crop item saves in the background, and the screen finishes when done,
            // which the next loop waits for.
            cropScreen.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
            for (int i = 0; i < 200 && !cropScreen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
            assertNotNull(BitmapFactory.decodeFile(cropped.getPath()));

            // The crop screen's own result intent is fed back to MainActivity against the crop
            // request.
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
            Intent cut = awaitStarted();
            assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
            assertEquals(mode == 9 ? -5 : -4, cut.getIntExtra("from", 0));
        }
    }

    @Test
    public void backCollapsesTheSheetThenExitsOnASecondPress() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // onClickMore expands the sheet, and the first back press only collapses it.
        activity.onClickMore(null);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        activity.onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
        // With the sheet collapsed, one press shows the exit toast and keeps the activity open; a
        // second press finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateIsOfferedOnceWithACancelButton() {
        // State 1 makes the start-up dialog offer an update with a visible cancel button. Showing
        // it resets the state to 0, so a second activity shows nothing.
        AppState.updateState = 1;
        activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(0, AppState.updateState);
        dialog.dismiss();
        // Clears Robolectric's dialog record so getLatestDialog returns null unless the second
        // activity opens a dialog.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Queues the JSON as the server's next response, starts a fresh activity and polls up to about
     * two seconds for adShown before reading the bound headline.
     */
    private String servedAdHeadline(String adsJson) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(adsJson));
        activity = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 200 && !activity.adShown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) activity.adView.findViewById(R.id.ad_headline)).getText().toString();
    }

    @Test
    public void adsRowBindsFromTheServedAdsFile() throws Exception {
        String other = "{\"packageName\":\"com.other.app\",\"appName\":\"Other\"}";
        assertEquals("Other", servedAdHeadline("{\"arrayAds\":[" + other + "]}"));
        // An entry whose packageName is the app's own is skipped, so the second entry's appName
        // becomes the headline.
        String self = "{\"packageName\":\"sweet.snap.art.filters.snapchat\",\"appName\":\"Self\"}";
        String second = "{\"packageName\":\"com.second.app\",\"appName\":\"Second\"}";
        assertEquals("Second", servedAdHeadline("{\"arrayAds\":[" + self + "," + second + "]}"));
    }

    @Test
    public void offlineStartShowsNoNetworkAndLoadsOnceOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the activity show noNetworkView at start.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().noNetworkView.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After the network is set to connected, this broadcast reaches the activity, whose
        // reaction is the Waiting for data toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Waiting for data", ShadowToast.getTextOfLatestToast());
        // Runs the rest of the lifecycle so the activity tears down within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPreviewOpenedInTheShopShowsOverTheShop() {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.onStickerShop(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The preview opens from inside the shop with an empty list.
        FragmentNavigator.findShopFragment(activity).openPreview(new ArrayList<>(), 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shop = (View) FragmentNavigator.findShopFragment(activity).getView().getParent();
        View preview = (View) FragmentNavigator.findPreviewThumbnailFragment(activity).getView().getParent();
        ViewGroup root = (ViewGroup) shop.getParent();
        // The preview's container must come after the shop's in their shared parent, which puts it
        // later in drawing order, on top.
        assertTrue(root.indexOfChild(preview) > root.indexOfChild(shop));
    }
}
