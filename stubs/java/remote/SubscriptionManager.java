// Stand-in for the billing (subscription) client. It answers unpaid; only a test's own call to
// setPremium may set paid.
package remote;

public class SubscriptionManager {

    private static final SubscriptionManager instance = new SubscriptionManager();

    private boolean premium;

    public static SubscriptionManager getInstance() {
        return instance;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
