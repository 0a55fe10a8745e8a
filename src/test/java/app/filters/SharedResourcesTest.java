/*
 * Checks shared app resources. Every FilterConfig overlay and texture drawable decodes, each
 * texture has a blend type, and the reported available memory stays within the heap maximum.
 * FontManager hands back one instance with a loaded typeface, and LoadingDialog shows with its
 * animation loaded and stops the animation on dismiss.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SharedResourcesTest {

    @Test
    public void everyOverlayAndTextureDecodesAndTexturesHaveABlendCode() {
        Context context = RuntimeEnvironment.getApplication();
        for (int id : FilterConfig.overlayDrawables) {
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
        }
        for (int id : FilterConfig.textureDrawables) {
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
        }
        // Blend types are read by the same position as texture drawables, so both arrays must have
        // the same length.
        assertEquals(FilterConfig.textureDrawables.length, FilterConfig.textureBlendTypes.length);
        assertTrue(FilterConfig.availableMemory() <= Runtime.getRuntime().maxMemory());
    }

    @Test
    public void fontManagerLoadsTheMainFontOnce() {
        Context context = RuntimeEnvironment.getApplication();
        FontManager manager = FontManager.getInstance(context);
        assertNotNull(manager.typeface);
        // A second getInstance with the same context returns the first instance instead of
        // building another.
        assertSame(manager, FontManager.getInstance(context));
    }

    @Test
    public void loadingDialogShowsPlayingAndDismissStopsIt() throws InterruptedException {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The animation file is read in the background; its composition arrives through the main looper.
        for (int i = 0; i < 200 && loading.animationView.getComposition() == null; i++) {
            // Up to 200 rounds of 10 ms, about two seconds of real time, because the background
            // read runs on a real thread; idling after each sleep delivers the result once it has
            // been posted.
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loading.dialog.isShowing());
        assertNotNull(loading.animationView.getComposition());
        loading.dismiss();
        assertFalse(loading.dialog.isShowing());
        // Dismiss stops the animation as well as hiding the dialog.
        assertFalse(loading.animationView.isAnimating());
    }
}
