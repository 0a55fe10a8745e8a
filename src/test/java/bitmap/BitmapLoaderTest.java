/*
 * Checks that BitmapLoader scales a decoded file only when given a positive bound, and returns
 * null for an asset that does not exist.
 */
package bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void loadFileBoundsTheLongerSideOnlyWhenAsked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The 800x400 image bounded to 300 keeps its 2:1 ratio: the longer side becomes 300 and
        // the height 150.
        Bitmap bounded = BitmapLoader.loadFile(file.getPath(), 300);
        assertEquals(300, bounded.getWidth());
        assertEquals(150, bounded.getHeight());
        // A bound of -1 leaves the decoded width at its full 800.
        assertEquals(800, BitmapLoader.loadFile(file.getPath(), -1).getWidth());
        // A missing asset gives null rather than an exception.
        assertNull(BitmapLoader.loadAsset(RuntimeEnvironment.getApplication(), "missing/none.png", -1));
    }
}
