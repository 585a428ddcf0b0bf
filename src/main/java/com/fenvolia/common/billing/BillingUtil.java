/*
 * Holds one shared purchase flag that callers read through getDefault.
 */
package com.fenvolia.common.billing;

/**
 * Purchase state of the full version. Play Billing is not part of this build, so the state answers
 * unpaid; only a test's own call to setPurchased changes it.
 */
public class BillingUtil {
    /**
     * Created when the class loads, so every getDefault call returns this same instance.
     */
    private static final BillingUtil defaultBilling = new BillingUtil();
    /**
     * Starts false and changes only through setPurchased, so isPurchased answers false until then.
     */
    private boolean purchased;

    public static BillingUtil getDefault() {
        return defaultBilling;
    }

    /**
     * Reloads the purchase state. Without a billing service there is nothing new to load.
     */
    public static void refresh(BillingUtil billing) {
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
