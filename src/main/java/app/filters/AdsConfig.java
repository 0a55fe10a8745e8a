package app.filters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import filters.snapchat.leading.provider.AppController;

/**
 * Whether the remote content and its ads can be shown: the device is online.
 */
public class AdsConfig {

    public static boolean isAdsEnabled() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
