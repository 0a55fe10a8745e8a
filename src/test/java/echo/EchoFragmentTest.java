/*
 * Checks that EchoFragment's preview draws a red sticker over a white photo with fainter copies
 * trailing it. The sticker is placed on screen coordinates and the photo is shown at 2x, so the
 * fragment must map the sticker back into photo pixels.
 */
package echo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import effect.ToolFragments;
import sticker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EchoFragmentTest {

    @Test
    public void previewDrawsTheStickerOverThePhotoWithFainterCopiesBehindIt() {
        // A 10x10 red sticker, 5x5 in photo pixels at this scale.
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication(),
                ToolFragments.bitmap(10, 10, (x, y) -> Color.RED), null, null, null, 0, null);
        // On screen at (40, 40); the photo is shown at twice its size.
        sticker.getStickerData().getCanvasMatrix().postTranslate(40, 40);
        Matrix imageMatrix = new Matrix();
        imageMatrix.setScale(2, 2);
        EchoFragment fragment = new EchoFragment();
        fragment.setup(ToolFragments.bitmap(100, 100, (x, y) -> Color.WHITE), imageMatrix, sticker);
        ToolFragments.attach(fragment);
        Bitmap result = ((BitmapDrawable) fragment.previewView.getDrawable()).getBitmap();

        // The sticker covers 20-24 of the photo; copies follow 5 px apart (strength 50).
        assertEquals(Color.RED, result.getPixel(22, 22));
        // Green is 0 in the red sticker and 255 in white. The nearer copy is more opaque and so
        // darker in green than the farther one, and both lie between.
        int near = Color.green(result.getPixel(27, 27));
        int far = Color.green(result.getPixel(42, 42));
        assertTrue(near > 0 && near < far && far < 255);
        // (22, 30) is below the sticker and off the diagonal of copies, so it stays white.
        assertEquals(Color.WHITE, result.getPixel(22, 30));
    }
}
