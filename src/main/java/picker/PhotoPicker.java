/*
 * Hands the picked Uri to UriResolver in an AsyncTask. The loading callbacks come first and last,
 * on the main thread, and the image is reported ready only when a path came back. The listener
 * must be set before handleResult. Read imagePath from onImageReady, because each result
 * overwrites it.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import media.UriResolver;

/**
 * Turns the result of an image pick into a file path (imagePath) off the main thread, with the
 * loading callbacks around it, then reports that the image is ready.
 */
public class PhotoPicker {

    public interface PhotoPickerListener {
        void onImageReady();

        void onLoadingStarted();

        void onLoadingFinished();
    }

    public Activity activity;
    public PhotoPickerListener listener;
    public String imagePath;
    public int requestCode;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PhotoPickerListener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data, int requestCode) {
        // Stored even when the result carries no data.
        this.requestCode = requestCode;
        if (data == null || data.getData() == null) {
            // With no data or Uri, no callbacks run at all.
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                listener.onLoadingStarted();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread, so the query does not block the UI.
                return UriResolver.getPath(activity, data.getData());
            }

            @Override
            protected void onPostExecute(String path) {
                // Runs whether or not a path was found, so loading always ends once it has
                // started.
                listener.onLoadingFinished();
                // Set even to null, so a failed pick clears the previous path.
                imagePath = path;
                if (path != null) {
                    listener.onImageReady();
                }
            }
        }.execute();
    }
}
