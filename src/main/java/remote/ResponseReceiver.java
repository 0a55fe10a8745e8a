/*
 * Turns the success flag of the loader's broadcast into a call to onSuccess or onFailure on the
 * one registered listener.
 */
package remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives RemoteDataLoader's broadcast and tells its listener whether the content loaded.
 */
public class ResponseReceiver extends BroadcastReceiver {

    public interface ResponseListener {
        void onSuccess();

        void onFailure();
    }

    public ResponseListener listener;

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener, or after the listener is cleared, are
        // dropped.
        if (listener == null) {
            return;
        }
        // An intent without the extra counts as a failure.
        if (intent.getBooleanExtra(RemoteDataLoader.EXTRA_SUCCESS, false)) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
