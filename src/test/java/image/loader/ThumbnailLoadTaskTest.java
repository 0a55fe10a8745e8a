/*
 * Exercises ThumbnailLoadTask, which loads a grid item's image into an ImageView that holds a
 * ThumbnailDrawable placeholder pointing back at the task. bind creates a task and installs that
 * drawable, so the view records which task is current. run executes the task, blocks for its
 * result and then idles the main looper, so that whatever the task posts there reaches the view
 * before the assertions. The tests cover a ready thumbnail, scaling of a file on disk, a stale
 * task, and cancelling by image id.
 */
package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import filters.snapchat.leading.exceptions.GridViewItem;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageView imageView = new ImageView(context);
    private final Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Each call replaces the view's drawable, so a later bind leaves an earlier task no longer
     * referenced by the view. The 50 given to the constructor is the target size that
     * originalImageIsScaledToTargetSize measures against.
     */
    private ThumbnailLoadTask bind(GridViewItem item, boolean useOriginal) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(context, imageView, item, useOriginal, 50);
        imageView.setImageDrawable(new ThumbnailLoadTask.ThumbnailDrawable(context.getResources(), placeholder, task));
        return task;
    }

    private void run(ThumbnailLoadTask task, long id) throws Exception {
        task.execute(id);
        // get only waits for the background part to finish. The idle is what runs the main-looper
        // work, and without it the view would still show the placeholder.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void taskSetsThumbnailOnItsView() throws Exception {
        Bitmap thumbnail = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        run(bind(new GridViewItem(null, thumbnail), true), 5L);

        assertSame(thumbnail, shown());
    }

    @Test
    public void originalImageIsScaledToTargetSize() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        run(bind(new GridViewItem(file.getAbsolutePath(), null), true), 5L);

        // A 400x200 PNG scaled to the target of 50 keeps its 2:1 shape: 400 becomes 50 wide and
        // 200 becomes 25 high.
        assertEquals(50, shown().getWidth());
        assertEquals(25, shown().getHeight());
    }

    @Test
    public void staleTaskDoesNotReplaceNewerImage() throws Exception {
        // stale is bound first and current then rebinds the same view, so when stale finishes the
        // view's drawable points at current, and stale's 20x20 bitmap must not appear.
        ThumbnailLoadTask stale = bind(new GridViewItem(null, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), false);
        ThumbnailLoadTask current = bind(new GridViewItem(null, placeholder), false);
        run(stale, 5L);

        assertSame(current, ThumbnailLoadTask.getBitmapLoadTask(imageView));
        assertSame(placeholder, shown());
    }

    @Test
    public void pendingLoadIsCancelledOnlyForAnotherImage() throws Exception {
        ThumbnailLoadTask task = bind(new GridViewItem(null, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), false);
        // The task runs here but the looper is not idled, so its result has not been delivered
        // when the cancel checks run.
        task.execute(5L);
        task.get();

        // Id 5 is the one already being loaded, so nothing is cancelled and false comes back. Id 6
        // differs, so the task is cancelled and true is returned, and the placeholder stays after
        // idling.
        assertFalse(ThumbnailLoadTask.cancelPreviousLoad(5L, imageView));
        assertFalse(task.isCancelled());
        assertTrue(ThumbnailLoadTask.cancelPreviousLoad(6L, imageView));
        assertTrue(task.isCancelled());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(placeholder, shown());
    }
}
