// Stand-in for the project's ad helper (loads ads from the ad SDK into a container): it loads and
// shows no ad.
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdHelper {

    public static void loadAd(Activity activity, FrameLayout container) {
    }
}
