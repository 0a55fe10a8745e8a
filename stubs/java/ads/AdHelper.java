// Stand-in for the project's ad helper (loads ads from the ad SDK into a container): it loads and
// shows no ad.
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdHelper {

    public static void loadAd(Activity activity, FrameLayout container) {
    }

    /**
     * Shows no interstitial ad; the action goes on at once.
     */
    public static void showAd(Activity activity, Runnable next) {
        next.run();
    }

    /**
     * Same as showAd: no ad, then the action.
     */
    public static void runAfterAd(Activity activity, Runnable next) {
        next.run();
    }

    public static void loadSponsoredAd(Activity activity, FrameLayout container, int type) {
    }
}
