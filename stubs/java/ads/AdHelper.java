// Stand-in for the project's ad helper (loads ads from the ad SDK into a container): it loads and
// shows no ad; an action that waits for an ad goes on at once.
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdHelper {

    public static void loadAd(Activity activity, FrameLayout container) {
    }

    public static void loadBanner(Activity activity, FrameLayout container, int type) {
    }

    public static void showAd(Activity activity, Runnable onDone) {
        onDone.run();
    }
}
