package app.filters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import filters.snapchat.leading.provider.AppController;
import remote.SubscriptionManager;

/**
 * Whether ad slots are laid out. The ads themselves are stand-ins (see stubs/), so none is shown.
 */
public class AdsConfig {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAdsEnabled() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isOnline() {
        return isAdsEnabled();
    }

    /**
     * Ads are shown to users who have not paid, while online.
     */
    public static boolean shouldShowAds() {
        return !SubscriptionManager.getInstance().isPremium() && isAdsEnabled();
    }
}
