/*
 * Keeps one static loading dialog together with the activity that owns it.
 */
package app.filters;

import android.app.Activity;

/**
 * One loading dialog for the screen that last asked for it.
 */
public class ProgressController {

    public static LoadingDialog dialog;
    public static Activity owner;

    public static void show(Activity activity) {
        // Another activity gets a new dialog, because a dialog belongs to the window it was made
        // for.
        if (dialog == null || owner != activity) {
            dialog = new LoadingDialog(activity);
            owner = activity;
        }
        dialog.show();
    }

    public static void hide(Activity activity) {
        // A call from another activity leaves the current dialog showing.
        if (dialog != null && owner == activity) {
            dialog.dismiss();
        }
    }
}
