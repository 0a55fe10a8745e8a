/*
 * Tests ImageUtils.getGalleryImages against a fake MediaStore provider, and the scaleToFit and
 * centerCrop size calculations on a 400x200 bitmap.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import gallery.GalleryImage;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /**
     * Answers every query with the same two rows and keeps the last cursor in a static field, so
     * the test can check afterwards that the caller closed it.
     */
    public static class FakeMediaProvider extends ContentProvider {
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor.addRow needs exactly one value per column, so the query must ask for
            // two columns with the file path first; the second holds a folder name.
            cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/b.png", "Pictures"});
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

    @Test
    public void galleryImagesHoldTheMediaStorePaths() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries to the
        // fake.
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(info);

        ArrayList<GalleryImage> images = ImageUtils.getGalleryImages(Robolectric.buildActivity(Activity.class).get());

        assertEquals(2, images.size());
        assertEquals("/sdcard/DCIM/a.jpg", images.get(0).path);
        assertEquals("/sdcard/Pictures/b.png", images.get(1).path);
        // A closed cursor shows that getGalleryImages releases it after reading.
        assertTrue(FakeMediaProvider.cursor.isClosed());
    }

    @Test
    public void scaleToFitKeepsRatioAndCenterCropFillsTarget() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

        // 400x200 into a 300x300 box scales by the smaller ratio, 0.75, giving 300x150.
        Bitmap fit = ImageUtils.scaleToFit(wide, 300, 300);
        assertEquals(300, fit.getWidth());
        assertEquals(150, fit.getHeight());
        // A zero target size gives back a bitmap equal to the input instead of scaling.
        assertEquals(wide, ImageUtils.scaleToFit(wide, 0, 300));

        Bitmap crop = ImageUtils.centerCrop(wide, 100, 60);
        assertEquals(60, crop.getWidth());
        // Judging by the asserted sizes, centerCrop's second size argument becomes the width and
        // the first the height.
        assertEquals(100, crop.getHeight());
    }
}
