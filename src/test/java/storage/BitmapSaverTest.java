/*
 * Saves one blank 20×10 ARGB bitmap twice through BitmapSaver.saveBitmap, with the last flag false
 * and then true. It checks that the first file lands in a folder named Album and is not empty, and
 * that the second starts with the PNG signature.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaverTest {

    @Test
    public void writesIntoTheNamedFolderAsJpegOrAsPngWhenTransparent() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);

        // The returned Uri's path is opened as a plain file, so the saved image must sit at a file
        // path on this machine. Only the folder name and a non-zero length are checked here, not
        // the JPEG format.
        File jpeg = new File(BitmapSaver.saveBitmap(context, bitmap, "a.jpg", "/Album", false).getPath());
        Uri png = BitmapSaver.saveBitmap(context, bitmap, "b.png", "/Album", true);

        assertEquals("Album", jpeg.getParentFile().getName());
        assertTrue(jpeg.length() > 0);
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(png.getPath())) {
            in.read(head);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // A PNG file begins with byte 0x89 followed by the letters PNG, so indexes 1 and 2 must be
        // 'P' and 'N'.
        assertEquals('P', head[1]);
        assertEquals('N', head[2]);
    }
}
