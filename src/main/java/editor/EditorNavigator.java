/*
 * Runs the home screen's gallery actions only once the image-reading permission, chosen by API
 * level, is granted. runWithPermission runs an action at once if the permission is held; otherwise
 * it parks the action in the static pendingAction and shows the activity's prompt, whose proceed
 * asks the system. The activity must forward its results to onPermissionsResult, which runs and
 * clears the parked action on a grant. On a denial it shows the education dialog instead. Only one
 * action waits at a time: a new request replaces it, and cancelling either dialog drops it.
 */
package editor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import filters.snapchat.settings.delegate.fullspan.MainActivity;

import permission.DialogCallback;

/**
 * Starts the home screen's pickers once the app may read the user's photos: it asks through the
 * screen's permission dialog first, and again through the education dialog after a denial.
 */
public class EditorNavigator {

    public static final int REQUEST_PERMISSION = 1001;
    public static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The action waiting for the permission; null when none waits.
     */
    public static Runnable pendingAction;

    public static void pickImage(MainActivity activity, int requestCode, int mode) {
        runWithPermission(activity, () -> activity.pickImageFromGallery(requestCode, mode));
    }

    public static void openCollage(MainActivity activity, boolean isPip, boolean isGif, boolean isShape) {
        runWithPermission(activity, () -> activity.showGalleryFragment(false, false, isGif));
    }

    public static void openCollection(MainActivity activity) {
        activity.openGallery();
    }

    public static void runWithPermission(MainActivity activity, Runnable action) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        pendingAction = action;
        activity.showPermissionPrompt(requestCallback(activity));
    }

    public static void onPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Results for other request codes, or results that arrive with nothing waiting, are
        // ignored.
        if (requestCode != REQUEST_PERMISSION || pendingAction == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable action = pendingAction;
            // The field is cleared before running, so an action that asks again can park its own
            // follow-up without that being wiped.
            pendingAction = null;
            action.run();
        } else {
            // A denial keeps the action parked; the education dialog's proceed asks again with the
            // same request code.
            activity.showPermissionEducation(requestCallback(activity));
        }
    }

    public static DialogCallback requestCallback(MainActivity activity) {
        return new DialogCallback() {
            @Override
            public void proceed() {
                ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_PERMISSION);
            }

            @Override
            public void cancel() {
                pendingAction = null;
            }
        };
    }
}
