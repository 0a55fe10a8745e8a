// Stand-in for AdMob's AdSize: the smart banner's height in pixels (50 dp, as on a phone).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * This stub's height is fixed at 50 dp, whereas AdMob's smart banner height varies with screen
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    public final int heightDp;

    public AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
