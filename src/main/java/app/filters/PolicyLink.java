/*
 * Builds the policy page's address with RemoteDataLoader.url and hands it to whatever app handles
 * viewing links.
 */
package app.filters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import remote.RemoteDataLoader;

/**
 * Opens the app's privacy policy page, which the content server holds.
 */
public class PolicyLink {
    public static void openPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteDataLoader.url("policy.html"))));
    }
}
