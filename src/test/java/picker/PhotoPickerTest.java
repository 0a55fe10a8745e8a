/*
 * Checks how PhotoPicker handles a picker result: a file URI becomes imagePath, and the listener
 * sees loading start, then loading finish, then image ready. picker() builds the PhotoPicker on a
 * set-up Robolectric activity and records each callback's name in calls, so the order can be
 * compared as one list. A result with no data must leave imagePath null and call nothing.
 */
package picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private final List<String> calls = new ArrayList<>();

    private PhotoPicker picker() {
        PhotoPicker picker = new PhotoPicker(Robolectric.buildActivity(Activity.class).setup().get());
        picker.setListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onImageReady() {
                calls.add("ready");
            }

            @Override
            public void onLoadingStarted() {
                calls.add("started");
            }

            @Override
            public void onLoadingFinished() {
                calls.add("finished");
            }
        });
        return picker;
    }

    @Test
    public void pickedFileBecomesThePathBetweenTheLoadingCallbacks() throws Exception {
        PhotoPicker picker = picker();

        picker.handleResult(new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")), 1);
        // The loop sleeps and idles the main looper until all three callbacks are recorded, giving
        // up after 100 rounds of 20 ms, about two seconds. The assertions below then fail if the
        // callbacks never came.
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/sdcard/DCIM/a.jpg", picker.imagePath);
        assertEquals(List.of("started", "finished", "ready"), calls);
    }

    @Test
    public void resultWithoutDataReportsNothing() {
        PhotoPicker picker = picker();

        picker.handleResult(new Intent(), 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(picker.imagePath);
        assertEquals(List.of(), calls);
    }
}
