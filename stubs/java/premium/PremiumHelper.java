// Stand-in for the editor's premium check (billing): it asks the one billing stand-in,
// remote.SubscriptionManager, which answers unpaid unless a test's own call sets it.
package premium;

import android.content.Context;

import remote.SubscriptionManager;

public class PremiumHelper {

    public static boolean isPremium(Context context) {
        return SubscriptionManager.getInstance().isPremium();
    }
}
