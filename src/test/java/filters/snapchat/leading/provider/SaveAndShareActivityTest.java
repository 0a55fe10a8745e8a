/*
 * Exercises the share screen, which is started with a cached 40×30 JPEG's Uri in KEY_CHOOSE. The
 * tests cover the per-app share buttons, the system chooser, the wallpaper confirmation, the image
 * preview and the way back to the launcher or the editor. Each test reads what the activity did
 * from Robolectric shadows: the next started intent, the latest toast or the latest dialog. The
 * wallpaper test installs its own WallpaperManager shadow, which only records the bitmap it is
 * given.
 */
package filters.snapchat.leading.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    private SaveAndShareActivity activity;
    private Uri image;

    @Before
    public void setUp() throws Exception {
        // jpeg() from StartHomeActivityTest writes the image file. setup() takes the activity to
        // resumed before each test.
        image = Uri.fromFile(StartHomeActivityTest.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.jpg")));
        activity = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent().putExtra("KEY_CHOOSE", image.toString()).putExtra("fromAct", 1)).setup().get();
    }

    @Test
    public void appButtonsShareToInstalledAppsAndToastMissingOnes() throws Exception {
        // Each row holds the package name, the label used in the toast, and the name of the public
        // button handler, which is called by reflection with a null View.
        String[][] apps = {{"com.snapchat.android", "Snapchat", "onSnapchat"}, {"com.whatsapp", "Whatsapp", "onWhatsapp"},
                {"com.twitter.android", "Twitter", "onTwitter"}, {"com.facebook.orca", "Messenger", "onMessenger"},
                {"com.instagram.android", "Instagram", "onInstagram"}, {"com.facebook.katana", "Facebook", "onFacebook"}};
        for (String[] app : apps) {
            Method button = SaveAndShareActivity.class.getMethod(app[2], View.class);
            // With the package not installed, no intent is started and the toast names the app's
            // label.
            button.invoke(activity, (Object) null);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(app[1] + " is not installed", ShadowToast.getTextOfLatestToast());

            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            // Registering a PackageInfo with that package name in the shadow package manager is
            // enough for the handler to share. The ACTION_SEND intent is then aimed at that
            // package and carries the image as EXTRA_STREAM.
            shadowOf(activity.getPackageManager()).installPackage(info);
            button.invoke(activity, (Object) null);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(app[0], sent.getPackage());
            assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void shareOpensTheChooser() {
        // Share with no target wraps the ACTION_SEND intent in a chooser, so the image is read
        // from the inner EXTRA_INTENT.
        activity.onShare(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Robolectric's own wallpaper shadow needs an SDK 36 class. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * The field is static, so the test can read the bitmap that the activity's own
         * WallpaperManager set. It keeps the last value across tests in the same run.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperIsSetAfterConfirming() throws Exception {
        activity.onSetWallpaper(null);
        // Confirming the dialog sets the wallpaper. The loop waits up to 200 × 10 ms, idling the
        // main looper each time, until the success toast appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String done = activity.getString(R.string.photo_has_been_set_wallpaper);
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNotNull(WallpaperShadow.wallpaper);
    }

    @Test
    public void tappingTheImageOpensThePreview() {
        activity.findViewById(R.id.img_choose).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview dialog shows the image in imvPreviewer, and imvClose dismisses it.
        assertNotNull(((ImageView) preview.findViewById(R.id.imvPreviewer)).getDrawable());
        preview.findViewById(R.id.imvClose).performClick();
        assertTrue(!preview.isShowing());
    }

    @Test
    public void editMoreAndHomeGoBackToTheLauncher() {
        shadowOf(activity).clickMenuItem(R.id.save_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home menu item starts the launcher with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        activity.onEditMore(null);
        Intent editMore = shadowOf(activity).getNextStartedActivity();
        // Edit more sends the image Uri string back as imagePath with editMore set to true, and it
        // finishes this screen. The launcher test checks that this reaches the editor.
        assertTrue(editMore.getBooleanExtra("editMore", false));
        assertEquals(image.toString(), editMore.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }
}
