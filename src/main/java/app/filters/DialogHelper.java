/*
 * Builds and shows an AlertDialog in one call and returns it, so the caller can dismiss it later.
 */
package app.filters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirmation dialogs: a message, a positive button that calls the listener and, when asked, a
 * cancel button.
 */
public class DialogHelper {

    public static AlertDialog show(Activity activity, String title, String message, String positive,
                                   boolean cancelable, boolean withCancel, DialogInterface.OnClickListener listener) {
        // With cancelable false, Back and outside taps do not close the dialog; only a button
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener);
        if (withCancel) {
            // A null listener still closes the dialog when cancel is tapped.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.show();
    }
}
