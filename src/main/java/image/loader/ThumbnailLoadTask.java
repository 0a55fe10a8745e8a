/*
 * Loads a GridViewItem's bitmap off the main thread and puts it into an ImageView only if that
 * view still belongs to this load. The view carries a ThumbnailDrawable holding a weak reference
 * to its task, which getBitmapLoadTask reads back. cancelPreviousLoad uses it to cancel an older
 * load for a different image, and onPostExecute uses it to drop stale results. The weak references
 * keep the task from holding the view reachable, and the drawable from holding the task.
 */
package image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.frame.async.MyAsyncTask2;

import filters.snapchat.leading.exceptions.GridViewItem;

import java.lang.ref.WeakReference;

import sweet.snap.art.filters.snapchat.R;

public class ThumbnailLoadTask extends MyAsyncTask2<Long, Void, Bitmap> {
    public long imageId = 0;
    public Context context;

    public final WeakReference<ImageView> imageViewRef;
    public GridViewItem item;
    public boolean useOriginal;
    public int targetSize;

    public ThumbnailLoadTask(Context context, ImageView imageView, GridViewItem item, boolean useOriginal, int size) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.item = item;
        this.useOriginal = useOriginal;
        this.context = context;
        this.targetSize = size;
    }

    /**
     * Returns true when the caller should start a new load. That is the case when no task is
     * attached, or when the attached task is for another image id or has not started yet (id still
     * 0), in which case it is cancelled. Returns false when the same id is already loading.
     */
    public static boolean cancelPreviousLoad(long idImage, ImageView imageView) {
        ThumbnailLoadTask bitmapLoadTask = getBitmapLoadTask(imageView);

        if (bitmapLoadTask == null)
            return true;

        long bitmapId = bitmapLoadTask.imageId;
        if (bitmapId == 0 || bitmapId != idImage) {
            bitmapLoadTask.cancel(true);
        } else {
            return false;
        }

        return true;
    }

    public static ThumbnailLoadTask getBitmapLoadTask(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof ThumbnailDrawable) {
            ThumbnailDrawable thumbnailDrawable = (ThumbnailDrawable) drawable;
            return thumbnailDrawable.getTask();
        }

        return null;
    }

    @Override
    public Bitmap doInBackground(Long... ids) {
        // imageId is set only once the background work starts, which is why a queued task reads as
        // id 0.
        imageId = ids[0];
        try {
            if (this.useOriginal && item.getImagePath() != null) {
                return item.decodeThumbnail(this.targetSize);
            } else {
                return item.getImage();
            }
        } catch (OutOfMemoryError | Exception e) {
            // Out-of-memory errors are caught along with other failures, and every failure yields
            // null.
            return null;
        }
    }


    @Override
    public void onPostExecute(Bitmap bitmap) {
        // The toast appears for any null result, before the cancellation check below.
        if (bitmap == null) {
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();

        }

        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewRef != null && bitmap != null) {
            if (!bitmap.isRecycled()) {
                final ImageView imageView = imageViewRef.get();
                ThumbnailLoadTask currentTask = getBitmapLoadTask(imageView);

                // Identity check: if the view has since been given another task's drawable, this
                // bitmap is discarded.
                if (this == currentTask) {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }


    public static class ThumbnailDrawable extends BitmapDrawable {
        public final WeakReference<ThumbnailLoadTask> taskRef;

        public ThumbnailDrawable(Resources resources, Bitmap bitmap, ThumbnailLoadTask task) {
            super(resources, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailLoadTask getTask() {
            return taskRef.get();
        }
    }
}
