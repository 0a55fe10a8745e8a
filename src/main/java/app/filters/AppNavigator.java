/*
 * Static helpers the screens share for hiding the keyboard, showing short toasts, converting dp to
 * pixels, checking whether a package is installed, and starting an activity with or without
 * extras.
 */
package app.filters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class AppNavigator {

    /**
     * The font grid takes the keyboard's place, so the keyboard is hidden.
     */
    public static void hideKeyboard(FragmentActivity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static int toPx(Context context, float dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 px and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void open(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public static void openWithExtras(Context context, Class<?> screen, Bundle extras) {
        // The bundle's entries are added to the intent as extras for the started screen.
        context.startActivity(new Intent(context, screen).putExtras(extras));
    }
}
