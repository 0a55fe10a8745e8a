/*
 * Runs GalleryFragment against a fake MediaStore provider that returns the same three photo rows
 * for every query. It checks the folder tabs, the grid counts, multi-pick through Done, the single
 * tap in photo mode and the gif query. setUp registers the fake under the MediaStore authority and
 * gives a bare AppCompatActivity a container with the id FragmentNavigator places the gallery in.
 */
package gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.sticker.fragments.FragmentNavigator;
import filters.snapchat.leading.provider.CollageArtActivity;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private AppCompatActivity activity;

    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static, so it outlives the provider instance; it keeps the args of the last table query
         * for the gif test to read.
         */
        static String[] lastSelectionArgs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Picasso asks for single photos by their own uris; the gallery asks for the table.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                lastSelectionArgs = args;
            }
            // Values go in as id, orientation and folder name, so the projection must list those
            // three columns in that order. Since every query gets the same rows, folder filtering
            // happens in the fragment: Camera holds ids 11 and 13, Pictures only 12.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{11L, 90, "Camera"});
            cursor.addRow(new Object[]{12L, 0, "Pictures"});
            cursor.addRow(new Object[]{13L, 180, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Creating the provider with MediaStore's authority sends the gallery's content queries to
        // the fake.
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(info);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fml_main_sticker_shop_fragment);
        activity.setContentView(container);
    }

    private GalleryFragment openGallery() {
        GalleryFragment gallery = FragmentNavigator.showGalleryFragment(activity, R.id.fml_main_sticker_shop_fragment, true);
        // Idles so the fragment's view exists and its first load has bound before tests look
        // inside it.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static void tap(RecyclerView grid, int position) {
        // lets the grid lay out its rows again, as it does between two taps on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedPhotosStartTheCollageScreenWithTheirIdsAndOrientations() {
        GalleryFragment gallery = openGallery();
        RecyclerView grid = gallery.getView().findViewById(R.id.rcv_gallery);
        TabLayout tabs = gallery.getView().findViewById(R.id.tab_gallery);
        // Three tabs for the two folders, with Pictures at index 2, while the grid first shows all
        // three rows.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Pictures", tabs.getTabAt(2).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        tap(grid, 0);
        tap(grid, 2);
        gallery.getView().findViewById(R.id.btn_gallery_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Done starts CollageArtActivity for result with request code 404, passing the tapped
        // rows' ids and orientations in tap order, and hides the gallery.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollageArtActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(404, started.requestCode);
        assertArrayEquals(new long[]{11, 13}, started.intent.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{90, 180}, started.intent.getIntArrayExtra("photo_orientation_list"));
        assertTrue(gallery.isHidden());
    }

    @Test
    public void aFolderTabShowsItsPhotosAndPhotoModeHandsOverOneTap() {
        GalleryFragment gallery = openGallery();
        // In photo mode one tap hands over at once, without Done; tab 2 is Pictures, which holds
        // only row 12.
        gallery.setPhotoMode(true);
        gallery.selectTab(2);
        RecyclerView grid = gallery.getView().findViewById(R.id.rcv_gallery);
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(grid, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new long[]{12}, started.getLongArrayExtra("photo_id_list"));
    }

    @Test
    public void gifModeAsksForGifsAndCloseHidesTheGallery() {
        GalleryFragment gallery = openGallery();
        gallery.setGif(true);
        // load runs the query again so the gif flag reaches the selection args.
        gallery.load();
        assertArrayEquals(new String[]{"image/gif"}, FakeMediaProvider.lastSelectionArgs);

        gallery.closeGallery();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isHidden());
    }
}
