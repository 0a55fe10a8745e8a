package premium;

import android.content.Context;

/**
 * Stand-in for the billing/premium check: it answers unpaid. Only a test's own call to
 * setPremium may set paid.
 */
public class PremiumHelper {
    public static boolean premium = false;

    public static boolean isPremium(Context context) {
        return premium;
    }

    public static void setPremium(boolean paid) {
        premium = paid;
    }
}
