package ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network: no ad is loaded or shown; an action waiting on an ad goes on at once.
 */
public class AdHelper {

    public static void loadBanner(Activity activity, FrameLayout container, int type) {
    }

    public static void showAd(Activity activity, Runnable onDone) {
        onDone.run();
    }

    public static void loadAd(Activity activity, FrameLayout container) {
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
