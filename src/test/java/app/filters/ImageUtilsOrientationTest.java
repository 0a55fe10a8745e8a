/*
 * Writes a 40x20 JPEG to the cache directory and checks that ImageUtils.getOrientation reports 0
 * before an EXIF orientation is set and 90 after ROTATE_90 is stored. It also checks that
 * rotateBitmap turns the photo by that many degrees and hands back the same bitmap for 0.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsOrientationTest {

    @Test
    public void exifOrientationGivesTheTurnThatMakesThePhotoUpright() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(0, ImageUtils.getOrientation(file.getPath()));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file in place, so the next read of the same path sees the
        // new tag.
        exif.saveAttributes();

        int degrees = ImageUtils.getOrientation(file.getPath());
        Bitmap upright = ImageUtils.rotateBitmap(photo, file.getPath(), degrees);

        assertEquals(90, degrees);
        // A quarter turn swaps the sides: 40x20 becomes 20x40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertSame(photo, ImageUtils.rotateBitmap(photo, file.getPath(), 0));
    }
}
