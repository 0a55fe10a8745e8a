/*
 * Makes no assertions. It starts the launcher with native graphics and waits for the remote update
 * state. It then renders the whole window into a PNG and prints every shown text and button label,
 * including those of a dialog that is still open.
 */
package filters.snapchat.leading.provider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.filters.AppState;

/** The start command (README): the launcher's screen to target/start-home.png, its texts and buttons printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class StartApp {

    @Test
    public void start() throws Exception {
        // Picasso's provider is registered first so that image loading in the launcher can
        // initialise under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        StartHomeActivity activity = Robolectric.setupActivity(StartHomeActivity.class);
        // Gives the content server's downloadinfo.json up to 3 s to arrive.
        for (int i = 0; i < 30 && AppState.updateState == -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under GraphicsMode NATIVE, draw renders
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        print(screen);
        // A dialog is printed only while it is still showing, and only after the main screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth first. A Button is also a TextView, so the instanceof Button check
     * only chooses the prefix. isShown skips views that are hidden themselves or sit under a
     * hidden parent.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println((view instanceof Button ? "button: " : "text: ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
