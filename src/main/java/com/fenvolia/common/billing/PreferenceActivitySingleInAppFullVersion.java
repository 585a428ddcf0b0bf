/*
 * Gates returning a Tasker result on the purchase state. finishWithTaskerIntent asks
 * isLiteWithCheck, which refreshes billing and then runs its callback at once. The callback either
 * passes on to the base finish or shows a notice. Subclasses answer the abstract questions that
 * shape the notice and what happens when it is dismissed.
 */
package com.fenvolia.common.billing;

import android.app.AlertDialog;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * An edit screen that returns its setting only in the full version. In the lite version going back
 * shows a notice instead, and the host gets nothing.
 */
public abstract class PreferenceActivitySingleInAppFullVersion<TIntent extends IntentTaskerPlugin> extends PreferenceActivitySingle<TIntent> {
    /**
     * The app whose licence unlocks this one, or null.
     */
    protected abstract String getSeparateFullVersionPackageName();

    /**
     * Whether a trial of the full version may be offered.
     */
    protected abstract boolean offerTrial();

    /**
     * Whether the full version is bought through AutoApps rather than in this app.
     */
    protected abstract boolean shouldPurchaseThroughAutoApps();

    /**
     * Whether the screen closes, without a result, once the lite notice is dismissed.
     */
    protected abstract boolean shouldCloseAfterAds();

    /**
     * Whether the lite version may return its setting after watching an ad.
     */
    protected abstract boolean shouldFinishWithTaskerIntentAfterAds();

    /**
     * Lite unless the full version was bought or the licence check passes.
     */
    protected boolean isLite() {
        // LicenseUtil.isLite always returns true, so this comes down to not purchased: purchased
        // gives false and not purchased gives true.
        return !BillingUtil.getDefault().isPurchased()
                && LicenseUtil.isLite(this, true, null, getSeparateFullVersionPackageName(), null);
    }

    public void isLiteWithCheck(ItemConsumer<Boolean> callback) {
        BillingUtil.refresh(BillingUtil.getDefault());
        callback.run(isLite());
    }

    protected void notifyException(Throwable ex) {
        com.fenvolia.common.Util.showException(this, ex);
    }

    @Override
    protected void finishWithTaskerIntent() {
        isLiteWithCheck(lite -> {
            // Lite skips super, so no result reaches the host; the notice takes its place.
            if (!lite) super.finishWithTaskerIntent();
            else showLiteNotice();
        });
    }

    private void showLiteNotice() {
        // The hint carries its own leading space, so the message ends "...this setting. Get it
        // through AutoApps." when that option is set.
        String where = shouldPurchaseThroughAutoApps() ? " Get it through AutoApps." : "";
        new AlertDialog.Builder(this)
                .setTitle("Full Version")
                .setMessage("This is the lite version, which can't save this setting." + where)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    // When this is false, the screen stays open after the notice is dismissed.
                    if (shouldCloseAfterAds()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }
}
