package mm.yp.purchasesdk.billing;

import android.util.Log;

/**
 * Stand-in for China Mobile's billing service: no money is taken here, so every order is
 * answered unpaid unless a test sets {@link #paid}.
 */
public class BillingService {
    /** Set by tests only. */
    public static boolean paid;

    /** Whether the order for the pay code was paid. */
    public static boolean charge(String appId, String paycode, String userData) {
        Log.i("BillingService", "order " + appId + " " + paycode + " " + userData + " paid=" + paid);
        return paid;
    }
}
